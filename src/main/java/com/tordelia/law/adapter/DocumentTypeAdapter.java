/*
 * Lists document type names and draws the row at one chosen position in different text and
 * background colors. The row builder is static and shared with the rule type list, so both lists
 * use the same layout and look.
 */
package com.tordelia.law.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tordelia.law.R;
import com.tordelia.law.bean.DocumentTypeInfo;

import java.util.List;

/**
 * 法律文书类型列表，选中的类型高亮显示
 */
public class DocumentTypeAdapter extends CommonAdapter<DocumentTypeInfo> {
	private LayoutInflater mlInflater;
	/**
	 * -1 matches no row, so nothing is highlighted until setSelectedPosition is called.
	 */
	private int selectedPosition = -1;

	public DocumentTypeAdapter(Context context, List<DocumentTypeInfo> list) {
		this.list = list;
		this.mlInflater = LayoutInflater.from(context);
	}

	/**
	 * Does not notify the list, so the caller must trigger a redraw for the highlight to move.
	 */
	public void setSelectedPosition(int position) {
		selectedPosition = position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return typeRow(mlInflater, convertView, list.get(position).getDocumentTypeName(),
				position == selectedPosition);
	}

	/** A type row (also RuleTypeAdapter's): the name, highlighted when selected. */
	static View typeRow(LayoutInflater inflater, View convertView, String name, boolean selected) {
		ViewHolder viewHolder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.document_type_item, null);
			viewHolder = new ViewHolder();
			viewHolder.typeName = (TextView) convertView
					.findViewById(R.id.tv_documentTypeName);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		viewHolder.typeName.setText(name);
		// Both branches set both colors, because a recycled row may still carry the other state's
		// colors.
		if (selected) {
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
