/*
 * Shows one collected question with its best reply and a pageable reply list, and lets a logged-in
 * user post a reply or toggle collecting the question. init reads the question id and title from
 * the launching intent, fills every request map and wires the pull-to-refresh view and adapter;
 * initAskerId then fetches the question info. Only when that parsed question arrives does initAll
 * bind the views and start the best-reply and reply-list requests, so answer_count, focus_count,
 * collectText and editText are assigned only after that first response. Header and footer refresh
 * share the params map, changing AData3 and flagIsFresh to choose between replacing and appending
 * adapter rows.
 */
package com.tordelia.law.leftboard;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.tordelia.law.R;
import com.tordelia.law.adapter.AnswerDetailsAdapter;
import com.tordelia.law.bean.Answer;
import com.tordelia.law.bean.Reply;
import com.tordelia.law.define.controller.listview.MyListView;
import com.tordelia.law.define.controller.listview.PullToRefreshView;
import com.tordelia.law.http.HttpUrlConnection;
import com.tordelia.law.logreg.LoginActivity;
import com.tordelia.law.utils.CommonUtil;
import com.tordelia.law.utils.Login;
import com.tordelia.law.utils.TimeUtils;
import com.tordelia.law.utils.Toaster;
import com.tordelia.law.utils.XmlStrChangeToJsonStr;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

/**
 * Listens for its own clicks and for both pull directions of the refresh view, so every network
 * reload goes through initAllReply.
 */
