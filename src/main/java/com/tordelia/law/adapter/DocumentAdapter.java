/*
 * Shows each document's title as one row, and reuses recycled rows through a view holder kept in
 * the row's tag.
 */
package com.tordelia.law.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tordelia.law.R;
import com.tordelia.law.bean.DocumentInfo;

import java.util.List;

/**
 * 法律文书列表
 */
public class DocumentAdapter extends CommonAdapter<DocumentInfo> {
	private LayoutInflater mlInflater;

	public DocumentAdapter(Context context, List<DocumentInfo> list) {
		// Keeps the passed list itself, so the base class's refresh and load methods also change
		// the caller's list.
		this.list = list;
		this.mlInflater = LayoutInflater.from(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// A new row is inflated and its text view looked up only once; a recycled row fetches the
		// view from its tag.
		if (convertView == null) {
			convertView = mlInflater.inflate(R.layout.document_item, null);
			viewHolder = new ViewHolder();
			viewHolder.documentTitle = (TextView) convertView
					.findViewById(R.id.tv_document_title);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		DocumentInfo documentInfo = list.get(position);
		viewHolder.documentTitle.setText(documentInfo.getDocTitle());

		return convertView;
	}

	static class ViewHolder {
		public TextView documentTitle;
	}

}
