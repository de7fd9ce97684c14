/*
 * Fills a case list with 10 identical rows from item_case_manager, each with a fixed status text
 * and the count view hidden; getView inflates a new view on every call without using convertView,
 * hence the ViewHolder lint suppression.
 */
package com.tordelia.law.adapter;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tordelia.law.R;
import com.tordelia.law.bean.TalkingWell;

public class FragmentCaseManagerDoWithAdapter extends
		CommonAdapter<TalkingWell> {

	@Override
	public int getCount() {
		return 10;
	}

	@SuppressLint("ViewHolder") @Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View view = LayoutInflater.from(parent.getContext()).inflate(
				R.layout.item_case_manager, null);
		TextView txt = (TextView) view.findViewById(R.id.item_case_manager_day);
		TextView getCount = (TextView) view.findViewById(R.id.item_case_manager_getcount);
		getCount.setVisibility(View.GONE);
		txt.setText("证据收集中");
		
		return view;
	}

}
