/*
 * Shows the replies to one news item in a pull-to-refresh list, ordered either by time or by
 * popularity. Two parallel request paths share one adapter: the time path fills params and list,
 * the hot path fills params2 and list2, and whichever response arrived last is what the adapter
 * displays. The radio group and the pull gestures pick the path through flagLeft, while pullDown
 * decides whether a request restarts the list or appends a page after the last loaded reply ID.
 * Each response is XML converted to JSON, and its ReplyList array is turned into NewsComment rows.
 */
package com.tordelia.law.news;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.tordelia.law.R;
import com.tordelia.law.adapter.CommentListAdapter;
import com.tordelia.law.bean.NewsComment;
import com.tordelia.law.define.controller.listview.PullToRefreshView;
import com.tordelia.law.http.HttpUrlConnection;
import com.tordelia.law.utils.Login;
import com.tordelia.law.utils.XmlStrChangeToJsonStr;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CommentDetailsActivity extends Activity implements View.OnClickListener,
		PullToRefreshView.OnFooterRefreshListener, PullToRefreshView.OnHeaderRefreshListener {
	ImageView returnIcon ;
	RadioGroup orderRadioGroup ;
	RadioButton orderTimeBtn ,orderHotBtn;
	PullToRefreshView dragPullToRefresh ;
	ListView lv ;
	CommentListAdapter adapter ;
	/**
	 * Rows for time order, kept apart from list2 so each order pages from its own last reply ID.
	 */
	List<NewsComment> list = new ArrayList<NewsComment>();
	List<NewsComment> list2 = new ArrayList<NewsComment>();
	/**
	 * Scratch reference shared by both callbacks; each parsed row gets a fresh instance before it
	 * is filled.
	 */
	NewsComment comment ;
	Context mContext;
	/**
	 * Request fields for time order; params2 holds the same keys for hot order.
	 */
	Map<String, Object> params = new HashMap<String, Object>();
	Map<String, Object> params2 = new HashMap<String, Object>();
	SharedPreferences SP ; 
	String regID ;
	String url = "http://service.example:81/Service.asmx/GetReplyList";
	long newsID ;
	boolean flagLeft = true ;	//true为按时间排序，false为按热度排序
	/**
	 * Starts true for the first load, becomes false after a footer pull; it is read again when the
	 * response arrives to decide whether the first row clears the list.
	 */
	boolean pullDown = true ;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_comment_details);
		mContext = this;
		// The adapter starts on the time-order list, which is also the first request initEvent
		// sends.
		adapter = new CommentListAdapter(list, mContext);
		regID = Login.userid;
		Intent it = getIntent();
		// The extra must be stored as an int; it is widened to long and sent as AData2.
		newsID = it.getExtras().getInt("newsId");
		// Order matters: initFind binds the views that initData and initEvent use.
		initFind();
		initData();
		initEvent();
	}
	private void initFind(){
		returnIcon = (ImageView) findViewById(R.id.comment_return_imageView1);
		returnIcon.setOnClickListener(this);
		lv = (ListView) findViewById(R.id.comment_listView1);
		orderRadioGroup = (RadioGroup) findViewById(R.id.order_radioGroup1);
		orderTimeBtn = (RadioButton) findViewById(R.id.order_time_radio0);
		orderHotBtn = (RadioButton) findViewById(R.id.order_hot_radio1);
		dragPullToRefresh = (PullToRefreshView) findViewById(R.id.pull_to_refresh_view);
		// The load-more footer stays hidden until a response brings the list to at least 8 rows.
		dragPullToRefresh.mFooterView.setVisibility(View.INVISIBLE);
	}
	private void initData(){
		dragPullToRefresh.setOnHeaderRefreshListener(this);
		dragPullToRefresh.setOnFooterRefreshListener(this);
		lv.setAdapter(adapter);
	}
	private void initEvent(){
		// Initial load in time order, matching the starting value of flagLeft.
		commentOrderTime();
		orderRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
				case R.id.order_time_radio0:
					// Switching order reuses the current pullDown value, so after a footer pull
					// the switch pages from that order's last reply instead of reloading from the
					// start.
					commentOrderTime();
					lv.setSelection(0);//listView选中第一项 
					orderHotBtn.setBackgroundColor(Color.parseColor("#ffffff"));
					orderTimeBtn.setBackgroundColor(Color.parseColor("#2785f2"));
					orderTimeBtn.setTextColor(Color.parseColor("#ffffff"));
					orderHotBtn.setTextColor(Color.parseColor("#2785f2"));
					// Recorded so later pulls page the time-order list.
					flagLeft = true ;
					break;
				case R.id.order_hot_radio1:
					commentOrderHot();
					lv.setSelection(0);//listView选中第一项
					orderHotBtn.setBackgroundColor(Color.parseColor("#2785f2"));
					orderTimeBtn.setBackgroundColor(Color.parseColor("#ffffff"));
					orderTimeBtn.setTextColor(Color.parseColor("#2785f2"));
					orderHotBtn.setTextColor(Color.parseColor("#ffffff"));
					// Recorded so later pulls page the hot-order list.
					flagLeft = false ;
					break;
				default:
					break;
				}
			}
		});
	}
	//请求时间排序评论
	private void commentOrderTime(){
		// Resets all five fields, so AData3 is already 100000 before the branch below.
		setPostLookCommentOrderByTime();
		if (pullDown) {
			params.put("AData3", 100000);
		}else{
			// Paging continues after the last loaded reply: if the last row has CommentID 57,
			// AData3 becomes 57. On an empty list AData3 keeps the 100000 set above.
			if(list.size()>0){
				params.put("AData3", list.get(list.size()-1).CommentID);
			}
		}
		HttpUrlConnection hct = new HttpUrlConnection();
		hct.netBack(url, params, new HttpUrlConnection.CallBack() {
			@Override
			public void success(String result) {
				// Both header and footer are told to stop, so the callback need not know which
				// gesture started the request.
				dragPullToRefresh.onHeaderRefreshComplete();
				dragPullToRefresh.onFooterRefreshComplete();
				String jsonS;
				try {
					 jsonS =new JSONObject(new XmlStrChangeToJsonStr(result).getJsonStr()).optString("ReplyList");
					JSONArray jsonArray = new JSONArray(jsonS);
					Log.i("jsonarray", jsonArray.length()+"changdu");
							for (int i = 0; i < jsonArray.length(); i++) {
								// The list is cleared only once a fresh load returns at least one
								// row; an empty refresh result leaves the old rows in place.
								if (pullDown && i==0) {
									list.clear();
								}
								comment = new NewsComment();
								JSONObject jsonObject = jsonArray.getJSONObject(i);
								comment.CommentTime = jsonObject.getString("ReplyTime");
								comment.CommentMemo = jsonObject.getString("ReplyMemo");
								comment.ClickGoodCount = jsonObject.getInt("ClickGoodCount");
								comment.NickName = jsonObject.getString("NickName");
								comment.WorkAge = jsonObject.getString("WorkAge");
								comment.PhotoFileName = jsonObject.getString("ImgFileName");
								comment.CommentID = jsonObject.getInt("ReplyID");
								comment.ClickGoodFlag = jsonObject.getInt("ClickGoodFlag");
								if (comment.ClickGoodFlag==1) {//判断是否已赞过，如果赞过，设置已赞标志
									comment.isPraise = true;
								}
								comment.ClickGoodCount = jsonObject.getInt("ClickGoodCount");
								// Every row carries the current user's ID.
								comment.RegID=regID;
								list.add(comment);
							}
							// The count is of all rows held, not of this page: 5 rows hide the
							// footer, 8 or more show it.
							if (list.size()<8) {
								dragPullToRefresh.mFooterView.setVisibility(View.INVISIBLE);
							}else {
								dragPullToRefresh.mFooterView.setVisibility(View.VISIBLE);
							}
							// Points the shared adapter at this list, so the last completed
							// request decides which order is on screen.
							adapter.setList(list);
							adapter.notifyDataSetChanged();
				} catch (JSONException e) {
					e.printStackTrace();
					dragPullToRefresh.onHeaderRefreshComplete();
					dragPullToRefresh.onFooterRefreshComplete();
				}
			}
			@Override
			public void fail() {
				// A network failure only stops the refresh indicators and leaves the list
				// untouched.
				dragPullToRefresh.onHeaderRefreshComplete();
				dragPullToRefresh.onFooterRefreshComplete();
			}
		});
	}
	//请求热度排序评论
	private void commentOrderHot(){
		// Same flow as commentOrderTime but on params2 and list2, so hot-order paging is
		// independent of time-order paging.
		setPostLookCommentOrderByHot();
		if (pullDown) {
			params2.put("AData3", 100000);
		}else{
			if (list2.size()>0) {
				params2.put("AData3", list2.get(list2.size()-1).CommentID);
			}
		}
		HttpUrlConnection hct = new HttpUrlConnection();
		hct.netBack(url, params2, new HttpUrlConnection.CallBack() {
			@Override
			public void success(String result) {
				dragPullToRefresh.onHeaderRefreshComplete();
				dragPullToRefresh.onFooterRefreshComplete();
				String jsonS;
				try {
					 jsonS =new JSONObject(new XmlStrChangeToJsonStr(result).getJsonStr()).optString("ReplyList");
					JSONArray jsonArray = new JSONArray(jsonS);
					Log.i("jsonarray", jsonArray.length()+"changdu");
							for (int i = 0; i < jsonArray.length(); i++) {
								if (pullDown && i==0) {
									list2.clear();
								}
								comment = new NewsComment();
								JSONObject jsonObject = jsonArray.getJSONObject(i);
								comment.CommentTime = jsonObject.getString("ReplyTime");
								comment.CommentMemo = jsonObject.getString("ReplyMemo");
								comment.ClickGoodCount = jsonObject.getInt("ClickGoodCount");
								comment.NickName = jsonObject.getString("NickName");
								comment.WorkAge = jsonObject.getString("WorkAge");
								comment.PhotoFileName = jsonObject.getString("ImgFileName");
								comment.CommentID = jsonObject.getInt("ReplyID");
								comment.ClickGoodFlag = jsonObject.getInt("ClickGoodFlag");
								if (comment.ClickGoodFlag==1) {//判断是否已赞过，如果赞过，设置已赞标志
									comment.isPraise = true;
								}
								comment.ClickGoodCount = jsonObject.getInt("ClickGoodCount");
								comment.RegID=regID;
								list2.add(comment);
							}
							if (list2.size()<8) {
								dragPullToRefresh.mFooterView.setVisibility(View.INVISIBLE);
							}else {
								dragPullToRefresh.mFooterView.setVisibility(View.VISIBLE);
							}
							adapter.setList(list2);
							adapter.notifyDataSetChanged();
						
				} catch (JSONException e) {
					e.printStackTrace();
					dragPullToRefresh.onHeaderRefreshComplete();
					dragPullToRefresh.onFooterRefreshComplete();
				}
			}
			@Override
			public void fail() {
				dragPullToRefresh.onHeaderRefreshComplete();
				dragPullToRefresh.onFooterRefreshComplete();
			}
		});
	}
	
	//设置热度排序评论请求参数的辅助方法
	private void setPostLookCommentOrderByHot(){
		// AData4 is the only field that differs from the time-order request: 2 here, 1 there.
		params2.put("AData1", 1);
		params2.put("AData2", newsID);
		params2.put("AData3", 100000);
		params2.put("AData4", 2);
		params2.put("AData5", regID);
	}
	//设置时间排序评论请求参数的辅助方法
	private void setPostLookCommentOrderByTime(){
		params.put("AData1", 1);
		params.put("AData2", newsID);
		params.put("AData3", 100000);
		params.put("AData4", 1);
		params.put("AData5", regID);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.comment_return_imageView1 :
			finish();
			break;

		default:
			break;
		}
	}
	
	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		// Load more: appends after the last reply of whichever order is active.
		pullDown = false ;
		if(flagLeft){
			commentOrderTime();
		}else {
			commentOrderHot();
		}
		
	}
	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		// Refresh: restarts the active order from its first page.
		pullDown = true ;
		if(flagLeft){
			commentOrderTime();
		}else {
			commentOrderHot();
		}
	}
	
}
