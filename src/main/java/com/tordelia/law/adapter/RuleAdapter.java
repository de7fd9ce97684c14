/*
 * Shows each rule's title as a row, and reuses rows through a view holder kept in the tag.
 */
package com.tordelia.law.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tordelia.law.R;
import com.tordelia.law.bean.RuleInfo;

import java.util.List;

/**
 * 法规列表，每行一个法规名称
 */
public class RuleAdapter extends CommonAdapter<RuleInfo> {
	private LayoutInflater mlInflater;

	public RuleAdapter(Context context, List<RuleInfo> list) {
		// The adapter shares the given list, so base-class updates also change it for the caller.
		this.list = list;
		this.mlInflater = LayoutInflater.from(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// Inflation and lookup happen only for new rows; a recycled row carries its holder in the
		// tag.
		if (convertView == null) {
			convertView = mlInflater.inflate(R.layout.rule_item, null);
			viewHolder = new ViewHolder();
			viewHolder.ruleTitle = (TextView) convertView
					.findViewById(R.id.tv_lawName);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// The position must be within the list size, or get throws.
		RuleInfo ruleInfo = list.get(position);
		viewHolder.ruleTitle.setText(ruleInfo.getRuleTitle());

		return convertView;
	}

	static class ViewHolder {
		public TextView ruleTitle;
	}

}
