/*
 * Binds one reply row of an answer list to its views and wires two server actions on it: marking
 * the reply as the best answer and toggling a like. bindView fills the avatar, name, like state,
 * work age, workplace and text from a Reply, then attaches click listeners that post parameter
 * maps through HttpUrlConnection.netBack. Each listener converts the response with
 * XmlStrChangeToJsonStr and treats "1" as success. On success the Reply bean itself is changed and
 * the owning adapter or host activity redraws from it, so the on-screen state follows the bean.
 */
package com.tordelia.law.adapter;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.tordelia.law.R;
import com.tordelia.law.askanswer.ActivityAnswerDetails;
import com.tordelia.law.bean.Reply;
import com.tordelia.law.http.HttpUrlConnection;
import com.tordelia.law.leftboard.CollectAnswerDetails;
import com.tordelia.law.utils.Login;
import com.tordelia.law.utils.TimeUtils;
import com.tordelia.law.utils.Toaster;
import com.tordelia.law.utils.XmlStrChangeToJsonStr;

import java.text.ParseException;
import java.util.HashMap;
import java.util.Map;

class ReplyHolder {

	ImageView icon;
	TextView name, workAge, likeCount, workPlace, text,setBest;
	ImageView likeImg;
	LinearLayout linearLayout;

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

	/**
	 * likeParams is rebuilt on every bind with the fixed user entries, and each like click
	 * overwrites AData3 and AData4 in it, so one map serves repeated clicks; setBestParams is
	 * rebuilt on each best-answer click.
	 */
	Map likeParams, setBestParams;

	public void bindView(final Reply reply, final AnswerDetailsAdapter adapter,
			final Activity activity) {
		// Creating the like map here means the like listener below always finds it non-null, even
		// on the first click.
		initMap();

		ImageLoader.getInstance().displayImage(
				"http://service.example:81/UpLoadFile/Image/"
						+ reply.ImgFileName, icon);
		name.setText(reply.NickName);
		// A ClickGoodFlag of 1 means this user has already liked the reply and shows the filled
		// icon; any other value shows the empty one.
		likeImg.setBackgroundResource(reply.ClickGoodFlag == 1 ? R.drawable.information_comment_praise2
				: R.drawable.information_comment_praise1);
		// The count is turned into a String because TextView.setText(int) would treat the number
		// as a resource id.
		likeCount.setText(reply.ClickGoodCount + "");
		try {
			// If the work-age value cannot be parsed, the field is left blank instead of failing
			// the bind.
			workAge.setText(TimeUtils.getWorkAge(reply.WorkAge));
		} catch (ParseException e) {
			workAge.setText("");
			e.printStackTrace();
		}
		workPlace.setText(reply.UnitName);
		text.setText(reply.ReplyMemo);
		
		//只有提问者才能 设置最佳答案
		if(adapter.askerID.equals(Login.userid)){
			setBest.setVisibility(View.VISIBLE);
			setBest.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// The map is built at click time from the asker id, this reply's id and a
					// fixed AData3 of 1.
					initSetBestMap(adapter.askerID, reply.ReplyID);
					HttpUrlConnection conn=new HttpUrlConnection();
					conn.netBack("http://service.example:81/QunShiService.asmx/SetBestReply", setBestParams, new HttpUrlConnection.CallBack() {
						
						@Override
						public void success(String result) {
							XmlStrChangeToJsonStr xml=new XmlStrChangeToJsonStr(result);
							String str=xml.getJsonStr();
							// On success, the chosen reply is handed to whichever host screen type
							// this is, and that screen redraws its best-answer area; other
							// activity types only get the toast.
							if("1".equals(str)){
								//请求成功
								if(activity instanceof ActivityAnswerDetails){
									((ActivityAnswerDetails) activity).reply=reply;
									((ActivityAnswerDetails) activity).initBestAnswer();
								}else if(activity instanceof CollectAnswerDetails){
									((CollectAnswerDetails) activity).reply=reply;
									((CollectAnswerDetails) activity).initBestAnswer();
								}
								Toaster.showToast(text.getContext(), "设置最佳答案成功！");
							}else{
								Toaster.showToast(text.getContext(), "设置最佳答案失败！");
							}
						}
						
						@Override
						public void fail() {
							
						}
					});
				}
			});
		}else{
			setBest.setVisibility(View.GONE);
		}

		linearLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// AData3 carries the reply id and AData4 the requested new state: 1 when the reply
				// is not yet liked (flag 0), otherwise 0.
				likeParams.put("AData3", reply.ReplyID);
				if (reply.ClickGoodFlag == 0) {
					likeParams.put("AData4", 1);
				} else {
					likeParams.put("AData4", 0);
				}
				HttpUrlConnection connection = new HttpUrlConnection();
				connection
						.netBack(
								"http://service.example:81/QunShiService.asmx/ClickGoodObject",
								likeParams, new HttpUrlConnection.CallBack() {
									@Override
									public void success(String result) {
										XmlStrChangeToJsonStr xml = new XmlStrChangeToJsonStr(
												result);
										String str = xml.getJsonStr();
										// The icon and count are computed from the old flag before
										// it is flipped. Example: flag 0, count 4, so the filled
										// icon is shown, the count becomes 5 and the flag is set
										// to 1.
										if ("1".equals(str)) {
											// 设置点赞成功
											likeImg
													.setBackgroundResource(reply.ClickGoodFlag == 1 ? R.drawable.information_comment_praise1
															: R.drawable.information_comment_praise2);
											likeCount
													.setText(reply.ClickGoodFlag == 1 ? (--reply.ClickGoodCount)
															+ ""
															: (++reply.ClickGoodCount)
																	+ "");
											if (reply.ClickGoodFlag == 1) {
												reply.ClickGoodFlag = 0;
											} else {
												reply.ClickGoodFlag = 1;
											}
											// Refreshing the adapter rebinds rows from the changed
											// bean, so the row stays consistent if it is redrawn.
											adapter.notifyDataSetChanged();
										} else if ("0".equals(str)) {
											// 操作无效
										}

									}

									@Override
									public void fail() {
									}
								});
			}
		});
	}

	/**
	 * The user id and the fixed AData2 value are the same for every like request made from this
	 * row.
	 */
	private void initMap() {
		likeParams = new HashMap<String, Object>();
		likeParams.put("AData1", Login.userid);
		likeParams.put("AData2", 5);
	}
	
	/**
	 * Builds the best-answer request from the asker id, the reply id and a fixed AData3 of 1.
	 */
	private void initSetBestMap(String askID,int repID) {
		setBestParams=new HashMap<String, Object>();
		setBestParams.put("AData1", askID);
		setBestParams.put("AData2", repID);
		setBestParams.put("AData3", 1);
		
	}

}
