package com.tordelia.law.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tordelia.law.R;
import com.tordelia.law.bean.RuleTypeInfo;

import java.util.List;

/**
 * 法规类型列表，选中的类型高亮显示
 */
public class RuleTypeAdapter extends CommonAdapter<RuleTypeInfo> {
	private LayoutInflater mlInflater;
	private int selectedPosition = -1;

	public RuleTypeAdapter(Context context, List<RuleTypeInfo> list) {
		this.list = list;
		this.mlInflater = LayoutInflater.from(context);
	}

	public void setSelectedPosition(int position) {
		selectedPosition = position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			convertView = mlInflater.inflate(R.layout.document_type_item, null);
			viewHolder = new ViewHolder();
			viewHolder.typeName = (TextView) convertView
					.findViewById(R.id.tv_documentTypeName);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		RuleTypeInfo typeInfo = list.get(position);
		viewHolder.typeName.setText(typeInfo.getRuleTypeName());
		if (position == selectedPosition) {
			viewHolder.typeName.setTextColor(Color.parseColor("#4dbbd4"));
			viewHolder.typeName.setBackgroundColor(Color.parseColor("#f3f3f3"));
		} else {
			viewHolder.typeName.setTextColor(Color.parseColor("#333333"));
			viewHolder.typeName.setBackgroundColor(Color.parseColor("#ffffff"));
		}

		return convertView;
	}

	static class ViewHolder {
		public TextView typeName;
	}

}
