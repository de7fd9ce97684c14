/*
 * Shows a law's title, issuing unit, two dates and full text. onCreate reads the law ID from the
 * "lawId" extra, then posts a request with that ID and key fields. The response is stripped of
 * escaped div markup, parsed into RulesDetailInfo, and written to five text views. A failed
 * request only shows a toast.
 */
package com.tordelia.law.toolcase.lawcheck;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.tordelia.law.R;
import com.tordelia.law.bean.RulesDetailInfo;
import com.tordelia.law.bean.VolleyInterface;
import com.tordelia.law.bean.VolleyRequest;
import com.tordelia.law.utils.MD5Algorithmetic;
import com.tordelia.law.utils.ToastUtils;

import java.util.HashMap;
import java.util.Map;

public class RuleDetailActivity extends Activity implements OnClickListener {

	private ImageView iv_back;
	private TextView tv_currenttip, tv_publish_from, tv_publish_time ,tv_rule_begintime, tv_allrule_detail, tv_ruleTitle;

	private String lawId;
	private RulesDetailInfo rulesDetailInfo;

	/**
	 * Filled by getParams_2, which adds entries to this same map and returns it.
	 */
	private Map<String, String> params = new HashMap<String, String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_rule_detail);

		initView();

		// Must follow initView, because initView sets lawId, which getParams_2 reads.
		VolleyPost();
	}

	/**
	 * 服务器访问发送数据
	 */
	private void VolleyPost() {
		params = getParams_2();
		VolleyRequest.RequestPost(getApplicationContext(), "http://lawservice.example:81/LawService.asmx/GetLawInfo", "get_lawinfo", params,
				new VolleyInterface(getApplicationContext(),
						VolleyInterface.listener,
						VolleyInterface.errorListener) {
					@Override
					public void Success(String resultString) {
						System.out.println("resultString 1:" + resultString);

						// The joined "&lt;/div&gt;&lt;div&gt;" pair must be replaced first;
						// otherwise the single removals would erase the boundary with no newline.
						// For example "&lt;div&gt;A&lt;/div&gt;&lt;div&gt;B&lt;/div&gt;" becomes
						// "A\nB".
						String s = resultString.replaceAll(
								"&lt;/div&gt;&lt;div&gt;", "\n").replaceAll(
								"&lt;/div&gt;", "").replaceAll("&lt;div&gt;",
								"");

						System.out.println("resultString 2:" + s);

						rulesDetailInfo = RulesDetailInfo.getRulesDetailInfo(s);
						
						setData2UI();
					}

					@Override
					public void Error(VolleyError errorString) {
						// The views keep their layout text, except tv_currenttip, which initView
						// cleared.
						ToastUtils.toastUtils(getApplicationContext(), "法规详情加载失败");
					}
				});
	}

	private void initView() {

		// A missing extra leaves lawId null, and HashMap accepts that null as the "AData1" value.
		lawId = getIntent().getStringExtra("lawId");
		iv_back = (ImageView) findViewById(R.id.iv_back);
		tv_currenttip = (TextView) findViewById(R.id.tv_currenttip);
		tv_currenttip.setText("");
		tv_publish_from = (TextView) findViewById(R.id.tv_publish_from);
		tv_publish_time = (TextView) findViewById(R.id.tv_publish_time);
		tv_rule_begintime = (TextView) findViewById(R.id.tv_rule_begintime);
		tv_allrule_detail = (TextView) findViewById(R.id.tv_allrule_detail);
		tv_ruleTitle = (TextView) findViewById(R.id.tv_ruleTitle);

		iv_back.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Only iv_back is registered, so every click here means back.
		onBackPressed();
	}

	/**
	 * 加密包装方法
	 * 
	 * @return
	 */
	public Map<String, String> getParams_2() {
		// 加密后存入集合
		params.put("AData101", MD5Algorithmetic.key1);
		params.put("AData102", MD5Algorithmetic.key2);
		params.put("AData103", MD5Algorithmetic.encodeByMD5());

		params.put("AData1", lawId);
		return params;
	}

	/**
	 * 显示控件数据的方法
	 */
	private void setData2UI() {
		tv_ruleTitle.setText(rulesDetailInfo.getTitle());
		tv_publish_from.setText(rulesDetailInfo.getUnitName());
		tv_publish_time.setText(rulesDetailInfo.getDate1());
		tv_rule_begintime.setText(rulesDetailInfo.getDate2());
		tv_allrule_detail.setText(rulesDetailInfo.getMemo());
	}

	/**
	 * 全角转半角的方法
	 * 
	 * @param input
	 * @return String
	 */
	public static String ToDBC(String input) {
		// Converts each character on its own. 12288 becomes 32, and any value strictly between
		// 65280 and 65375 drops by 65248, so 65281 becomes 33 and 65374 becomes 126. All other
		// characters stay the same. A null input throws NullPointerException at toCharArray.
		char[] c = input.toCharArray();
		for (int i = 0; i < c.length; i++) {
			if (c[i] == 12288) {
				c[i] = (char) 32;
				continue;
			}
			if (c[i] > 65280 && c[i] < 65375) {
				c[i] = (char) (c[i] - 65248);
			}
		}
		return new String(c);
	}
}
