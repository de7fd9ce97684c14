/*
 * Shows the current case's time axis as an expandable list grouped by month. On each onResume the
 * user id and case id are sent to the time-axis service. The reply is parsed through TimeLine into
 * per-month lists, which getListData turns into group and child entities, and a new
 * StatusExpandAdapter is installed with every group expanded. Groups cannot be collapsed, tapping
 * an entry opens a detail dialog, and the add row opens AddTimeAxisActivity, whose return triggers
 * the next onResume reload.
 */
package com.tordelia.law.casemanage.dealwith;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.RelativeLayout;

import com.tordelia.law.R;
import com.tordelia.law.adapter.StatusExpandAdapter;
import com.tordelia.law.bean.ChildStatusEntity;
import com.tordelia.law.bean.GroupStatusEntity;
import com.tordelia.law.bean.TimeLine;
import com.tordelia.law.constant.Url;
import com.tordelia.law.http.HttpUrlConnection;
import com.tordelia.law.utils.Login;
import com.tordelia.law.utils.SPUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class FragmentTimeAxis extends Fragment {

	View view;
	
	ExpandableListView  eplv;
	
	StatusExpandAdapter statusAdapter;
	
	RelativeLayout addScheduleRel;
	
	/**
	 * Reused for every request; both keys are overwritten on each onResume.
	 */
	HashMap<String, Object> params = new HashMap<>();
	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

		if (view == null) {
			view = inflater.inflate(R.layout.fragmen_time_axis, container,false);
		}
		// These run on every onCreateView, even when the view is reused, so listeners are set
		// again on the same views.
		initFind();
		initExpandListView();
		initEvent();
		
		return view;
	}
	
	private void initFind() {
		
		eplv = (ExpandableListView) view.findViewById(R.id.expandableListView1);
		addScheduleRel = (RelativeLayout) view.findViewById(R.id.add_time_axis_schedule);
		
		
		
	}
	
	private void initExpandListView() {
		
		eplv.setGroupIndicator(null);
		
		eplv.setSelection(0);

		//禁止关闭列表
		eplv.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

			@Override
			public boolean onGroupClick(ExpandableListView parent, View v,
					int groupPosition, long id) {
				// Returning true consumes the click, so the default expand or collapse never runs
				// and groups stay as they were expanded in onResume.
				return true;
			}
		});
		
		//设置子选项点击事件
		eplv.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
			
			@Override
			public boolean onChildClick(ExpandableListView parent, View v,
					int groupPosition, int childPosition, long id) {
				
				
				//弹出对话框 返回true不进行展开或收缩操作
				AlertDialog.Builder alertDialog = new AlertDialog.Builder(getContext());
				
				
				View view = LayoutInflater.from(getContext()).inflate(R.layout.time_axis_details, null);
				alertDialog.setView(view);
				alertDialog.show();
				return true;
			}
		});
	}
	

	/**
	 * 每次显示时取得时间轴（添加日程返回后也刷新），所有月份默认展开
	 */
	@Override
	public void onResume() {
		super.onResume();
		setPostGetTimeAxisList();
		new HttpUrlConnection().netBack(Url.GET_CASE_TIME_AXIS_LIST, params, new HttpUrlConnection.CallBack() {

			@Override
			public void success(String str) {
				// A new adapter replaces the old one on every successful load.
				statusAdapter = new StatusExpandAdapter(getContext(), getListData(TimeLine.parseTime(TimeLine.parse(str))));
				eplv.setAdapter(statusAdapter);
				//默认展开列表
				for (int i = 0, count = eplv.getCount(); i < count; i++) {
					eplv.expandGroup(i);
				}
			}

			@Override
			public void fail() {
			}
		});
	}

	/**
	 * 一个月为一组，组内为该月的日程
	 */
	private List<GroupStatusEntity> getListData(List<List<TimeLine>> months) {
		
		List<GroupStatusEntity> groupList = new ArrayList<GroupStatusEntity>();

		// Each inner list is one month and must hold at least one entry, because the group title
		// comes from its first item. For example, a list whose first TimeLine has month 3 becomes
		// group "3月".
		for (List<TimeLine> month : months) {
			GroupStatusEntity groupItem = new GroupStatusEntity();
			groupItem.setGroupName(month.get(0).month + "月");
			List<ChildStatusEntity> childList = new ArrayList<ChildStatusEntity>();
			for (TimeLine timeLine : month) {
				ChildStatusEntity childItem = new ChildStatusEntity();
				childItem.setCompleteTime(timeLine.Memo);
				// Only EventState 1 counts as finished; any other value shows as not finished.
				childItem.setIsfinished(timeLine.EventState == 1);
				childList.add(childItem);
			}
			groupItem.setChildList(childList);
			groupList.add(groupItem);
		}
		
		return groupList;
	}

	private void setPostGetTimeAxisList() {
		
		// Falls back to an empty string when no case id is stored.
		String caseId = (String) SPUtils.get(getContext(), "caseID", "");
		params.put("AData1", Login.userid);
		Log.d("params", Login.userid);
		params.put("AData2", caseId);
		Log.d("params", "案例ID"+caseId);
		
	}
	
	private void initEvent() {
		
		addScheduleRel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				Intent it = new Intent(getActivity(), AddTimeAxisActivity.class);
				startActivity(it);
				getActivity().overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			}
		});
	}
}
