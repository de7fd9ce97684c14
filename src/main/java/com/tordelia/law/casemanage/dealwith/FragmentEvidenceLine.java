/*
 * Shows the evidence-line list through an EvidenceLineBigAdapter, plus an entry that opens
 * AddEvidenceLineActivity with a left slide animation. The layout is inflated once and kept in a
 * field, but initFind and initEvent run on every onCreateView, so a fresh adapter and click
 * listener are set each time the view is requested again.
 */
package com.tordelia.law.casemanage.dealwith;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.tordelia.law.R;
import com.tordelia.law.adapter.EvidenceLineBigAdapter;

public class FragmentEvidenceLine extends Fragment {
	
	View view;
	ListView lvBig; //证据线列表
	
	
	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		
		if (view == null) {
			view = inflater.inflate(R.layout.fragment_evidence_line, container,false);
		}
		
		// initFind must come before initEvent, because initEvent uses the addEvidenceLine view
		// that initFind looks up.
		initFind();
		initEvent();
		
		return view;
	}

	RelativeLayout  addEvidenceLine;
	private void initEvent() {
		
		addEvidenceLine.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				Intent it = new Intent(getContext(), AddEvidenceLineActivity.class);
				startActivity(it);
				
				getActivity().overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			}
		});
	}

	private void initFind() {

		
		lvBig = (ListView) view.findViewById(R.id.evidence_line_listView1);
		addEvidenceLine = (RelativeLayout) view.findViewById(R.id.add_evidence_line);
		
		EvidenceLineBigAdapter adapter = new EvidenceLineBigAdapter();
		lvBig.setAdapter(adapter);
	}
}
