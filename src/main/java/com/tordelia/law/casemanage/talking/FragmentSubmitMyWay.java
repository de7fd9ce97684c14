/*
 * Tab that opens an editor where the user submits their own view on the current case. The view is
 * inflated once and cached, so the click listener is set only on first creation. On click, it
 * reads the CaseSource from the host activity's intent and sends its ID as "caseID".
 */
package com.tordelia.law.casemanage.talking;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tordelia.law.R;
import com.tordelia.law.bean.CaseSource;
import com.tordelia.law.casesource.casesourceissue.SubmitMyWayEditActivity;

//提交自己想法
public class FragmentSubmitMyWay extends Fragment {
	View view;
	TextView submitTv;
	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
			@Nullable Bundle savedInstanceState) {
		if (view == null) {
			view = inflater.inflate(R.layout.fragment_case_source_submit_myway, container, false);
			initFind();
		}
		return view;
	}
	private void initFind() {
		submitTv = (TextView) view.findViewById(R.id.submit_textView1);
		submitTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent it = new Intent(getContext(), SubmitMyWayEditActivity.class);
				it.putExtra("caseID", ((CaseSource) getActivity().getIntent().getSerializableExtra("cs")).ID);
				startActivity(it);
				// The slide animation is applied right after startActivity, which is where Android
				// expects overridePendingTransition to be called for the new screen.
				getActivity().overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);//动画
			}
		});
	}
}
