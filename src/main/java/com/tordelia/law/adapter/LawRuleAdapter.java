/*
 * Displays LawRulesInfo entries as rows of law name, item title and detail text. The inflater is
 * built once from the constructor's context, and rows are recycled through a static ViewHolder in
 * the view tag. getItem returns the typed entry, so callers need no cast.
 */
package com.tordelia.law.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.tordelia.law.R;
import com.tordelia.law.bean.LawRulesInfo;

import java.util.List;

public class LawRuleAdapter extends BaseAdapter {
	private Context context;
	private List<LawRulesInfo> list;
	private LayoutInflater mlInflater;

	public LawRuleAdapter(Context context, List<LawRulesInfo> list) {
		this.context = context;
		this.list = list;
		this.mlInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public LawRulesInfo getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// A new row looks up its three TextViews once; a recycled row takes them from its tag.
		if (convertView == null) {
			convertView = mlInflater.inflate(R.layout.lawrule_item, null);
			viewHolder = new ViewHolder();
			viewHolder.lawName = (TextView) convertView
					.findViewById(R.id.tv_lawName);
			viewHolder.itemTitle = (TextView) convertView
					.findViewById(R.id.tv_itemTitle);
			viewHolder.lawDetail = (TextView) convertView
					.findViewById(R.id.tv_lawDetail);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// The list is read on each bind, so edits to it show after notifyDataSetChanged.
		LawRulesInfo lawRulesInfo = list.get(position);
		viewHolder.lawName.setText(lawRulesInfo.getLawRuleName());
		viewHolder.itemTitle.setText(lawRulesInfo.getLawRuleTitle());
		viewHolder.lawDetail.setText(lawRulesInfo.getLawRuleDetail());

		return convertView;
	}

	static class ViewHolder {
		public TextView lawName;
		public TextView itemTitle;
		public TextView lawDetail;
	}

}
