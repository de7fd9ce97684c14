/*
 * Caches the views of one case-source row and fills them from a CaseSource in bindView. It swaps
 * in placeholders for an anonymous name and for a hidden location.
 */
package com.tordelia.law.viewHolder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.tordelia.law.R;
import com.tordelia.law.bean.CaseSource;

public class CaseSourceHolder {

	public ImageView icon;
	public TextView name, time, money, title, type, getcount,
			zoneTv;
	public ImageView distanceImg;
	public TextView text;

	public CaseSourceHolder(View view) {
		icon = (ImageView) view.findViewById(R.id.item_latest_icon);
		name = (TextView) view.findViewById(R.id.item_latest_name);
		time = (TextView) view.findViewById(R.id.item_latest_time);
		money = (TextView) view.findViewById(R.id.item_latest_money);
		title = (TextView) view.findViewById(R.id.item_latest_title);
		type = (TextView) view.findViewById(R.id.item_latest_type);
		getcount = (TextView) view.findViewById(R.id.item_latest_getcount);
		zoneTv = (TextView) view.findViewById(R.id.item_latest_distance);
		distanceImg = (ImageView) view
				.findViewById(R.id.item_latest_distance_img);
		text = (TextView) view.findViewById(R.id.item_latest_text);
	}

	public void bindView(CaseSource caseSource) {
		ImageLoader.getInstance().displayImage(
				"http://lawfirm.example:81/UpLoadFile/Image/"
						+ caseSource.ImgFileName, icon);
		// A nickname of exactly "-" stands for an anonymous sender and shows a fixed placeholder.
		if ("-".equals(caseSource.NickName)) {
			name.setText("<匿名用户>");
		} else {
			name.setText(caseSource.NickName);
		}
		time.setText(caseSource.SendTime);
		text.setText(caseSource.Memo);
		title.setText(caseSource.Title);
		money.setText(caseSource.Budget);
		// A null, empty or "-" area name shows the "location hidden" text.
		if (caseSource.SendAreaName == null
				|| caseSource.SendAreaName.isEmpty()
				|| "-".equals(caseSource.SendAreaName)) {
			zoneTv.setText("位置隐藏");
		} else {
			// Only the first two dash-separated parts are kept, e.g. "A-B-C" shows "A-B" and "A"
			// shows "A". A string of dashes only, such as "--", splits to an empty array, so the
			// raw value is shown.
			String[] str = caseSource.SendAreaName.split("-");
			if (str.length == 0)
				zoneTv.setText(caseSource.SendAreaName);
			else if (str.length == 1)
				zoneTv.setText(str[0]);
			else
				zoneTv.setText(str[0] + "-" + str[1]);
		}

		// BiddingNum is followed by the text for "people have grabbed this order".
		getcount.setText(caseSource.BiddingNum + "人已抢单");
		// Only the first case type is shown. With an empty list the label keeps whatever text the
		// recycled row already had.
		if (caseSource.CaseTypes.size() > 0) {
			type.setText(caseSource.CaseTypes.get(0));
		}
	}

}
