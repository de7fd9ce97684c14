/*
 * Caches the views of one answer row when it is built and fills them from an Answer in bindView.
 */
package com.tordelia.law.viewHolder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.tordelia.law.R;
import com.tordelia.law.bean.Answer;

//相帮帮tab中答案的列表项holder
public class AnswerHolder {
	public ImageView icon;
	public TextView name, time, type, text;
	public ImageView img_sort;
	public TextView text_sort;
	public TextView reply_count, text_sort2;// 回复数量，及回复图片的下面的回复
	public ImageView img_reply;
	public TextView title;

	public AnswerHolder(View view) {
		icon = (ImageView) view.findViewById(R.id.lawer_item_icon);
		name = (TextView) view.findViewById(R.id.lawer_item_name);
		time = (TextView) view.findViewById(R.id.lawer_item_time);
		type = (TextView) view.findViewById(R.id.lawer_item_type);
		text = (TextView) view.findViewById(R.id.lawer_item_text);
		img_sort = (ImageView) view.findViewById(R.id.lawer_item_sort_img);
		text_sort = (TextView) view.findViewById(R.id.lawer_item_sort_text1);
		reply_count = (TextView) view.findViewById(R.id.lawer_item_reply_count);
		img_reply = (ImageView) view.findViewById(R.id.lawer_item_img_reply);
		title = (TextView) view.findViewById(R.id.lawer_item_title);
	}

	/**
	 * The avatar URL is the server's image folder plus answer.imgFileName, so that field must be a
	 * bare file name.
	 */
	public void bindView(Answer answer) {
		ImageLoader.getInstance().displayImage(
				"http://192.168.2.254:81/UpLoadFile/Image/" + answer.imgFileName, icon);
		name.setText(answer.nickName);
		time.setText(answer.sendTime);
		text.setText(answer.memo);
		title.setText(answer.title);
		// count3 is shown as the reply count, and + "" turns the number into text.
		reply_count.setText(answer.count3 + "");
		// The type label shows only when sendState is 2; any other value removes it from the
		// layout with GONE.
		if (answer.sendState == 2) {
			type.setVisibility(View.VISIBLE);
		} else {
			type.setVisibility(View.GONE);
		}
		String str = "";
		// Each case type is followed by three spaces, e.g. ["A","B"] gives "A   B   ", trailing
		// spaces included. An empty list gives "".
		for (String st : answer.caseTypes) {
			str += st + "   ";
		}
		text_sort.setText(str);
	}
}
