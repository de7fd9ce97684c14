/*
 * Opens one fixed video URL in a WebView when the screen is created.
 */
package com.tordelia.law.vedio;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.tordelia.law.R;

public class LoadWebviewActivity extends Activity {

	WebView webview;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_load_webview);

		
		webview = (WebView) findViewById(R.id.webView1);
		webview.loadUrl("http://192.168.2.254:81/UpLoadFile/Video/Nature.mp4 ");
		// Returning true after loadUrl keeps every followed link inside this WebView instead of
		// handing it to another app.
		webview.setWebViewClient(new WebViewClient(){

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}
			
		});
	}

}
