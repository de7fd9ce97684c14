/*
 * Lets the user write a question with a title, details and one or more case types picked in
 * ChooseCaseTypeActivity, then posts it. The chosen type names and ids come back through
 * onActivityResult; the names feed the adapter and the ids are kept for sending. sendQuestion
 * checks the input, joins the ids into a comma-separated string, adds it with the title and
 * details to the map that initMap seeded with the user id, and posts it, closing the screen when
 * the result is "1".
 */
package com.tordelia.law.askanswer;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.tordelia.law.R;
import com.tordelia.law.adapter.QuestionTypeAdapter;
import com.tordelia.law.http.HttpUrlConnection;
import com.tordelia.law.setting.userinfo.ChooseCaseTypeActivity;
import com.tordelia.law.utils.Login;
import com.tordelia.law.utils.ToastUtils;
import com.tordelia.law.utils.XmlStrChangeToJsonStr;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 发表提问
 *
 */
public class AskQuestionActivity extends Activity implements View.OnClickListener {
	
	Activity activity;
	TextView textSend;
	ListView listView;
	QuestionTypeAdapter adapter;
	EditText editTitle,editDetails;
	HashMap<String, Object> params;
	/**
	 * Type names and ids from the chooser; each accepted result replaces both lists as a whole.
	 */
	ArrayList<String> list = new ArrayList<String>();
	ArrayList<Integer> listType = new ArrayList<Integer>();
	View back;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ask_question);
		activity = this;
		initMap();
		
		adapter = new QuestionTypeAdapter();
		listView = (ListView)findViewById(R.id.ask_question_listview);
		listView.setAdapter(adapter);
		
		back = findViewById(R.id.ask_question_ll1);
		textSend = (TextView)findViewById(R.id.top_search_text_send);
		editTitle = (EditText)findViewById(R.id.ask_question_editText1);
		editDetails = (EditText)findViewById(R.id.ask_question_editText2);
		
		back.setOnClickListener(this);
		textSend.setOnClickListener(this);
		findViewById(R.id.ask_question_rl4).setOnClickListener(this);
	}

	private void initMap() {
		params = new HashMap<String, Object>();
		params.put("AData1", Login.userid);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ask_question_ll1:
			finish();
			break;
			
		case R.id.top_search_text_send:
			sendQuestion();
			break;
			
		case R.id.ask_question_rl4:
			chooseType();
			break;
		default:
			break;
		}
	}
	
	/*
	 * 选择类型
	 */
	private void chooseType() {
		Intent intent=new Intent(AskQuestionActivity.this,ChooseCaseTypeActivity.class);
		startActivityForResult(intent, 256);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only request code 256 with result code 102 is accepted, so any other result keeps the
		// earlier selection.
		if (requestCode==256&&resultCode==102) {
			list=data.getStringArrayListExtra("casekindStr");
			listType=data.getIntegerArrayListExtra("casekindId");
			// An empty name list leaves the adapter showing the earlier names, even though
			// listType has already been replaced.
			if (list.size()>0) {
				adapter.refreshDatas(list);
			}
		}
	}
	
	/*
	 * 发送问题
	 */
	private void sendQuestion() {
		String title = editTitle.getText().toString();
		String details=editDetails.getText().toString();
		// Checks run in order title, details, type, and only the first one that fails is reported.
		if (TextUtils.isEmpty(title)) {
			ToastUtils.toastUtils(activity, "请输入问题标题");
			return;
		}else if (TextUtils.isEmpty(details)) {
			ToastUtils.toastUtils(activity, "请输入问题内容");
			return;
		}else if (listType.size()<1) {
			ToastUtils.toastUtils(activity, "请选择分类");
			return;
		}
		// Example: ids [2, 5, 7] with three names give "2,", then "2,5,", then "2,5,7".
		String strType="";
		for (int i = 0; i < listType.size(); i++) {
			if (i<list.size()-1) {
				strType+=listType.get(i)+",";
			}else {
				strType+=listType.get(i);
			}
		}
		params.put("AData2", title);
		params.put("AData3", details);
		params.put("AData4", strType);
		HttpUrlConnection httpUrlConnection = new HttpUrlConnection();
		String url = "http://api.example:81/LawService.asmx/SendQuestions";
		httpUrlConnection.netBack(url, params, new HttpUrlConnection.CallBack() {
			@Override
			public void success(String response) {
				String result = new XmlStrChangeToJsonStr(response).getJsonStr();
				// Any result other than "1" counts as failure here.
				if ("1".equals(result)) {
					ToastUtils.toastUtils(activity, "发表提问成功");
					finish();
				}else {
					ToastUtils.toastUtils(activity, "发表提问失败");
				}
			}

			@Override
			public void fail() {
				// A failed request only shows a toast; the screen stays open so the user can send
				// again.
				ToastUtils.toastUtils(activity, "发送申请失败！");
			}
		});
	}
}
