/*
 * Shows one article of a law. The activity first fills its views from the Intent's extras, so
 * something appears at once. It then asks the server for the article by ItemID and overwrites the
 * same views with the parsed reply. Tapping the law name opens RuleDetailActivity for the LawID
 * taken from the extras. onCreate's order matters: views first, then extras, then the request.
 */
package com.tordelia.law.toolcase.lawcheck;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;

import com.tordelia.law.R;
import com.tordelia.law.bean.LawRulesDetailInfo;
import com.tordelia.law.define.controller.textview.XRTextView;
import com.tordelia.law.http.HttpUrlConnection;
import com.tordelia.law.http.HttpUrlConnection.CallBack;

import java.util.HashMap;
import java.util.Map;

public class RuleItemDetailActivity extends Activity implements
OnClickListener {

	private TextView tv_currenttip, tv_about, tv_begindate, tv_lawrule_name,
	tv_ruleitem,tv_publishfrom, tv_publishdate;
	
	/**
	 * A custom TextView; only setText is used on it here.
	 */
	private XRTextView tv_lawruledetail;

	private ImageView iv_back;

	private String tag = "RuleDetailActivity";

	private String itemID,lawID;

	private LawRulesDetailInfo detailInfo;

	/**
	 * Only "AData1" is put into it, so each request sends the single item ID.
	 */
	Map<String, Object> params = new HashMap<String, Object>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ruleitem_detail);

		// getIntentData writes into views that initView finds, and sets itemID before
		// requestItemDetail reads it; reordering would throw or send a null ID.
		initView();
		getIntentData();
		requestItemDetail();
	}

	/**
	 * 服务器访问发送数据
	 */
	private void requestItemDetail() {
		params.put("AData1", itemID);
		new HttpUrlConnection().netBack("http://lawservice.example:81/LawService.asmx/GetLawItemInfo", params,
				new CallBack() {

					@Override
					public void success(String result) {
						// Only the joined pair and closing tags are handled, so
						// "&lt;div&gt;A&lt;/div&gt;&lt;div&gt;B&lt;/div&gt;" becomes
						// "&lt;div&gt;A\nB", and the leading opening tag stays.
						String s = result.replaceAll("&lt;/div&gt;&lt;div&gt;",
								"\n").replaceAll("&lt;/div&gt;", "");
						System.out.println("resultString:" + s);
						
						detailInfo = new LawRulesDetailInfo();
						Log.e(tag, "2" + s);
						
						detailInfo = new LawRulesDetailInfo();
						// Replaces the earlier instances, so only the parsed object reaches
						// setData2UI.
						detailInfo = LawRulesDetailInfo.getLawRulesDetailInfo(s);
						setData2UI();
					}

					@Override
					public void fail() {
					}
				});
	}

	private void initView() {

		tv_currenttip = (TextView) findViewById(R.id.tv_currenttip);
		tv_currenttip.setText("详情");
		iv_back = (ImageView) findViewById(R.id.iv_back);
		tv_about = (TextView) findViewById(R.id.tv_about);
		tv_lawrule_name = (TextView) findViewById(R.id.tv_lawrule_name);
		tv_ruleitem = (TextView) findViewById(R.id.tv_ruleitem);
		tv_publishfrom = (TextView) findViewById(R.id.tv_publishfrom);
		tv_publishdate = (TextView) findViewById(R.id.tv_publishdate);
		tv_begindate = (TextView) findViewById(R.id.tv_begindate);
		tv_lawruledetail = (XRTextView) findViewById(R.id.tv_lawruledetail);

		iv_back.setOnClickListener(this);
		tv_lawrule_name.setOnClickListener(this);
	}

	private void getIntentData() {
		// getExtras returns null when the Intent has no extras, and the next line would then throw
		// NullPointerException.
		Bundle bundle = getIntent().getExtras();
		String OrderID = bundle.getString("OrderID");
		System.out.println("OrderID:" + OrderID);

		itemID = bundle.getString("ItemID");
		String ItemTitle = bundle.getString("ItemTitle");
		String Memo = bundle.getString("Memo");
		String LawName = bundle.getString("LawName");
		String UnitName = bundle.getString("UnitName");
		String Date1 = bundle.getString("Date1");
		String Date2 = bundle.getString("Date2");
		// Kept for the tv_lawrule_name click, which passes it on as the "lawId" extra.
		lawID = bundle.getString("LawID");

		// A fixed label until setData2UI replaces it with the server's value.
		tv_about.setText("法律法规");
		tv_lawrule_name.setText(LawName);
		tv_ruleitem.setText(ItemTitle);
		tv_publishfrom.setText(UnitName);
		tv_publishdate.setText(Date1);
		// The leading spaces indent the first line of the body text; setData2UI adds the same
		// prefix.
		tv_lawruledetail.setText("       "+Memo);
		tv_begindate.setText(Date2);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			
			break;
		case R.id.tv_lawrule_name:
			// The law name view is clickable, so tapping it opens the full law behind this
			// article.
			Intent intent = new Intent(this,RuleDetailActivity.class);
			intent.putExtra("lawId", lawID);
			startActivity(intent);

			break;
		default:
			break;
		}
	}

	/**
	 * 显示控件数据的方法
	 */
	private void setData2UI() {
		// Runs after the reply is parsed and overwrites every view set by getIntentData, so the
		// server values win over the extras.
		tv_about.setText(detailInfo.getAbout());
		tv_lawrule_name.setText(detailInfo.getLawRuleName());
		tv_ruleitem.setText(detailInfo.getLawRuleTitle());
		tv_publishfrom.setText(detailInfo.getLawFrom());
		tv_publishdate.setText(detailInfo.getPublishDate());		
		tv_lawruledetail.setText("       "+detailInfo.getLawRuleDetail());
		tv_begindate.setText(detailInfo.getBeginDate());
	}

	/**
	 * 全角转半角的方法
	 * 
	 * @param input
	 * @return String
	 */
	public static String ToDBC(String input) {
		// Same conversion as RuleDetailActivity.ToDBC: 12288 becomes 32, values from 65281 to
		// 65374 drop by 65248, so 65313 becomes 65. Null input throws at toCharArray.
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
