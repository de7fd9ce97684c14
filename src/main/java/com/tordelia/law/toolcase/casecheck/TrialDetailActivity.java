/*
 * Shows one court judgment, chosen by the trialId extra, in a WebView with zoom enabled. onCreate
 * finds the views, reads the id, then loads a page whose URL is BASE_URL with the id appended.
 * RequestPost is a second way to show the same record: it posts the id to a web service and
 * renders the returned text into the same WebView through loadDataWithBaseURL, with JavaScript
 * turned on.
 */
package com.tordelia.law.toolcase.casecheck;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.tordelia.law.R;
import com.tordelia.law.http.HttpUrlConnection;
import com.tordelia.law.utils.ToastUtils;

import java.util.HashMap;
import java.util.Map;

public class TrialDetailActivity extends Activity implements View.OnClickListener {
	private ImageView iv_back;
	private ImageView iv_collect_trial;
	private TextView tv_trialdetail;
	private TextView tv_lawname;
	private TextView tv_trialbookname;
	private TextView tv_trialnumber;
	private WebView webView;
	private WebSettings settings;
	private String trialId;
	/**
	 * Request fields for RequestPost, where AData1 carries the judgment id.
	 */
	private Map<String, Object> params = new HashMap<String, Object>();
	/**
	 * Page prefix, with the judgment id appended as the ID query value.
	 */
	private String BASE_URL = "http://192.168.2.254:81/SentenceDocView.aspx?ID=";
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_trial_detail);
		initView();
		// getIntentData must run before loadUrl, because the URL is built from trialId.
		getIntentData();
		
		settings = webView.getSettings();
		settings.setSupportZoom(true);
        settings.setBuiltInZoomControls(true);
        // Pinch zoom stays on while the on-screen zoom buttons are hidden.
        settings.setDisplayZoomControls(false);
		webView.loadUrl(BASE_URL+trialId);
	}

	private void RequestPost() {
		params.put("AData1", trialId);
		// Shows the raw id in a toast before the request is sent.
		ToastUtils.toastUtils(TrialDetailActivity.this, trialId);
		new HttpUrlConnection().netBack("http://lawapp.example:81/LawService.asmx/GetSentenceDocInfo", params, new HttpUrlConnection.CallBack() {
			
			@Override
			public void success(String result) {
				System.out.println("result 1:" + result);
				
				// The reply carries HTML-escaped div tags. Each escaped close-open pair becomes a
				// newline and any remaining escaped close tag is dropped, so
				// "a&lt;/div&gt;&lt;div&gt;b&lt;/div&gt;" becomes "a\nb".
				String s = result.replaceAll("&lt;/div&gt;&lt;div&gt;", "\n").replaceAll("&lt;/div&gt;", "");

                settings = webView.getSettings();

                settings.setSupportZoom(true);
                settings.setBuiltInZoomControls(true);
                settings.setJavaScriptEnabled(true);

                settings.setDefaultTextEncodingName("UTF-8");
                // SINGLE_COLUMN lays the content out to fit the view's width.
                settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
                // With a null base URL and history URL, the cleaned string is rendered as HTML in
                // UTF-8.
                webView.loadDataWithBaseURL(null, s, "text/html", "utf-8", null);

			
			}

		

			@Override
			public void fail() {
			}

		});
		
	}

	private void getIntentData() {
		// Read from the extra that TrialSeekActivity puts on the Intent when a list row is tapped.
		trialId = getIntent().getStringExtra("trialId");
		if (trialId.equals("")) {
			
		}
	}

	private void initView() {
		iv_back = (ImageView) findViewById(R.id.iv_back);
		webView = (WebView) findViewById(R.id.webView);
		iv_back.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			// The back icon behaves like the system back key.
			onBackPressed();
			break;
		
		default:
			break;
		}

	}

}
