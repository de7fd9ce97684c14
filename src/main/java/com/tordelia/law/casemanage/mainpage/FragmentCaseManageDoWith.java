/*
 * Shows the case list under the in-progress tab and opens the case details screen when a row is
 * tapped. The root view is cached, so list setup and listeners run only the first time
 * onCreateView is called. The abort-case tab subclasses this class and gets the same behavior.
 */
package com.tordelia.law.casemanage.mainpage;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.tordelia.law.R;
import com.tordelia.law.adapter.FragmentCaseManagerDoWithAdapter;
import com.tordelia.law.casemanage.dealwith.CaseManagerDetailsActivity;

/**
 * 处理中的案件
 */
public class FragmentCaseManageDoWith extends Fragment {

	ListView lv;
	View view;

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
			@Nullable Bundle savedInstanceState) {
		// The order is find, then data, then events, because each later step uses the list view
		// found in the first step.
		if (view == null) {
			view = inflater.inflate(R.layout.fcm_do_with_layout, container, false);
			initFind();
			initData();
			initEvent();
		}
		return view;
	}

	private void initFind() {
		lv = (ListView) view.findViewById(R.id.fcm_do_with_listView1);
	}

	private void initData() {
		FragmentCaseManagerDoWithAdapter adapter = new FragmentCaseManagerDoWithAdapter();
		lv.setAdapter(adapter);
	}

	private void initEvent() {
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// 进入案件详情
				Intent it = new Intent(getContext(), CaseManagerDetailsActivity.class);
				// No row data is passed, so every row opens the same details screen.
				startActivity(it);
				getActivity().overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			}
		});
	}

}
