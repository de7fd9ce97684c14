/*
 * Searches court judgments by keyword and lists the results, and tapping a row opens
 * TrialDetailActivity for that judgment. The search icon reads the text box and shows a prompt if
 * the box is empty. Otherwise it calls RequestPost, and in both cases it then hides the soft
 * keyboard. RequestPost fills the shared params map through getParams_2, posts it to the judgment
 * list service and parses the reply into trialList with TrialBookInfo.getTrialList. It then either
 * shows a not-found message or builds a new TrialAdapter over the list.
 */
package com.tordelia.law.toolcase.casecheck;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.tordelia.law.R;
import com.tordelia.law.bean.TrialAdapter;
import com.tordelia.law.bean.TrialBookInfo;
import com.tordelia.law.http.HttpUrlConnection;
import com.tordelia.law.utils.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TrialSeekActivity extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener {
	private ImageView iv_back;
	private ImageView iv_search;
	private EditText et_trial_search;
	private ListView list_CaseSeek;
	private TextView tv_currenttip;
	/**
	 * Last text taken from the search box. getParams_2 reads this field, not RequestPost's
	 * argument, so onClick must set it before RequestPost is called.
	 */
	private String trial_keywords = "";
	private Map<String, Object> params = new HashMap<String, Object>();
	/**
	 * Replaced as a whole by each successful search, then handed to a new adapter.
	 */
	private List<TrialBookInfo> trialList = new ArrayList<TrialBookInfo>();
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_trial_seek);
		initView();
		
	}

	private void initView() {
		iv_back = (ImageView) findViewById(R.id.iv_back);
		iv_search = (ImageView) findViewById(R.id.iv_search);
		list_CaseSeek = (ListView) findViewById(R.id.list_CaseSeek);
		et_trial_search = (EditText) findViewById(R.id.et_trial_search);
		
		iv_back.setOnClickListener(this);
		iv_search.setOnClickListener(this);
		
		// Row taps go to onItemClick, which relies on the adapter set by showData2Ui to supply the
		// items.
		list_CaseSeek.setOnItemClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			onBackPressed();
			break;
		case R.id.iv_search:
			trial_keywords = et_trial_search.getText().toString();
			// An empty box stops the request and only shows a prompt.
			if (trial_keywords.equals("") || trial_keywords == null) {
				ToastUtils.toastUtils(this, "请输入您要搜索的关键字");
			} else {
				RequestPost(trial_keywords);
			}
			
			//隐藏输入法
			InputMethodManager inputMethodManager = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);  
			// hideSoftInputFromWindow needs a window token, taken here from the view that
			// currently has focus, if any.
			if (this.getCurrentFocus() != null) {
				inputMethodManager.hideSoftInputFromWindow(this.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			}
			
			break;

		default:
			break;
		}
		
	}

	private void RequestPost(String trial_keywords) {
		// The same map is reused across searches, and put overwrites AData1 and AData2 each time.
		params = getParams_2();
		new HttpUrlConnection().netBack("http://lawapp.example:81/LawService.asmx/GetSentenceDocList", params, new HttpUrlConnection.CallBack() {
			
			@Override
			public void success(String result) {
				System.out.println("result 1:" + result);
				trialList = TrialBookInfo.getTrialList(result);
				// An empty parsed list means no match, so the list view keeps whatever it showed
				// before.
				if (trialList.equals("[]") || trialList.size() == 0 || trialList.toString().equals("")) {
					ToastUtils.toastUtils(getApplicationContext(), "您所搜索的内容暂未收录");
				} else {
					showData2Ui();
				}
			}

			@Override
			public void fail() {
			}

		});
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
		// The adapter's item at the tapped position is a TrialBookInfo. Its id goes to the detail
		// screen under the trialId extra that TrialDetailActivity reads.
		TrialBookInfo trialBookInfo = (TrialBookInfo) list_CaseSeek.getItemAtPosition(position);
		String trialId = trialBookInfo.getTrialId();
		Intent intent = new Intent(this,TrialDetailActivity.class);
		intent.putExtra("trialId", trialId);
		startActivity(intent);
	}
	
	private void showData2Ui() {
		// A new adapter is built on every successful search instead of updating the old one.
		TrialAdapter adapter = new TrialAdapter(TrialSeekActivity.this, trialList);
		list_CaseSeek.setAdapter(adapter);
	}

	public Map<String, Object> getParams_2(){
		params.put("AData1", trial_keywords);
		// AData2 is always sent as the same fixed string.
		params.put("AData2", "1000000");
		return params;
	}

}
