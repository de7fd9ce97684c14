/*
 * Loads one news item by id, lays its text and images into the main layout, and handles the
 * screen's taps for collecting, commenting and viewing comments. onCreate posts the logged-in user
 * id and news id, unwraps the XML reply into JSON and keeps the parsed record in newsDetails.
 * Later collect taps depend on that record. Each network action first fills its own parameter map
 * through a setPost helper and then calls HttpUrlConnection.netBack with a callback. The flag
 * field together with newsDetails.collectFlag decides whether a tap on the collect icon sends a
 * collect or a cancel request.
 */
package com.tordelia.law.news;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.tordelia.law.R;
import com.tordelia.law.bean.NewsDetails;
import com.tordelia.law.http.HttpUrlConnection;
import com.tordelia.law.utils.CommonUtil;
import com.tordelia.law.utils.DialogUtils;
import com.tordelia.law.utils.EditTextMaxLenth;
import com.tordelia.law.utils.KeyboardListenRelativeLayout;
import com.tordelia.law.utils.Login;
import com.tordelia.law.utils.ToastUtils;
import com.tordelia.law.utils.Toaster;
import com.tordelia.law.utils.XmlStrChangeToJsonStr;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewsDetatilsActivity extends Activity implements View.OnClickListener {
	TextView newsTitle, sendTime;
	ImageView mReturnIcon, mCollectIcon, mShareIcon;
	LinearLayout main;
	Context mContext;
	int newWidth;
	/**
	 * Set to false as soon as a collect request is sent and back to true in the other branch;
	 * onClick reads it together with collectFlag.
	 */
	boolean flag = true;// 判断收藏图标状态
	/**
	 * Stays null until the detail reply yields at least one record; the collect branch of onClick
	 * checks for null before using it.
	 */
	NewsDetails newsDetails;
	/**
	 * The request maps are reused across calls; each put with the same key overwrites the earlier
	 * value.
	 */
	Map<String, Object> params = new HashMap<String, Object>();
	Map<String, Object> commentParams = new HashMap<String, Object>();
	Map<String, Object> collectParams = new HashMap<String, Object>();
	Map<String, Object> cancelCollectParams = new HashMap<String, Object>();
	String regID;// 用户ID
	/**
	 * Image file names in reply order; entry i is shown after text segment i.
	 */
	List<String> imgFileNameList = new ArrayList<String>();
	// 发評論dialog
	Dialog commentDialog;
	EditText editComment;// 评论输入框
	Button sendComment;// 发表评论按钮
	TextView commentEdit, remainTxt;// 输入 留言 和 还可以输入留言
	// 键盘后的relativeLayout布局
	RelativeLayout editZone, bottomZone;
	KeyboardListenRelativeLayout relativeLayout;
	InputMethodManager imm; // 调用键盘类
	String comCon;// 评论内容
	ImageView BtnCommentImg;
	int newsID;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_news_detatils);
		mContext = this;
		// 从登录成功后，可得到具体的一些信息。
		regID = Login.userid;
		// Falls back to 0 when the extra is absent; the id is sent as AData2 and forwarded to the
		// comment screen.
		newsID = getIntent().getIntExtra("newsId", 0);

		mReturnIcon = (ImageView) findViewById(R.id.news_details_return_imageView1);
		mReturnIcon.setOnClickListener(this);
		mCollectIcon = (ImageView) findViewById(R.id.news_collect_imageView1);
		mCollectIcon.setOnClickListener(this);
		mShareIcon = (ImageView) findViewById(R.id.news_share_imageView1);
		mShareIcon.setOnClickListener(this);
		main = (LinearLayout) findViewById(R.id.news_details_main_content);
		main.setOnClickListener(this);

		newsTitle = (TextView) findViewById(R.id.news_title_textView1);
		sendTime = (TextView) findViewById(R.id.news_details_send_time_textView1);
		commentEdit = (TextView) findViewById(R.id.news_details_comment_editText1);
		commentEdit.setOnClickListener(this);

		editZone = (RelativeLayout) findViewById(R.id.edit_comment_relativeLayout2);
		editZone.setOnClickListener(this);

		bottomZone = (RelativeLayout) findViewById(R.id.news_bottom);
		bottomZone.setOnClickListener(this);
		BtnCommentImg = (ImageView) findViewById(R.id.comment_img_btn_imageView1);
		BtnCommentImg.setOnClickListener(this);
		sendComment = (Button) findViewById(R.id.comment_send_button1);
		sendComment.setOnClickListener(this);

		editComment = (EditText) findViewById(R.id.edit_comment_editText1);
		remainTxt = (TextView) findViewById(R.id.remain_num_textView1);
		// The watcher is given the 300-character limit and the view that shows the remaining
		// count.
		editComment.addTextChangedListener(new EditTextMaxLenth(300,
				editComment, remainTxt));

		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		newWidth = dm.widthPixels;

		// netBack is handed params, so the map must be filled before the request is made.
		setPostNewsDetailsParams();
		new HttpUrlConnection().netBack(
				"http://news.example:81/NewsService.asmx/GetNewsInfo", params,
				new HttpUrlConnection.CallBack() {

					@Override
					public void success(String result) {
						// The reply is XML converted to a JSON string; its RtnData field is itself
						// a JSON array string and needs a second parse.
						try {
							JSONObject obj = new JSONObject(
									new XmlStrChangeToJsonStr(result).getJsonStr());
							String json = obj.optString("RtnData");
							JSONArray jsonArray = new JSONArray(json);
							// Each iteration replaces newsDetails, so only the last record is
							// kept; any record with CollectionFlag 1 switches the icon on.
							for (int i = 0; i < jsonArray.length(); i++) {
								newsDetails = new NewsDetails();
								JSONObject jsonObject = jsonArray
										.getJSONObject(i);
								newsDetails.newsTitle = jsonObject.optString(
										"NewsTitle", "未知标题");
								// getString and getInt throw when a key is missing, which sends
								// control to the catch; only the title has a default.
								newsDetails.sendTime = jsonObject
										.getString("SendTime");
								newsDetails.collectFlag = jsonObject
										.getInt("CollectionFlag");
								if (newsDetails.collectFlag == 1) {
									mCollectIcon
											.setBackgroundResource(R.drawable.collect_on);
								}
								newsDetails.commentNum = jsonObject
										.getString("Count");
								newsDetails.newsInfo = jsonObject
										.getString("NewsInfo");
								newsDetails.newsImg = jsonObject
										.getString("NewsImages");
							}
							// With an empty array, newsDetails is still null here, so a toast is
							// shown and no views are added.
							if (newsDetails == null) {
								Toaster.showToast(mContext, "该条新闻暂无数据");
								return;
							}

							newsTitle.setText(newsDetails.newsTitle);
							sendTime.setText(newsDetails.sendTime);
							// NewsImages holds another JSON array string of objects that carry
							// ImageFileName.
							JSONArray jsonNewsImgArray = new JSONArray(
									newsDetails.newsImg);
							for (int k = 0; k < jsonNewsImgArray.length(); k++) {
								JSONObject jsonObj = jsonNewsImgArray
										.getJSONObject(k);
								String imgName = jsonObj
										.optString("ImageFileName");
								imgFileNameList.add(imgName);
							}

							// The body is split at each image marker, and every segment is
							// followed by the image at the same index. For example, "A##IMG##B"
							// with one image gives text A, then image 0, then text B. Images
							// beyond the segment count are never shown.
							String[] arr = newsDetails.newsInfo
									.split("##IMG##");
							for (int i = 0; i < arr.length; i++) {
								ViewGroup.LayoutParams param = new ViewGroup.LayoutParams(
										ViewGroup.LayoutParams.MATCH_PARENT,
										ViewGroup.LayoutParams.WRAP_CONTENT);
								ImageView img = new ImageView(
										NewsDetatilsActivity.this);
								TextView textView1 = new TextView(
										NewsDetatilsActivity.this);
								textView1.setText(arr[i]);
								textView1.setPadding(20, 20, 20, 50);
								textView1.setLayoutParams(param);
								main.addView(textView1);
								if (imgFileNameList.size() > 0
										&& i < imgFileNameList.size()) {
									String imgPath = "http://news.example:85/IMG/NewsImg/"
											+ imgFileNameList.get(i);
									ImageLoader.getInstance()
											.displayImage(
													"http://news.example:85/IMG/NewsImg/"
															+ imgFileNameList
																	.get(i),
													img);
									ViewGroup.LayoutParams paramsImg = new ViewGroup.LayoutParams(
											ViewGroup.LayoutParams.MATCH_PARENT,
											ViewGroup.LayoutParams.WRAP_CONTENT);
									img.setLayoutParams(paramsImg);
									img.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
									img.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
									main.addView(img);

								}
							}

						} catch (JSONException e) {
							// Parse errors are only printed; views added before the failure stay
							// on screen.
							e.printStackTrace();
						}
					}

					@Override
					public void fail() {

					}
				});

	}

	/**
	 * 按新的宽度等比缩放图片
	 * 
	 * @param bm
	 * @param newWidth
	 *            新的宽
	 * @return
	 */
	public static Bitmap zoomImg2(Bitmap bm, int newWidth) {
		// 获得图片的宽高
		int width = bm.getWidth();
		// The single scale newWidth/width is applied to both axes, which keeps the aspect ratio.
		// For example, 400x300 with newWidth 800 gives a scale of 2.0 and a result of 800x600.
		int height = bm.getHeight();
		// 计算缩放比例
		float scaleWidth = ((float) newWidth) / width;
		// 取得想要缩放的matrix参数
		Matrix matrix = new Matrix();
		matrix.postScale(scaleWidth, scaleWidth);
		// 得到新的图片
		return Bitmap.createBitmap(bm, 0, 0, width, height, matrix,
				true);
	}

	/**
	 * 设置获得新闻详情需要post的参数
	 */
	private void setPostNewsDetailsParams() {
		// A guest sends -1 instead of a user id.
		params.put("AData1", Login.isLogin ? Login.userid : -1);
		params.put("AData2", newsID);
	}

	/**
	 * 计算图片的采样比例
	 * 
	 * @param imageView
	 */
	private void setPicToImageView(ImageView imageView) {
		int imageViewWidth = imageView.getWidth();
		int imageViewHeight = imageView.getHeight();
		BitmapFactory.Options opts = new BitmapFactory.Options();
		// 只获取的图片的宽高
		opts.inJustDecodeBounds = true;
		// 得到图片的宽高
		int bitmapWidth = opts.outWidth;
		int bitmapHeight = opts.outHeight;

		// 计算比例
		int scale = Math.max(imageViewWidth / bitmapWidth, imageViewHeight
				/ bitmapHeight);
		opts.inSampleSize = scale;
		opts.inPurgeable = true;

	}

	@Override
	public void onClick(View v) {
		// Dispatches on the id of the tapped view; the send button may be the one from the comment
		// dialog, which has the same id.
		switch (v.getId()) {
		case R.id.news_details_return_imageView1:
			this.finish();
			break;

		case R.id.news_collect_imageView1:
			if (newsDetails == null) {
				Toaster.showToast(mContext, "该条新闻暂无数据,无法收藏");
			} else if (flag && newsDetails.collectFlag == 0) {
				setPostCollectParams();
				new HttpUrlConnection().netBack(
						"http://news.example:81/NewsService.asmx/CollectionObject", collectParams,
						new HttpUrlConnection.CallBack() {

							@Override
							public void success(String result) {

								if (new XmlStrChangeToJsonStr(result)
										.getJsonStr().equals("1")) {
									mCollectIcon
											.setBackgroundResource(R.drawable.collect_on);
									ToastUtils.toastUtils(mContext, "收藏成功");
									newsDetails.collectFlag = 1;
								} else {
									ToastUtils.toastUtils(mContext, "收藏失败");
								}

							}

							@Override
							public void fail() {

							}
						});
				// Flipped right after sending, before any reply, so the next tap takes the else
				// branch. Trace: tap 1 collects and the server returns "1", so collectFlag is 1;
				// tap 2 cancels and sets flag true; tap 3 collects again once the cancel reply has
				// reset collectFlag to 0.
				flag = false;
			} else {
				// The icon turns off before the reply arrives; collectFlag returns to 0 only on a
				// "1" reply.
				if (newsDetails.collectFlag == 1) {
					mCollectIcon.setBackgroundResource(R.drawable.collect_off);
					setPostCancelCollectParams();
					new HttpUrlConnection().netBack(
							"http://news.example:81/NewsService.asmx/CollectionObject", cancelCollectParams,
							new HttpUrlConnection.CallBack() {

								@Override
								public void success(String result) {

									if (new XmlStrChangeToJsonStr(result)
											.getJsonStr().equals("1")) {
										ToastUtils.toastUtils(mContext, "取消收藏成功");
										newsDetails.collectFlag = 0;
									} else {
										ToastUtils.toastUtils(mContext, "取消收藏失败");
									}

								}

								@Override
								public void fail() {

								}
							});

				}
				// Reset on every pass through this branch, even when no cancel request was sent.
				flag = true;
			}
			break;

		case R.id.news_share_imageView1:

			break;
		case R.id.news_details_comment_editText1:// 输入留言
			showCommontDialog();
			break;
		case R.id.comment_img_btn_imageView1:// 查看评论
			// The comment list opens only for a logged-in user.
			if (!Login.isLogin) {
				Toaster.showToast(mContext, "登录后才能查看评论!");
			} else {
				Intent it = new Intent(this, CommentDetailsActivity.class);
				Bundle bundle = new Bundle();
				bundle.putInt("newsId", newsID);
				it.putExtras(bundle);
				startActivity(it);
			}
			break;
		case R.id.comment_send_button1:// 发评论
			// After the dialog has been shown once, editComment refers to the dialog's field, not
			// the layout's.
			comCon = editComment.getText().toString();
			ToastUtils.toastUtils(mContext, comCon);
			setPostSendCommentParams();
			new HttpUrlConnection().netBack(
					"http://news.example:81/NewsService.asmx/SendReply", commentParams,
					new HttpUrlConnection.CallBack() {

						@Override
						public void success(String result) {

							if (new XmlStrChangeToJsonStr(result)
									.getJsonStr().equals("1")) {
								ToastUtils.toastUtils(mContext, "评论成功");
							} else {
								ToastUtils.toastUtils(mContext, "评论失败");
							}
							// The comment list opens after any reply, whether or not the comment
							// succeeded.
							Intent it = new Intent(mContext, CommentDetailsActivity.class);
							Bundle bundle = new Bundle();
							bundle.putInt("newsId", newsID);
							it.putExtras(bundle);
							startActivity(it);
						}

						@Override
						public void fail() {

						}
					});
			break;
		}
	}

	/**
	 * 设置post参数
	 */
	private void setPostCancelCollectParams() {
		cancelCollectParams.put("Adata1", Login.userid);
		cancelCollectParams.put("Adata2", 1);
		cancelCollectParams.put("Adata3", newsID);
		cancelCollectParams.put("Adata4", newsDetails.newsTitle);
		cancelCollectParams.put("Adata5", 0);
	}

	/**
	 * 设置post参数
	 */
	private void setPostCollectParams() {
		collectParams.put("Adata1", Login.userid);
		collectParams.put("Adata2", 1);
		collectParams.put("Adata3", newsID);
		collectParams.put("Adata4", newsDetails.newsTitle);
		// The only difference from the cancel map is Adata5: 1 here and 0 there; both go to the
		// same endpoint.
		collectParams.put("Adata5", 1);
	}

	/**
	 * 显示“发表留言”的dialog
	 */
	private void showCommontDialog() {
		// The dialog is built once. Its views replace the activity's sendComment, editComment and
		// remainTxt references, and its button is routed to this onClick.
		if (commentDialog == null) {
			commentDialog = DialogUtils.commontDialog(mContext);
			sendComment = (Button) commentDialog
					.findViewById(R.id.comment_send_button1);
			sendComment.setOnClickListener(this);
			editComment = (EditText) commentDialog
					.findViewById(R.id.edit_comment_editText1);
			remainTxt = (TextView) commentDialog
					.findViewById(R.id.remain_num_textView1);
			editComment.addTextChangedListener(new EditTextMaxLenth(300,
					editComment, remainTxt));
		}
		commentDialog.show();
		// Runs CommonUtil.restart on editComment 100 ms after show, on the Timer's own thread
		// rather than the UI thread.
		Timer timer = new Timer();
		timer.schedule(new TimerTask() {
			public void run() {
				CommonUtil.restart(editComment);
			}
		}, 100);
	}

	/**
	 * 设置参数发表评论
	 */
	private void setPostSendCommentParams() {
		commentParams.put("AData1", Login.userid);
		commentParams.put("AData2", 1);
		commentParams.put("AData3", newsID);
		// comCon is read in onClick just before this helper is called, so the latest typed text is
		// sent.
		commentParams.put("AData4", comCon);
		commentParams.put("AData5", "");
	}
}
