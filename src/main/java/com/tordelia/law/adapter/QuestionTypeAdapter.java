/*
 * Shows each category string from the inherited list in a single text view per row.
 */
package com.tordelia.law.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tordelia.law.R;

/**
 * 提问时选中的问题分类
 */
public class QuestionTypeAdapter extends CommonAdapter<String> {

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView text = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(parent.getContext()).inflate(
					R.layout.item_question_type, null);
			text = (TextView) convertView.findViewById(R.id.question_type_item_tv);
			// The tag holds the text view itself rather than a holder object, since each row has
			// only one view to update.
			convertView.setTag(text);
		} else {
			text = (TextView) convertView.getTag();
		}
		text.setText(getItem(position));
		return convertView;
	}

}
