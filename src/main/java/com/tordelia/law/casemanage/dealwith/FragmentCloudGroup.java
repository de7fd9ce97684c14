/*
 * Shows the case's cloud-group list: on the first onCreateView the layout is inflated, and the
 * list is found and given a FragmentCaseManagerCloudGroupAdapter. The inflated view is kept in a
 * field and returned as-is on later calls, so the setup steps run only once per fragment instance.
 */
package com.tordelia.law.casemanage.dealwith;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.tordelia.law.R;
import com.tordelia.law.adapter.FragmentCaseManagerCloudGroupAdapter;

public class FragmentCloudGroup extends Fragment {

	View view;
	ListView lv;//云团队列表
	
	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		
		if (view == null) {
			
			view = inflater.inflate(R.layout.fragment_case_manager_cloud_group, container,false);
			
			initFind();
			initData();
			initEvent();
		}
		return view;
	}

	private void initFind() {


		lv = (ListView) view.findViewById(R.id.fragment_cloud_group_listView1);
		FragmentCaseManagerCloudGroupAdapter adapter = new FragmentCaseManagerCloudGroupAdapter();
		lv.setAdapter(adapter);
		
	}
	
	private void initData() {
		
	}
	
	private void initEvent() {
		
	}
}