public class CollectAnswerDetails extends Activity implements View.OnClickListener,PullToRefreshView.OnHeaderRefreshListener,PullToRefreshView.OnFooterRefreshListener{

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_answer_details);
		// init has to run before initAskerId because it creates questionInfoParams and fills it
		// through setPostGetNewsList.
		if (!Login.isLogin) {//如果没有用户登录，一律跳转登录页面
			Intent it = new Intent(this, LoginActivity.class);
			startActivity(it);
		}else {
			init();
			initAskerId();
		}
	}
	PullToRefreshView mPullToRefreshView;
	Activity activity;
	public Reply reply;
	/**
	 * Request body for GetReplyList; the refresh callbacks rewrite AData3 before each page
	 * request.
	 */
	Map<String,Object> params;
	Map<String,Object> bestReplyParams;
	Map<String,Object> params2;
	Map<String,Object> sendReplyParams;
	Map<String,Object> collectParams;
	Map<String,Object> questionInfoParams;
	Answer answer;
	TextView focus_count;
	TextView collectText;
	TextView answer_count;
	AnswerDetailsAdapter adapter;
	TextView question_detail;
	View textAll;
	/**
	 * True while the whole memo is shown, false while it is cut to 36 characters.
	 */
	boolean flagTextAll;
	EditText editText;
	/**
	 * Read in initAllReply's callback: true replaces the adapter rows with the new page, false
	 * appends the page to them.
	 */
	boolean flagIsFresh = true;
	boolean flagAnswerChange = false;
	private void init() {
		activity = this;
		answer = new Answer();
		// Falls back to 0 when the intent has no AnswerID extra.
		answer.id = getIntent().getIntExtra("AnswerID", 0);
		answer.title = getIntent().getStringExtra("AnswerTitle");
		params = new HashMap<String,Object>();
		bestReplyParams = new HashMap<String,Object>();
		params2 = new HashMap<String,Object>();
		sendReplyParams = new HashMap<String,Object>();
		collectParams = new HashMap<String,Object>();
		questionInfoParams = new HashMap<String,Object>();
		// Must run after answer.id and answer.title are set, because it copies those values into
		// the request maps.
		setPostGetNewsList();
		mPullToRefreshView = (PullToRefreshView) findViewById(R.id.answer_detail_RefreshView);
		mPullToRefreshView.setOnHeaderRefreshListener(this);
		mPullToRefreshView.setOnFooterRefreshListener(this);
		
		MyListView listView = (MyListView) findViewById(R.id.answer_detail_listView1);
		adapter = new AnswerDetailsAdapter(this);
		listView.setAdapter(adapter);
	}
	private void initAll(){
		TextView userName = (TextView) findViewById(R.id.answer_user_name);
		userName.setText(answer.nickName+"的提问");
		collectText = (TextView) findViewById(R.id.answer_detail_collect);
		editText = (EditText) findViewById(R.id.answer_detail_reply_text);
		findViewById(R.id.answer_return_imageView1).setOnClickListener(this);
		findViewById(R.id.answer_detail_reply).setOnClickListener(this);
		collectText.setOnClickListener(this);
		if (answer.collectionFlag == 0) {
			collectText.setText("收藏");
		}else {
			collectText.setText("已收藏");
		}
		initAnswer();
		initBestReply();
		initAllReply();
	}
	// 获取问题提出者用户名name和图片img的方法
	private void initAskerId() {
		HttpUrlConnection httpUrlConnection = new HttpUrlConnection();
		httpUrlConnection.netBack("http://law.example:81/Service.asmx/GetQuestionsInfo", questionInfoParams, new HttpUrlConnection.CallBack() {
			
			@Override
			public void success(String result) {
				Log.i("json1", result);
				try {
					// A null result leaves the screen unbound and starts no reply requests; fail()
					// does nothing either.
					Answer answer = Answer.parseAnswer(result);
					if (answer != null) {
						// Replacing the field discards the intent's id and title, but the request
						// maps keep the values copied into them earlier.
						CollectAnswerDetails.this.answer = answer;
						initAll();
						// Set after initAll so the adapter learns the asker's regID and redraws
						// its rows with it.
						adapter.askerID = answer.regID;
						adapter.notifyDataSetChanged();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					Toaster.showToast(activity, "数据解析异常！");
				}
			}
			
			@Override
			public void fail() {
				
			}
		});
	}
	private void sendReply() {
		HttpUrlConnection httpUrlConnection = new HttpUrlConnection();
		httpUrlConnection.netBack("http://law.example:81/Service.asmx/SendReply", sendReplyParams, new HttpUrlConnection.CallBack() {
			
			@Override
			public void success(String result) {
				String jsonResult = new XmlStrChangeToJsonStr(result).getJsonStr();
				// The XML reply is turned into a plain string: "1" means success and "0" failure,
				// and any other value shows nothing.
				if ("1".equals(jsonResult)) {
					CommonUtil.hideSoftInput(editText);
					flagAnswerChange = true;
					Toaster.showToast(activity, "评论成功");
					// The answer count is bumped locally instead of refetched; the header refresh
					// that follows reloads the first page so the new reply appears.
					answer.count3 ++;
					answer_count.setText(answer.count3+"人回答");
					onHeaderRefresh(mPullToRefreshView);
					editText.setText("");
				}else if ("0".equals(jsonResult)) {
					Toaster.showToast(activity, "评论失败");
				}
			}
			
			@Override
			public void fail() {
				
			}
		});
	}
	private void initAllReply() {
		HttpUrlConnection httpUrlConnection = new HttpUrlConnection();
		httpUrlConnection.netBack("http://law.example:81/Service.asmx/GetReplyList", params, new HttpUrlConnection.CallBack() {
			
			@Override
			public void success(String result) {
				// The same request serves header and footer pulls, so both indicators are stopped
				// whichever pull started it; fail() does the same.
				mPullToRefreshView.onHeaderRefreshComplete();
				mPullToRefreshView.onFooterRefreshComplete();
				try {
					List<Reply> list = Reply.parse(result);
					// An empty page only shows a toast and leaves the adapter untouched, so
					// pulling up past the last page keeps the rows already loaded.
					if (list.size() == 0) {
						Toaster.showToast(activity, "没有答复信息");
					}else {
						if (flagIsFresh) {
							adapter.refreshDatas(list);
						}else {
							adapter.loadMoreDatas(list);
						}
					}
				} catch (JSONException e) {
					Toaster.showToast(activity, "数据解析异常！");
				}
			}
			
			@Override
			public void fail() {
				mPullToRefreshView.onHeaderRefreshComplete();
				mPullToRefreshView.onFooterRefreshComplete();
			}
		});
	}
	private void initBestReply() {
		HttpUrlConnection httpUrlConnection = new HttpUrlConnection();
		httpUrlConnection.netBack("http://law.example:81/Service.asmx/GetBestReplyInfo", bestReplyParams, new HttpUrlConnection.CallBack() {
			
			@Override
			public void success(String result) {
				Log.i("json1", result);
				try {
					reply = Reply.parseReply(result);
					// Without a best reply, both best-answer sections (rl4 and rl5) are hidden.
					if (reply == null) {
						findViewById(R.id.answer_detail_rl4).setVisibility(View.GONE);
						findViewById(R.id.answer_detail_rl5).setVisibility(View.GONE);
					}else {
						initBestAnswer();
					}
				} catch (JSONException e) {
					Toaster.showToast(activity, "数据解析异常！");
				}
			}
			
			@Override
			public void fail() {
				
			}
		});
	}
	private void initAnswer() {
		ImageView questionerIcon = (ImageView) findViewById(R.id.answer_detail_questioner_icon);
		TextView questionTitle = (TextView) findViewById(R.id.answer_detail_question_title);
		TextView questionerName = (TextView) findViewById(R.id.answer_detail_questioner_name);
		TextView questionTime = (TextView) findViewById(R.id.answer_detail_question_time);
		focus_count = (TextView) findViewById(R.id.answer_detail_focus_count);
		answer_count = (TextView) findViewById(R.id.answer_detail_answer_count);
		question_detail = (TextView) findViewById(R.id.answer_detail_question_detail);
		textAll = findViewById(R.id.answer_detail_rl3);
		findViewById(R.id.answer_detail_rl3).setOnClickListener(this);
		textAll.setOnClickListener(this);
		
		List<TextView> list = new ArrayList<TextView>();
		list.add((TextView) findViewById(R.id.answer_detail_type1));
		list.add((TextView) findViewById(R.id.answer_detail_type2));
		list.add((TextView) findViewById(R.id.answer_detail_type3));
		// Reveals one label per case type, in order; labels past the list's size keep their layout
		// visibility.
		for (int i = 0; i < answer.caseTypes.size(); i++) {
			list.get(i).setVisibility(View.VISIBLE);
			list.get(i).setText(answer.caseTypes.get(i));
		}
		ImageLoader.getInstance().displayImage("http://law.example:81/UpLoadFile/Image/" + answer.imgFileName, questionerIcon);
		questionTitle.setText(answer.title);
		questionerName.setText(answer.nickName);
		try {
			// If the send time cannot be parsed, the time view keeps its layout text.
			questionTime.setText(TimeUtils.getTime(answer.sendTime));
		} catch (ParseException e) {
			e.printStackTrace();
		}
		focus_count.setText(answer.count2+"人关注");
		answer_count.setText(answer.count3+"人回答");
		// Memos under 40 characters are shown whole with the expander hidden. Longer ones are cut:
		// a 50-character memo shows its first 36 characters plus "..." and the rl3 row toggles it.
		if (answer.memo.length() < 40) {
			textAll.setVisibility(View.GONE);
			question_detail.setText(answer.memo);
		}else {
			textAll.setVisibility(View.VISIBLE);
			flagTextAll = false;
			question_detail.setText(answer.memo.substring(0, 36)+"...");
		}
	}
	public void initBestAnswer(){
		findViewById(R.id.answer_detail_rl4).setVisibility(View.VISIBLE);
		findViewById(R.id.answer_detail_rl5).setVisibility(View.VISIBLE);
		ImageView bestImg = (ImageView) findViewById(R.id.answer_detail_best_img);
		TextView bestName = (TextView) findViewById(R.id.answer_detail_best_name);
		TextView bestWorkedTime = (TextView) findViewById(R.id.answer_detail_best_worked_time);
		ImageView likeImg = (ImageView) findViewById(R.id.answer_detail_like_img);
		TextView likeCount = (TextView) findViewById(R.id.answer_detail_like_count);
		TextView bestWorkedPlace = (TextView) findViewById(R.id.answer_detail_best_worked_place);
		TextView bestText = (TextView) findViewById(R.id.answer_detail_best_text);
		
		ImageLoader.getInstance().displayImage("http://law.example:81/UpLoadFile/Image/" + reply.ImgFileName, bestImg);
		bestName.setText(reply.NickName);
		try {
			bestWorkedTime.setText(TimeUtils.getWorkAge(reply.WorkAge));
		} catch (ParseException e) {
			bestWorkedTime.setText("");
			e.printStackTrace();
		}
		// A ClickGoodFlag of 1 picks the praise2 drawable; any other value picks praise1.
		likeImg.setBackgroundResource(reply.ClickGoodFlag==1?R.drawable.information_comment_praise2:R.drawable.information_comment_praise1);
		likeCount.setText(reply.ClickGoodCount+"");
		bestWorkedPlace.setText(reply.UnitName);
		bestText.setText(reply.ReplyMemo);
	}
	private void setPostGetNewsList() {
		// Each map is filled once here; later code changes only params' AData3, AData4 of
		// sendReplyParams and collectParams, and AData5 of collectParams. 999999 is the AData3
		// used for the first page, and the header refresh sets it again.
		params.put("AData1", 3);
		params.put("AData2", answer.id);
		params.put("AData3", 999999);
		params.put("AData4", 1);
		params.put("AData5", Login.userid);
		
		bestReplyParams.put("AData1", answer.id);
		
		params2.put("AData1", Login.userid);
		params2.put("AData2", 5);
		
		sendReplyParams.put("AData1", Login.userid);
		sendReplyParams.put("AData2", 3);
		sendReplyParams.put("AData3", answer.id);
		sendReplyParams.put("AData5", "");
		
		collectParams.put("AData1", Login.userid);
		collectParams.put("AData2", 3);
		collectParams.put("AData3", answer.id);
		collectParams.put("AData4", answer.title);
		
		questionInfoParams.put("AData1", answer.id);
		questionInfoParams.put("AData2", Login.userid);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.answer_return_imageView1:
			finish();
			break;
		case R.id.answer_detail_collect:
			collection();
			break;
		case R.id.answer_detail_reply:
			String text = editText.getText().toString();
			// Empty input sends nothing; otherwise the text replaces AData4 before each send.
			if (TextUtils.isEmpty(text)) {
				Toaster.showToast(activity, "请输入评论内容");
			}else {
				sendReplyParams.put("AData4", text);
				sendReply();
			}
			break;
		case R.id.answer_detail_rl3:
			ImageView iv = (ImageView) findViewById(R.id.answer_detail_imageView2);
			// This row is visible only for memos of 40 or more characters, so cutting at 36 always
			// has enough characters.
			if (flagTextAll) {
				question_detail.setText(answer.memo.substring(0, 36)+"...");
				iv.setBackgroundResource(R.drawable.my_favorite_unfold);
			}else {
				iv.setBackgroundResource(R.drawable.my_favorite_fold);
				question_detail.setText(answer.memo);
			}
			flagTextAll = !flagTextAll;
			break;
		}
	}
	private void collection() {
		// The title is put again because the answer object may have been replaced by the parsed
		// one.
		collectParams.put("AData4", answer.title);
		// Sends the opposite of the current state: a flag of 0 sends 1 and a flag of 1 sends 0, so
		// the flag is expected to hold only 0 or 1.
		collectParams.put("AData5", 1-answer.collectionFlag);
		HttpUrlConnection httpUrlConnection = new HttpUrlConnection();
		httpUrlConnection.netBack("http://law.example:81/Service.asmx/CollectionObject", collectParams, new HttpUrlConnection.CallBack() {
			
			@Override
			public void success(String result) {
				String jsonResult = new XmlStrChangeToJsonStr(result).getJsonStr();
				if ("1".equals(jsonResult)) {
					flagAnswerChange = true;
					Toaster.showToast(activity, "操作成功");
					// Local state flips only on a "1" reply, and the follower count moves by one
					// so the label matches without refetching.
					answer.collectionFlag = 1-answer.collectionFlag;
					if (answer.collectionFlag == 0) {
						collectText.setText("收藏");
						answer.count2 --;
						focus_count.setText(answer.count2+"人关注");
					}else {
						collectText.setText("已收藏");
						answer.count2 ++;
						focus_count.setText(answer.count2+"人关注");
					}
				}else if ("0".equals(jsonResult)) {
					Toaster.showToast(activity, "操作失败");
				}
			}
			
			@Override
			public void fail() {
				
			}
		});
	}
	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		// Pages by the last loaded reply: if the last row's ReplyID is 120, the next request
		// carries AData3 = 120. With no rows, AData3 keeps its previous value.
		if (adapter.getCount() > 0) {
			params.put("AData3", adapter.getItem(adapter.getCount()-1).ReplyID);
		}
		flagIsFresh = false;
		initAllReply();
	}
	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		// Resets the paging anchor so the request returns the first page, which replaces the rows
		// because flagIsFresh is true.
		params.put("AData3", 999999);
		flagIsFresh = true;
		initAllReply();
	}
}
