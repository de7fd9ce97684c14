/*
 * Shows a legal document's details by fetching them from the document info service, not by taking
 * them from the Intent. getIntentData reads only the id and title extras, shows the title, then
 * posts the id with Login.userid. The reply, parsed by DocumentInfo.parseDocumentInfo, sets the
 * collected flag, the icon, the counts and the PDF address. Collect and uncollect flip the icon
 * first, and only a failed collect reverts it. Until the detail reply arrives, download_PDFUrl is
 * null, so the download row shows a wait message instead of opening anything.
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
import com.tordelia.law.bean.DocumentInfo;
import com.tordelia.law.http.HttpUrlConnection;
import com.tordelia.law.utils.Login;
import com.tordelia.law.utils.ToastUtils;
import com.tordelia.law.utils.XmlStrChangeToJsonStr;

import java.util.HashMap;
import java.util.Map;

public class DocumentDetailActivity1 extends Activity implements View.OnClickListener {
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
	 * Null until the detail reply arrives, and onClick checks it before opening the PDF.
	 */
	private String download_PDFUrl;
	private String docID;
	private String docTitle;
	/**
	 * Set from the reply's CollectionFlag, then flipped by the collect and uncollect requests.
	 */
	private boolean isCollected = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_documentdetail);
		initView();
		
		// Must follow initView, because both the title write and the request callback use views
		// that initView looks up.
		getIntentData();
		
	}

	/* 接收传过来的数据，并请求文书详情 */
	private void getIntentData() {
		Intent intent = getIntent();
		// These extra keys differ from the ones DocumentDetailActivity reads, which come in a
		// Bundle of docID, counts and addresses.
		docID = intent.getStringExtra("DocumentInfoID");
		docTitle = intent.getStringExtra("DocumentInfoTitle");
		tv_document_name.setText(docTitle);
		
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("AData1", docID);
		// Login.userid is sent whether or not Login.isLogin is set.
		params.put("AData2", Login.userid);

		new HttpUrlConnection().netBack("http://lawapp.example:81/LawService.asmx/GetLawDocInfo",
				params, new HttpUrlConnection.CallBack() {

					@Override
					public void success(String result) {
						// A null result leaves the screen unchanged and the PDF address null.
						DocumentInfo documentInfo = DocumentInfo
								.parseDocumentInfo(result);

						if (documentInfo != null) {
							// Only the exact string 1 marks the document as collected, and
							// anything else, including null, counts as not collected.
							isCollected = "1".equals(documentInfo.getCollectionFlag());
							iv_collect_document.setImageResource(isCollected ? R.drawable.compact_content_btn_collect_on
									: R.drawable.compact_content_btn_collect_off);
							tv_see_count
									.setText(documentInfo.getReadCount());
							tv_collect_count.setText(documentInfo
									.getSaveCount());
							tv_download_count.setText(documentInfo
									.getDownloadCount());
							// Once this is set, the download row opens the PDF instead of showing
							// the wait message.
							download_PDFUrl = "http://lawapp.example"
									+ documentInfo.getAddress_PDF();

						}
					}

					// A failed detail request leaves the counts as the layout set them and
					// download_PDFUrl null, so the download row keeps showing the wait message.
					@Override
					public void fail() {

					}
				});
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
			// isCollected comes from the detail reply's CollectionFlag (false until it arrives). It
			// flips as soon as a request is sent, and flips back when a collect fails.
			if (isCollected == false) {
				requestCollect();
			} else {
				requestUnCollect();
			}

			break;
		case R.id.tv_download_see:
			// Covers the time before the detail reply sets the address.
			if (download_PDFUrl == null) {
				ToastUtils.toastUtils(this, "文件地址正在加载中，请稍后...");
			} else {
				Uri u = Uri.parse(download_PDFUrl);
				Intent it = new Intent("android.intent.action.VIEW", u);
				startActivity(it);
			}
			break;

		default:
			break;
		}

	}

	/* 网络请求收藏 */
	private void requestCollect() {
		// The icon and flag change before the reply arrives, and fail() restores both.
		iv_collect_document.setImageResource(R.drawable.compact_content_btn_collect_on);
		isCollected = true;
		Map<String, Object> params = new HashMap<String, Object>();

		// 1)用户ID/用户ID为-1 --- 游客
		params.put("AData1", Login.isLogin ? Login.userid : -1);
		// 2) 对象类型ID：5法律文书
		params.put("AData2", "5");
		// 3) 对象ID
		params.put("AData3", docID);
		// 4) 对象名称
		params.put("AData4", docTitle);
		// 5) 收藏(1)/取消收藏(0)
		params.put("AData5", "1");
		new HttpUrlConnection().netBack("http://lawapp.example:81/LawService.asmx/CollectionObject", params,
				new HttpUrlConnection.CallBack() {

					@Override
					public void success(String result) {
						String jsonStr = new XmlStrChangeToJsonStr(result)
								.getJsonStr();
						System.out.println("jsonStr:" + jsonStr);
						// A reply of "1" counts as success, as in DocumentDetailActivity.
						if (jsonStr.equals("1")) {
							ToastUtils.toastUtils(getApplicationContext(), "收藏成功");
						} else {
							// Any reply other than 1 goes through fail(), which turns the icon
							// off, clears the flag and shows the failure toast.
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
		// The icon goes to off before the reply and is never restored, because a reply other than
		// 1 only shows a toast.
		iv_collect_document.setImageResource(R.drawable.compact_content_btn_collect_off);
		isCollected = false;
		// Same fields as requestCollect, except that AData5 is 0 and AData1 is Login.userid as it
		// is, without the -1 guest value.
		Map<String, Object> params = new HashMap<String, Object>();

		// 1)用户ID
		params.put("AData1", Login.userid);
		// 2) 对象类型ID：5法律文书
		params.put("AData2", "5");
		// 3) 对象ID
		params.put("AData3", docID);
		// 4) 对象名称
		params.put("AData4", docTitle);
		// 5) 收藏(1)/取消收藏(0)
		params.put("AData5", "0");
		new HttpUrlConnection().netBack("http://lawapp.example:81/LawService.asmx/CollectionObject", params,
				new HttpUrlConnection.CallBack() {
					@Override
					public void success(String result) {
						System.out.println("result:" + result);
						String jsonStr = new XmlStrChangeToJsonStr(result)
								.getJsonStr();
						System.out.println("jsonStr:" + jsonStr);
						// Success is the exact string 1 after the XML is converted.
						if (jsonStr.equals("1")) {
							ToastUtils.toastUtils(getApplicationContext(), "取消收藏");
						} else {
							ToastUtils.toastUtils(getApplicationContext(), "取消失败");
						}
					}

					// Transport failures are ignored, so the icon stays off.
					@Override
					public void fail() {

					}
				});
	}

}
