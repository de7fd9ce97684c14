/*
 * Shows a legal document's details from data passed in a Bundle, and lets the user collect the
 * document, uncollect it or open its PDF. getIntentData copies the title and the read, save and
 * download counts straight into the text views, and builds the PDF address from address_PDF. The
 * collect icon toggles between requestCollect and requestUnCollect. Both post the same five fields
 * to the collection service and differ only in AData5. The download row hands the PDF address to
 * whatever app handles a VIEW intent for it.
 */
package com.tordelia.law.toolcase.contractbook;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.tordelia.law.R;
import com.tordelia.law.http.HttpUrlConnection;
import com.tordelia.law.utils.Login;
import com.tordelia.law.utils.ToastUtils;
import com.tordelia.law.utils.XmlStrChangeToJsonStr;

import java.util.HashMap;
import java.util.Map;

public class DocumentDetailActivity extends Activity implements View.OnClickListener {
	private ImageView iv_back;
	private ImageView iv_collect_document;
	private TextView tv_document_name;
	private TextView tv_download_see;
	private TextView tv_ducument_detail;
	private TextView tv_collect_count;
	private TextView tv_see_count;
	private TextView tv_download_count;
	private TextView tv_value;
	/**
	 * Full PDF address, made of the host prefix plus the address_PDF extra and set in
	 * getIntentData.
	 */
	private String download_PDFUrl;
	private String docID;
	private String address_PDF;
	private String address_Doc;
	private String docTitle;
	private String downloadCount;
	private String readCount;
	private String saveCount;
	private boolean isCollected = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_documentdetail);
		initView();
		// getIntentData runs after initView because it writes into the text views that initView
		// looks up.
		getIntentData();
	}
	
	/* 接收传过来的数据 */
	private void getIntentData() {
		Intent intent = getIntent();
		// Every field comes from the extras Bundle, and the counts arrive as strings and are shown
		// as they are.
		Bundle bundle = intent.getExtras();
		docID = bundle.getString("docID");
		address_PDF = bundle.getString("address_PDF"); 
		System.out.println("address_PDF2"+address_PDF);
		address_Doc = bundle.getString("address_Doc"); 
		docTitle = bundle.getString("docTitle");
		downloadCount = bundle.getString("downloadCount");
		readCount = bundle.getString("readCount");
		saveCount = bundle.getString("saveCount");
		
		tv_document_name.setText(docTitle);
		tv_see_count.setText(readCount);
		tv_collect_count.setText(saveCount);
		tv_download_count.setText(downloadCount);
		// If address_PDF is null, string concatenation produces an address ending in the text
		// null.
		download_PDFUrl = "http://lawapp.example"+address_PDF;
	}

	private void initView() {
		iv_back = (ImageView) findViewById(R.id.iv_back);
		tv_download_see = (TextView) findViewById(R.id.tv_download_see);
		tv_ducument_detail = (TextView) findViewById(R.id.tv_ducument_detail);
		tv_collect_count = (TextView) findViewById(R.id.tv_collect_count);
		tv_see_count = (TextView) findViewById(R.id.tv_see_count);
		tv_download_count = (TextView) findViewById(R.id.tv_download_count);
		tv_value = (TextView) findViewById(R.id.tv_value);
		tv_document_name = (TextView) findViewById(R.id.tv_document_name);
		iv_collect_document = (ImageView) findViewById(R.id.iv_collect_document);
		
		iv_back.setOnClickListener(this);
		iv_collect_document.setOnClickListener(this);
		tv_download_see.setOnClickListener(this);
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			onBackPressed();
			break;
		case R.id.iv_collect_document:
			// isCollected starts false each time the screen opens and is not read from the server.
			// It and the icon change as soon as a request is sent, and change back when a collect fails.
			if (isCollected == false) {
				requestCollect();
			} else {
				requestUnCollect();
			}
			break;
		case R.id.tv_download_see:
			// The VIEW action lets any installed app that handles this URI open or download the
			// PDF.
			Uri u = Uri.parse(download_PDFUrl);
			Intent it = new Intent("android.intent.action.VIEW", u);
			startActivity(it);
			break;

		default:
			break;
		}

	}

	/* 网络请求收藏 */
	 private void requestCollect() {
		// The icon and flag switch before the reply arrives, so the screen shows the document as
		// collected at once, and fail() reverts both.
		iv_collect_document.setImageResource(R.drawable.compact_content_btn_collect_on);
		isCollected = true;
		 Map<String,Object> params = new HashMap<String, Object>();
		// 1) 用户ID/用户ID为-1 --- 游客
		 params.put("AData1", Login.isLogin ? Login.userid : -1);
		// 2) 对象类型ID：5法律文书
		 params.put("AData2", "5");
		// 3) 对象ID
		 params.put("AData3", docID);
		// 4) 对象名称
		 params.put("AData4", docTitle);
		// 5) 收藏(1)/取消收藏(0)
		 params.put("AData5", "1");
		 new HttpUrlConnection().netBack("http://lawapp.example:81/LawService.asmx/CollectionObject", params, new HttpUrlConnection.CallBack() {

			@Override
			public void success(String result) {
				// The reply is XML. XmlStrChangeToJsonStr extracts its value, and only the exact
				// string 1 counts as success.
				String jsonStr = new XmlStrChangeToJsonStr(result).getJsonStr();
				System.out.println("jsonStr:"+jsonStr);
				if (jsonStr.equals("1")) {
					ToastUtils.toastUtils(getApplicationContext(), "收藏成功");
				}else {
					// Any other reply goes through fail(), which turns the icon off, clears
					// isCollected and shows the failure toast.
					fail();
				}
			}

			@Override
			public void fail() {
				iv_collect_document.setImageResource(R.drawable.compact_content_btn_collect_off);
				isCollected = false;
				ToastUtils.toastUtils(getApplicationContext(), "收藏失败");
			}
		});
	 }


	/* 网络请求取消收藏 */
	private void requestUnCollect() {
		// Here nothing reverts the icon or flag: a reply other than 1 only shows a toast, and
		// fail() does nothing.
		iv_collect_document.setImageResource(R.drawable.compact_content_btn_collect_off); 
		isCollected = false;
		// Same service call as requestCollect, but with AData5 set to "0".
		Map<String, Object> params = new HashMap<String, Object>();
			
		// 1) 用户ID/用户ID为-1 --- 游客
		params.put("AData1", Login.isLogin ? Login.userid : -1);
		// 2) 对象类型ID：5法律文书
		params.put("AData2", "5");
		// 3) 对象ID
		params.put("AData3", docID);
		// 4) 对象名称
		params.put("AData4", docTitle);
		// 5) 收藏(1)/取消收藏(0)
		params.put("AData5", "0");
		 new HttpUrlConnection().netBack("http://lawapp.example:81/LawService.asmx/CollectionObject", params, new HttpUrlConnection.CallBack() {

			@Override
			public void success(String result) {
				System.out.println("result:"+result);
				String jsonStr = new XmlStrChangeToJsonStr(result).getJsonStr();
				System.out.println("jsonStr:"+jsonStr);
				// Success is again the exact string 1 after the XML is converted.
				if (jsonStr.equals("1")) {
					ToastUtils.toastUtils(getApplicationContext(), "取消收藏");
				}else {
					ToastUtils.toastUtils(getApplicationContext(), "取消失败");
				}
			}
			
			// A transport failure leaves the icon showing not collected, with no message.
			@Override
			public void fail() {
				
			}
		});
	}
	


}
