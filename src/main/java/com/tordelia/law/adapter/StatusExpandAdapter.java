/*
 * Feeds a two-level expandable list: each group entity supplies a heading and its child list, and
 * each child row shows a finished or unfinished label plus its text. Counts and items are read
 * straight from the group list on every call, so each group must carry a non-null child list
 * before it is shown.
 */
package com.tordelia.law.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.tordelia.law.R;
import com.tordelia.law.bean.ChildStatusEntity;
import com.tordelia.law.bean.GroupStatusEntity;

import java.util.List;

/**
 * 时间轴适配器：一组为一个月份，组内为该月的日程
 */
public class StatusExpandAdapter extends BaseExpandableListAdapter {

	private LayoutInflater inflater;
	private List<GroupStatusEntity> groupList;

	public StatusExpandAdapter(Context context, List<GroupStatusEntity> groupList) {
		this.inflater = LayoutInflater.from(context);
		// The list is held as given; changes to it appear once the list view is notified.
		this.groupList = groupList;
	}

	@Override
	public int getGroupCount() {
		return groupList.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return groupList.get(groupPosition).getChildList().size();
	}

	@Override
	public GroupStatusEntity getGroup(int groupPosition) {
		return groupList.get(groupPosition);
	}

	@Override
	public ChildStatusEntity getChild(int groupPosition, int childPosition) {
		return groupList.get(groupPosition).getChildList().get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		// Ids are plain positions, which is why hasStableIds reports false.
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Child ids repeat across groups; for example, the first child of every group has id 0.
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		TextView groupName = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.group_status_item, null);
			groupName = (TextView) convertView.findViewById(R.id.one_status_name);
			// Group rows keep their single text view directly in the tag, while child rows use a
			// holder for their two views.
			convertView.setTag(groupName);
		} else {
			groupName = (TextView) convertView.getTag();
		}
		groupName.setText(getGroup(groupPosition).getGroupName());
		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		ChildViewHolder holder = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.child_status_item, null);
			holder = new ChildViewHolder();
			holder.statusTv = (TextView) convertView.findViewById(R.id.time_axis_tv);
			holder.contentTv = (TextView) convertView.findViewById(R.id.two_complete_time);
			convertView.setTag(holder);
		} else {
			holder = (ChildViewHolder) convertView.getTag();
		}
		ChildStatusEntity child = getChild(groupPosition, childPosition);
		// The boolean picks one of two fixed labels, so a finished child reads as completed and
		// any other child reads as not completed.
		holder.statusTv.setText(child.isIsfinished() ? "已完成" : "未完成");
		holder.contentTv.setText(child.getCompleteTime());
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// 子项可点击，点击后弹出详情对话框
		return true;
	}

	class ChildViewHolder {
		TextView statusTv;
		TextView contentTv;
	}
}
