/*
 * Shows one question received in the launching intent as an Answer, together with its best reply
 * and a paged list of all replies, and lets the user post a reply or toggle whether the question
 * is collected. init finds the views and sets the listeners, fills all request parameter maps,
 * then starts the asker-info, best-reply and reply-list requests and fills the question header
 * from the intent data. Each request goes through HttpUrlConnection.netBack, and its success
 * callback updates the adapter or the counter views. Header and footer pull-to-refresh both reuse
 * initAllReply and differ only in the AData3 value and flagIsFresh. flagAnswerChange is set after
 * a successful reply or collection toggle.
 */
package com.tordelia.law.askanswer;

import android.app.Activity;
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
 * 问题回复详情
 *
 */
public class ActivityAnswerDetails extends Activity implements View.OnClickListener,PullToRefreshView.OnHeaderRefreshListener,PullToRefreshView.OnFooterRefreshListener{
	
	/**
	 * Kept so the anonymous request callbacks have a context for their toasts.
	 */
	Activity activity;
	PullToRefreshView mPullToRefreshView;
	/**
	 * Set by the best-reply request; initBestAnswer reads its fields, so it may only run after a
	 * non-null parse.
	 */
	public Reply reply;
	AnswerDetailsAdapter adapter;
	Answer answer;
	TextView focus_count,answer_count,question_detail;
	/**
	 * Parameters of the reply-list request; AData3 is rewritten by each header or footer refresh
	 * before the request is sent again.
	 */
	Map<String, Object> params;
	Map<String, Object> bestReplyParams;
	Map<String, Object> params2;
	Map<String, Object> sendReplyParams;
	Map<String, Object> collectParams;
	Map<String, Object> questionInfoParams;
	TextView collectText;
	EditText editText;
	//所有回复标题下拉刷新或者上滑获取更多的标志
	boolean flagIsFresh=true;
	//收藏或回复成功后置为true
	boolean flagAnswerChange = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_answer_details);
		init();
	}

	/*
	 * 初始化数据
	 */
	private void init() {
		activity = this;
		// Every later step reads fields of answer, so the intent must carry a serialized Answer
		// under "answer".
		answer = (Answer) getIntent().getSerializableExtra("answer");
		params = new HashMap<String, Object>();
		bestReplyParams= new HashMap<String, Object>();
		params2= new HashMap<String, Object>();
		sendReplyParams= new HashMap<String, Object>();
		collectParams= new HashMap<String, Object>();
		questionInfoParams= new HashMap<String, Object>();
		
		mPullToRefreshView = (PullToRefreshView)findViewById(R.id.answer_detail_RefreshView);
		mPullToRefreshView.setOnHeaderRefreshListener(this);
		mPullToRefreshView.setOnFooterRefreshListener(this);
		TextView textView = (TextView)findViewById(R.id.answer_user_name);
		textView.setText(answer.nickName+"的提问");
		
		MyListView listView = (MyListView)findViewById(R.id.answer_detail_listView1);
		adapter = new AnswerDetailsAdapter(this);
		listView.setAdapter(adapter);
		
		collectText = (TextView)findViewById(R.id.answer_detail_collect);
		editText = (EditText)findViewById(R.id.answer_detail_reply_text);
		findViewById(R.id.answer_return_imageView1).setOnClickListener(this);
		findViewById(R.id.answer_detail_reply).setOnClickListener(this);
		collectText.setOnClickListener(this);
		
		// A collectionFlag of 0 shows the uncollected label and any other value the collected one,
		// matching the check collection() makes after toggling.
		if (answer.collectionFlag==0) {
			collectText.setText("收藏");
		}else {
			collectText.setText("已收藏");
		}
		
		// Must run before the requests below, since each request reads a map that this call fills
		// from answer.id and Login.userid.
		setPostGetNewsList();
		initAskerId();
		// Also binds focus_count and answer_count, which the reply and collection callbacks later
		// write to.
		initAnswer();
				
		initBestReply();
		
		initAllReply();
	}
	
	private void initAskerId() {
		HttpUrlConnection httpUrlConnection = new HttpUrlConnection();
		String url = "http://api.example:81/LawService.asmx/GetQuestionsInfo";
		httpUrlConnection.netBack(url, questionInfoParams, new HttpUrlConnection.CallBack() {
			@Override
			public void success(String response) {
				Log.i("json1", response);
				try {
					// The asker's regID is handed to the adapter only when parsing yields an
					// Answer; a JSON error is only printed and the list is left as it was.
					Answer a = Answer.parseAnswer(response);
					if (a!=null) {
						adapter.askerID = a.regID;
						adapter.notifyDataSetChanged();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void fail() {
				
			}
		});
	}
	
	/*
	 * 发表评论
	 */
	private void sendReply() {
		HttpUrlConnection httpUrlConnection = new HttpUrlConnection();
		String url = "http://api.example:81/LawService.asmx/SendReply";
		httpUrlConnection.netBack(url, sendReplyParams, new HttpUrlConnection.CallBack() {
			@Override
			public void success(String response) {
				String result = new XmlStrChangeToJsonStr(response).getJsonStr();
				// "1" means success and "0" failure; any other result shows nothing.
				if ("1".equals(result)) {
					CommonUtil.hideSoftInput(editText);
					flagAnswerChange = true;
					Toaster.showToast(activity, "评论成功");
					// The answer count is raised locally instead of being fetched again, and the
					// header refresh then reloads the reply list from its first page.
					answer.count3++;
					answer_count.setText(answer.count3+"人回答");
					onHeaderRefresh(mPullToRefreshView);
					editText.setText("");
				}else if("0".equals(result)){
					Toaster.showToast(activity, "评论失败");
				}
			}

			@Override
			public void fail() {
			}
		});
	}
	/*
	 * 获取所有回复
	 */
	private void initAllReply() {
		HttpUrlConnection httpUrlConnection = new HttpUrlConnection();
		String url = "http://api.example:81/LawService.asmx/GetReplyList";
		httpUrlConnection.netBack(url, params, new HttpUrlConnection.CallBack() {
			@Override
			public void success(String response) {
				// Both completions are signalled because the same callback serves header and
				// footer refreshes.
				mPullToRefreshView.onHeaderRefreshComplete();
				mPullToRefreshView.onFooterRefreshComplete();
				try {
					List<Reply> list = Reply.parse(response);
					// An empty page only shows a toast and leaves the adapter untouched, so
					// loading more past the end keeps the rows already shown.
					if (list.size()==0) {
						Toaster.showToast(activity, "没有答复信息");
					}else {
						// The caller sets flagIsFresh: true replaces the rows, false appends them.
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
		String url = "http://api.example:81/LawService.asmx/GetBestReplyInfo";
		httpUrlConnection.netBack(url, bestReplyParams, new HttpUrlConnection.CallBack() {
			@Override
			public void success(String response) {
				Log.i("json1", response);
				try {
					reply = Reply.parseReply(response);
					// With no best reply both best-answer rows are hidden; initBestAnswer makes
					// them visible again when one exists.
					if (reply==null) {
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
	
	/*
	 * 初始化提问信息
	 */
	private void initAnswer() {
		ImageView img = (ImageView)findViewById(R.id.answer_detail_questioner_icon);
		TextView title = (TextView)findViewById(R.id.answer_detail_question_title);
		TextView name = (TextView)findViewById(R.id.answer_detail_questioner_name);
		TextView time = (TextView)findViewById(R.id.answer_detail_question_time);
		focus_count = (TextView)findViewById(R.id.answer_detail_focus_count);
		answer_count = (TextView)findViewById(R.id.answer_detail_answer_count);
		question_detail = (TextView)findViewById(R.id.answer_detail_question_detail);
		List<TextView> list = new ArrayList<TextView>();
		list.add((TextView)findViewById(R.id.answer_detail_type1));
		list.add((TextView)findViewById(R.id.answer_detail_type2));
		list.add((TextView)findViewById(R.id.answer_detail_type3));
		// Each case type fills the next of the three type labels in order and makes it visible;
		// labels with no type keep the visibility the layout gives them.
		for (int i = 0; i < answer.caseTypes.size(); i++) {
			list.get(i).setVisibility(View.VISIBLE);
			list.get(i).setText(answer.caseTypes.get(i));
		}
		ImageLoader.getInstance().displayImage("http://api.example:81/UpLoadFile/Image/"+answer.imgFileName, img);
		
		title.setText(answer.title);
		name.setText(answer.nickName);
		
		
		try {
			// If the send time cannot be parsed the time view keeps its layout text.
			time.setText(TimeUtils.getSecond(answer.sendTime));
		} catch (ParseException e) {
			e.printStackTrace();
		}
		focus_count.setText(answer.count2+"人关注");
		answer_count.setText(answer.count3+"人回答");
		question_detail.setText(answer.memo);
		
	}
	
	/*
	 * 初始化最佳回答
	 */
	public void initBestAnswer() {
		findViewById(R.id.answer_detail_rl4).setVisibility(View.VISIBLE);
		findViewById(R.id.answer_detail_rl5).setVisibility(View.VISIBLE);
		ImageView img = (ImageView)findViewById(R.id.answer_detail_best_img);
		TextView nameText = (TextView)findViewById(R.id.answer_detail_best_name);
		TextView yearText = (TextView)findViewById(R.id.answer_detail_best_worked_time);
		ImageView likeImg = (ImageView)findViewById(R.id.answer_detail_like_img);
		TextView likeCount = (TextView)findViewById(R.id.answer_detail_like_count);
		TextView placeText = (TextView)findViewById(R.id.answer_detail_best_worked_place);
		TextView replyText = (TextView)findViewById(R.id.answer_detail_best_text);
		
		ImageLoader.getInstance().displayImage("http://api.example:81/UpLoadFile/Image/"+reply.ImgFileName, img);
		nameText.setText(reply.NickName);
		try {
			// An unparsable work age clears the text rather than leaving the layout default.
			yearText.setText(TimeUtils.getWorkAge(reply.WorkAge));
		} catch (ParseException e) {
			yearText.setText("");
			e.printStackTrace();
		}
		// A ClickGoodFlag of 1 selects the praise2 drawable; any other value selects praise1.
		likeImg.setBackgroundResource(reply.ClickGoodFlag==1?R.drawable.information_comment_praise2:R.drawable.information_comment_praise1);
		likeCount.setText(reply.ClickGoodCount+"");
		placeText.setText(reply.UnitName);
		replyText.setText(reply.ReplyMemo);
	}
	
	/**
	 * Fills every request map once from the question id and Login.userid. The reply list starts
	 * with AData3 set to 999999, the same value the header refresh restores. AData4 of the
	 * send-reply map is left to onClick, which puts the typed comment there before each send.
	 */
	private void setPostGetNewsList() {
		params.put("AData1", 3);
		params.put("AData2", answer.id);
		params.put("AData3", 999999);
		params.put("AData4", 1);
		params.put("AData5", Login.userid);
		
		bestReplyParams.put("AData1", answer.id);
		
		params2.put("AData1", Login.userid);  
		params2.put("AData2",5);  
		
		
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
			// An empty comment is rejected with a toast before any request is made.
			String comment = editText.getText().toString();
			if (TextUtils.isEmpty(comment)) {
				Toaster.showToast(activity, "请输入评论内容");
				return;
			}
			sendReplyParams.put("AData4", comment);
			sendReply();
			break;

		default:
			break;
		}
	}
	
	/*
	 * 收藏
	 */
	private void collection() {
		
		collectParams.put("AData4", answer.title);
		// The request asks for the opposite of the current flag: with collectionFlag 0 it sends 1,
		// and on success the flag becomes 1, the label shows collected and count2 goes up by one.
		collectParams.put("AData5",1-answer.collectionFlag);
		HttpUrlConnection httpUrlConnection = new HttpUrlConnection();
		String url = "http://api.example:81/LawService.asmx/CollectionObject";
		httpUrlConnection.netBack(url, collectParams, new HttpUrlConnection.CallBack() {
			@Override
			public void success(String response) {
				String result = new XmlStrChangeToJsonStr(response).getJsonStr();
				if ("1".equals(result)) {
					flagAnswerChange =true;
					Toaster.showToast(activity, "操作成功");
					// The local flag and the follow count change only after the server reports
					// success, so a failed call leaves the label and count as they were.
					answer.collectionFlag = 1-answer.collectionFlag;
					if (answer.collectionFlag==0) {
						collectText.setText("收藏");
						answer.count2 --;
						focus_count.setText(answer.count2+"人关注");
					}else {
						collectText.setText("已收藏");
						answer.count2 ++;
						focus_count.setText(answer.count2+"人关注");
					}
				}else if("0".equals(result)){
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
		// Paging continues from the ReplyID of the last row shown; with an empty adapter AData3
		// keeps whatever value it already had.
		if (adapter.getCount()>0) {
			Reply lastReply = adapter.getItem(adapter.getCount()-1);
			params.put("AData3", lastReply.ReplyID);
		}
		flagIsFresh = false;
		initAllReply();
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		// Restores the starting AData3 value so the reload begins from the first page and replaces
		// the rows.
		params.put("AData3", 999999);
		flagIsFresh = true;
		initAllReply();
	}
	
}
