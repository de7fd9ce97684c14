/*
 * Opens a PDF link passed in the "download_PDFUrl" extra by firing an ACTION_VIEW intent at it,
 * leaving the display to whatever app handles the link.
 */
package com.tordelia.law.toolcase.contractbook;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.TextView;

import com.tordelia.law.R;

public class ShowPDFActivity extends Activity {
	public static final String TAG = ShowPDFActivity.class.getSimpleName();
	TextView pageInfo,Loading;
	int pageNumber=1;
	Context mContext;
	String result;
	String url=null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activtiy_showpdf);
		mContext=this;
		url=getIntent().getStringExtra("download_PDFUrl");
		downFile();
	}
	
	private void downFile() {
		// Android throws ActivityNotFoundException here if no installed app can handle the link.
		Uri	u=Uri.parse(url);	
		Intent it =new Intent(Intent.ACTION_VIEW, u);
		startActivity(it);
	}
	

}
