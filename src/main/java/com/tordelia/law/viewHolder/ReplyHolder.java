/*
 * Shows one reply in an answer-details list and toggles its like through the web service. bindView
 * rebuilds the shared request map with initMap, fills the row, and binds the like area. A tap
 * sends the reply id and the opposite of its current like flag. When the converted reply is "1",
 * the icon, count and flag on the Reply are flipped and the adapter is told to redraw.
 */
package com.tordelia.law.viewHolder;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.tordelia.law.R;
import com.tordelia.law.SlidingSlippingActivity;
import com.tordelia.law.adapter.AnswerDetailsAdapter;
import com.tordelia.law.bean.Reply;
import com.tordelia.law.http.HttpUrlConnection;
import com.tordelia.law.utils.MD5Algorithmetic;
import com.tordelia.law.utils.ToastUtils;
import com.tordelia.law.utils.XmlStrChangeToJsonStr;

import java.util.HashMap;
import java.util.Map;

public class ReplyHolder {
	ImageView icon, likeImg;
	TextView name, workAge, likeCount, workPlace, text;
	TextView setBest;
	LinearLayout linearLayout;
	/**
	 * Raw map rebuilt on every bind by initMap; a click adds AData3 and AData4 to it before
	 * sending.
	 */
	Map params;

	public ReplyHolder(View view) {
		icon = (ImageView) view.findViewById(R.id.item_answer_detail_img);
		name = (TextView) view.findViewById(R.id.item_answer_detail_name);
		workAge = (TextView) view
				.findViewById(R.id.item_answer_detail_worked_time);
		linearLayout = (LinearLayout) view
				.findViewById(R.id.item_answer_detail_rl5_ll);
		likeImg = (ImageView) view
				.findViewById(R.id.item_answer_detail_like_img);
		likeCount = (TextView) view
				.findViewById(R.id.item_answer_detail_like_count);
		workPlace = (TextView) view
				.findViewById(R.id.item_answer_detail_work_place);
		text = (TextView) view.findViewById(R.id.item_answer_detail_text);
		setBest = (TextView) view.findViewById(R.id.item_answer_detail_setbest);
	}

	public void bindView(final Reply reply,final AnswerDetailsAdapter adapter) {
		// initMap must run first so the common keys are in params before any tap on this row.
		initMap();
		ImageLoader.getInstance().displayImage(
				"http://lawfirm.example:81/UpLoadFile/Image/"
						+ reply.ImgFileName, icon);
		name.setText(reply.NickName);
		workAge.setText(reply.WorkAge);
		// ClickGoodFlag 1 means the reply is already liked and shows the praise2 icon; anything
		// else shows praise1.
		likeImg.setBackgroundResource(reply.ClickGoodFlag == 1 ? R.drawable.information_comment_praise2
				: R.drawable.information_comment_praise1);
		likeCount.setText(reply.ClickGoodCount + "");
		workPlace.setText(reply.UnitName);
		text.setText(reply.ReplyMemo);
		linearLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// AData3 被点赞的回复
				// AData4 点赞或取消点赞的标识 点赞：1 ，取消点赞：0
				params.put("AData3", reply.ReplyID);
				// The value sent is the inverse of the current flag: 0 sends 1 (like), and any
				// other value sends 0 (unlike).
				if (reply.ClickGoodFlag == 0)
					params.put("AData4", 1);
				else
					params.put("AData4", 0);
				new HttpUrlConnection().netBack(
						"http://lawfirm.example:81/QunShiService.asmx/ClickGoodObject", params,
						new HttpUrlConnection.CallBack() {
							@Override
							public void success(String result) {
								XmlStrChangeToJsonStr js = new XmlStrChangeToJsonStr(
										result);
								// The whole converted string is compared, not a JSON field.
								// Anything other than "1" or "0" does nothing.
								String str = js.getJsonStr();
								if ("1".equals(str)) {
									// Worked case: flag 0 and count 5 become icon praise2, count 6
									// and flag 1; flag 1 and count 5 become praise1, count 4 and
									// flag 0. The count is updated before the flag, because both
									// ternaries read the old flag.
									likeImg.setBackgroundResource(reply.ClickGoodFlag == 1 ? R.drawable.information_comment_praise1
											: R.drawable.information_comment_praise2);
									likeCount
											.setText(reply.ClickGoodFlag == 1 ? (reply.ClickGoodCount =reply.ClickGoodCount - 1) + ""
													: (reply.ClickGoodCount = reply.ClickGoodCount +1) + "");
									if(reply.ClickGoodFlag == 1)reply.ClickGoodFlag = 0;
									else reply.ClickGoodFlag = 1;
									// Redrawing re-runs bindView from the updated Reply, so a
									// recycled row shows the new state too.
									adapter.notifyDataSetChanged();
								} else if("0".equals(str)){
									// Toasts use the static SlidingSlippingActivity.activity as
									// their context, not this row's view.
									ToastUtils.toastUtils(
											SlidingSlippingActivity.activity,
											"点赞失败");
								}
							}

							@Override
							public void fail() {
								ToastUtils.toastUtils(
										SlidingSlippingActivity.activity,
										"网络请求失败");
							}
						});
			}
		});
	}

	/**
	 * AData1 and AData2 are fixed per the existing comments. AData101 to AData103 come from
	 * MD5Algorithmetic, and encodeByMD5 is called again on every bind.
	 */
	private void initMap() {
		params = new HashMap();
		params.put("AData1", 104); // 消息类型
		params.put("AData2", 5); // 消息子类型

		params.put("AData101", MD5Algorithmetic.key1);
		params.put("AData102", MD5Algorithmetic.key2);
		params.put("AData103", MD5Algorithmetic.encodeByMD5());
	}

}
