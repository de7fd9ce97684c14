/*
 * Lists the logged-in user's collected items and opens the matching detail screen for the tapped
 * one. When Login.isLogin is false, onCreate opens the login screen and finishes. Otherwise it
 * wires the list, requests GetCollectionList with the map built by setGetCollectList, and fills
 * the adapter on success. Two touch handlers slide a category panel (collectKind) and the list in
 * and out, sharing the flag field and popupwindow. Hiding plays a 500 ms slide-up, then a
 * background thread waits 500 ms and messages handler, which sets the panel to GONE on the main
 * thread.
 */
package com.tordelia.law.leftboard;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.tordelia.law.R;
import com.tordelia.law.adapter.CollectDetailsAdapter;
import com.tordelia.law.bean.Collect;
import com.tordelia.law.http.HttpUrlConnection;
import com.tordelia.law.logreg.LoginActivity;
import com.tordelia.law.news.NewsDetatilsActivity;
import com.tordelia.law.toolcase.contractbook.DocumentDetailActivity1;
import com.tordelia.law.utils.Login;
import com.tordelia.law.utils.Toaster;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

public class MyCollectActivity extends Activity implements
		AdapterView.OnItemClickListener {

	/**
	 * True while the category panel is closed and may be opened; the unfold handler clears it and
	 * the fold handler sets it again.
	 */
	boolean flag = true;
	ImageView unfoldCollect;
	ImageView foldCollect, collectReturn;
	LinearLayout collectKind;
	CollectDetailsAdapter adapter;
	ListView lv;
	Map<String, Object> params = new HashMap<String, Object>();
	Context mContext;
	List<Collect> list = new ArrayList<Collect>();
	private PopupWindow popupwindow;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_collect_details);
		mContext = this;
		collectReturn = (ImageView) findViewById(R.id.collect_list_return_imageView1);
		collectReturn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		if (!Login.isLogin) {// 如果没有用户登录，一律跳转登录页面
			Intent it = new Intent(this, LoginActivity.class);
			startActivity(it);
			// Finishing removes this screen, so going back from the login screen does not return
			// to an empty list.
			finish();
		} else {
			lv = (ListView) findViewById(R.id.collect_details_listView1);
			adapter = new CollectDetailsAdapter();
			lv.setAdapter(adapter);
			lv.setOnItemClickListener(this);
			unfoldCollect = (ImageView) findViewById(R.id.open_fold_imageView1);
			foldCollect = (ImageView) findViewById(R.id.fold_collect_kind);
			collectKind = (LinearLayout) findViewById(R.id.collect_kind_ll);
			if (!Login.isLogin) {
				Toaster.showToast(mContext, "未登录");
				Intent it = new Intent(this, LoginActivity.class);
				startActivity(it);
			} else {
				setGetCollectList();
				final HttpUrlConnection httpUrlConnection = new HttpUrlConnection();
				httpUrlConnection.netBack("http://law.example:81/Service.asmx/GetCollectionList",
						params, new HttpUrlConnection.CallBack() {

							@Override
							public void success(String result) {
								Log.d("co", result);
								try {
									List<Collect> list = Collect.parse(result);
									// On a parse error the exception is only printed and the list
									// stays empty.
									adapter.refreshDatas(list);
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}

							@Override
							public void fail() {
								Toaster.showToast(mContext, "异常了");
							}
						});
			}
			unfoldCollect.setOnTouchListener(new View.OnTouchListener() {

				@Override
				public boolean onTouch(View v, MotionEvent event) {
					switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN:
						// If popupwindow reports showing, a touch on the unfold icon hides the
						// panel instead of opening it.
						if (null != popupwindow && popupwindow.isShowing()) {
							collectKind.setVisibility(View.GONE);
							popupwindow.dismiss();
							break;
						}

						// The flag stops the show animation from replaying while the panel is
						// already open.
						if (flag) {
							initPopupWindowView();
							flag = false;
						}
						break;
					}
					// Returning false leaves the event unconsumed, so the view's other touch
					// handling still runs.
					return false;
				}
			});
			foldCollect.setOnTouchListener(new View.OnTouchListener() {

				@Override
				public boolean onTouch(View v, MotionEvent event) {
					switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN:
						if (!flag) {
							// Moves the panel and the list from their place up by one of their own
							// heights.
							TranslateAnimation mHiddenAction = new TranslateAnimation(
									Animation.RELATIVE_TO_SELF, 0.0f,
									Animation.RELATIVE_TO_SELF, 0.0f,
									Animation.RELATIVE_TO_SELF, 0.0f,
									Animation.RELATIVE_TO_SELF, -1.0f);
							mHiddenAction.setDuration(500);
							collectKind.startAnimation(mHiddenAction);
							lv.startAnimation(mHiddenAction);
							// The sleep matches the 500 ms animation, so GONE is applied only
							// after the slide ends; the change goes through handler because views
							// are touched on the main thread.
							new Thread(new Runnable() {

								@Override
								public void run() {
									try {
										Thread.sleep(500);
									} catch (InterruptedException e) {
										e.printStackTrace();
									}
									handler.sendEmptyMessage(0);
								}
							}).start();
							flag = true;

						}
						break;
					}
					return false;
				}
			});
		}
	}

	private void setGetCollectList() {
		// The map is filled once before the only request; apart from the user id, the values are
		// fixed.
		params.put("Adata1", Login.userid);
		Log.d("co", "id" + Login.userid);
		params.put("Adata2", -1);
		params.put("Adata3", 100000);
	}

	@SuppressWarnings("deprecation")
	private void initPopupWindowView() {
		// Slides the panel and the list down from one own height above into place while the panel
		// becomes visible.
		TranslateAnimation mShowAction = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
				0.0f, Animation.RELATIVE_TO_SELF, -1.0f,
				Animation.RELATIVE_TO_SELF, 0.0f);
		mShowAction.setDuration(500);
		collectKind.startAnimation(mShowAction);
		lv.startAnimation(mShowAction);
		collectKind.setVisibility(View.VISIBLE);
		popupwindow = new PopupWindow(collectKind);
		popupwindow.setAnimationStyle(R.style.AnimationFade);
		collectKind.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (null != popupwindow && popupwindow.isShowing()) {
					collectKind.setVisibility(View.GONE);
					popupwindow.dismiss();
					// flag stays false here, so the unfold icon reopens the panel only after the
					// fold icon has reset flag.
					popupwindow = null;
				}
				return false;
			}
		});
	}

	/**
	 * Built while the activity is constructed, so handleMessage runs on the main thread.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				collectKind.setVisibility(View.GONE);
			}
		}
	};

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent;
		// The row id is cast to an int and used as the adapter index.
		Collect collect = adapter.getItem((int) id);
		// Type 1 opens a news item, 3 a question and 5 a document; any other type does nothing.
		// Documents receive the ID as a string, the others as an int.
		switch (collect.CollectionType) {
		case 1:
			intent = new Intent(mContext, NewsDetatilsActivity.class);
			intent.putExtra("newsId", collect.ID);
			startActivity(intent);
			break;
		case 3: // 3.问答搜集
			intent = new Intent(mContext, CollectAnswerDetails.class);
			intent.putExtra("AnswerID", collect.ID);
			intent.putExtra("AnswerTitle", collect.Title);
			startActivity(intent);
			break;
		case 5:
			intent = new Intent(mContext, DocumentDetailActivity1.class);
			intent.putExtra("DocumentInfoID",collect.ID+"");
			intent.putExtra("DocumentInfoTitle", collect.Title);
			startActivity(intent);
			break;
		}
	}

}
