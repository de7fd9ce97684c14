/*
 * Shows each trial book entry as a row of three text fields, its name, law name and number, read
 * from the backing list by position.
 */
package com.tordelia.law.bean;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tordelia.law.R;
import com.tordelia.law.adapter.CommonAdapter;

import java.util.List;

/**
 * 裁判文书列表：文书名称、法院、文书编号
 */
public class TrialAdapter extends CommonAdapter<TrialBookInfo> {
	private LayoutInflater mlInflater;

	public TrialAdapter(Context context, List<TrialBookInfo> list) {
		// Keeps the caller's list, so base-class updates modify that list in place.
		this.list = list;
		this.mlInflater = LayoutInflater.from(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// A new row is inflated and its three views are found once; recycled rows reuse the holder
		// stored in their tag.
		if (convertView == null) {
			convertView = mlInflater.inflate(R.layout.case_item, null);
			viewHolder = new ViewHolder();
			viewHolder.caseName = (TextView) convertView
					.findViewById(R.id.tv_CaseName);
			viewHolder.lawName = (TextView) convertView
					.findViewById(R.id.tv_LawName);
			viewHolder.caseNumber = (TextView) convertView
					.findViewById(R.id.tv_CaseNumber);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// All three fields are rewritten on each bind, so a recycled row shows nothing from its
		// previous entry.
		TrialBookInfo trialBookInfo = list.get(position);
		viewHolder.caseName.setText(trialBookInfo.getTrialName());
		viewHolder.lawName.setText(trialBookInfo.getLawName());
		viewHolder.caseNumber.setText(trialBookInfo.getTrialNumber());

		return convertView;
	}

	static class ViewHolder {
		public TextView caseName;
		public TextView lawName;
		public TextView caseNumber;
	}

}
