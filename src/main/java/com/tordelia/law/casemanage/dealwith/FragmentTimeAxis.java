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
import com.tordelia.law.utils.Login;
import com.tordelia.law.utils.SPUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Time-axis tab: entries are grouped by month, and all groups are kept expanded.
 */
public class FragmentTimeAxis extends Fragment {

	View view;
	
	ExpandableListView  eplv;
	
	StatusExpandAdapter statusAdapter;
	
	RelativeLayout addScheduleRel;
	
	HashMap<String, Object> params = new HashMap<>();
	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

		if (view == null) {
			view = inflater.inflate(R.layout.fragmen_time_axis, container,false);
		}
		// initFind must come first, because it assigns eplv and addScheduleRel, which the next two
		// steps use.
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
		
		statusAdapter = new StatusExpandAdapter(getContext(), getListData());
		eplv.setAdapter(statusAdapter);
		eplv.setGroupIndicator(null);
		
		eplv.setSelection(0);
		
		//默认展开列表
		for (int i = 0, count = eplv.getCount(); i < count; i++) {
			eplv.expandGroup(i);
		}

		//禁止关闭列表
		eplv.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

			@Override
			public boolean onGroupClick(ExpandableListView parent, View v,
					int groupPosition, long id) {
				// Returning true consumes the click, so a group can never be collapsed.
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
				
				
				// The same layout is shown whichever child is tapped; the positions are not used.
				View view = LayoutInflater.from(getContext()).inflate(R.layout.time_axis_details, null);
				alertDialog.setView(view);
				alertDialog.show();
				return true;
			}
		});
	}
	

	/**
	 * Group i gets the rows of content[i], so content needs one row per time entry. "11月" gets 3
	 * children, "10月" 4 and "9月" 5. The text is stored through setCompleteTime, and every child is
	 * marked finished.
	 */
	private List<GroupStatusEntity> getListData() {
		
		// 时间集合
		String time[] = { "11月", "10月", "9月"};
		// 时间集合对应的内容集合
		String content[][] = {
				{ "30XX去委托人家中获取证据",
						"20XX去委托人家中获取证据",
						"律师张某某提交诉讼方案"},
				{ "亲，快快滴点赞哦~", "仰卧起坐二十次", "水电费", "双方签订委托协议" },
				{ "没有赞的，赶紧去赞哦~", "亲，快快滴点赞哦~", "仰卧起坐二十次", "水电费",
						"双方签订委托协议" } };
		
		List<GroupStatusEntity> groupList = new ArrayList<GroupStatusEntity>();

		for (int i = 0; i < time.length; i++) {
			GroupStatusEntity groupItem = new GroupStatusEntity();
			groupItem.setGroupName(time[i]);
			List<ChildStatusEntity> childList = new ArrayList<ChildStatusEntity>();
			for (int j = 0; j < content[i].length; j++) {
				ChildStatusEntity childItem = new ChildStatusEntity();
				childItem.setCompleteTime(content[i][j]);
				childItem.setIsfinished(true);
				childList.add(childItem);
			}
			groupItem.setChildList(childList);
			groupList.add(groupItem);
		}
		
		return groupList;
	}

	private void setPostGetTimeAxisList() {
		
		// caseID falls back to "" when it is not stored. AData1 takes the user id and AData2 the
		// case id.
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
