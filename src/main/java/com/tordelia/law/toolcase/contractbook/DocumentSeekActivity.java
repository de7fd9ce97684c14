/*
 * Shows law documents in two lists: document types, and documents of the chosen type or matching a
 * keyword. onCreate builds the views, then asks the server for the types. When the types arrive
 * they fill the left list with the first row highlighted, and a document request follows. Tapping
 * a type stores its ID in documentTypeID and reloads the documents. The search icon instead sends
 * the typed keywords. Both document requests overwrite the shared documentList, so whichever
 * success callback runs last decides what the list shows. Tapping a document opens
 * DocumentDetailActivity with its fields as extras.
 */
package com.tordelia.law.toolcase.contractbook;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.tordelia.law.R;
import com.tordelia.law.adapter.DocumentAdapter;
import com.tordelia.law.adapter.DocumentTypeAdapter;
import com.tordelia.law.bean.DocumentInfo;
import com.tordelia.law.bean.DocumentTypeInfo;
import com.tordelia.law.http.HttpUrlConnection;
import com.tordelia.law.http.HttpUrlConnection.CallBack;
import com.tordelia.law.utils.Login;
import com.tordelia.law.utils.ToastUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DocumentSeekActivity extends Activity implements OnClickListener {
	private ImageView iv_back, iv_search;
	private ListView list_ducumenttype, list_ducumentByType;
	private TextView tv_currenttip;

	private EditText et_rule_search;
	private List<DocumentTypeInfo> documentTypeList;
	private List<DocumentInfo> documentList;

	/**
	 * Used only by the type request; put() overwrites the same two keys, so repeated calls do not
	 * grow the map.
	 */
	private Map<String, Object> params = new HashMap<String, Object>();
	private String tag = "DocumentSeekActivity";
	private DocumentTypeAdapter documentTypeAdapter;
	/**
	 * Starts as "-1" and changes only when a type row is tapped, so the first document request
	 * after the types load is sent with "-1".
	 */
	private String documentTypeID = "-1";

	/**
	 * Set from the search box on each search click and read by SearchAllDocument when it builds
	 * its request.
	 */
	private String keywords = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_ducument_seek);

		initView();

		// Must run after initView, because its success callback writes to the list views found
		// there.
		RequestPostType();

	}

	private void initView() {
		iv_back = (ImageView) findViewById(R.id.iv_back);
		iv_search = (ImageView) findViewById(R.id.iv_search);

		list_ducumenttype = (ListView) findViewById(R.id.list_ducumenttype);
		list_ducumentByType = (ListView) findViewById(R.id.list_ducumentByType);
		et_rule_search = (EditText) findViewById(R.id.et_rule_search);
		iv_back.setOnClickListener(this);
		iv_search.setOnClickListener(this);

		list_ducumenttype.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Invalidating the adapter redraws every row, so the highlight moves to the tapped
				// position before the new documents arrive.
				documentTypeAdapter.setSelectedPosition(position);
				documentTypeAdapter.notifyDataSetInvalidated();

				DocumentTypeInfo typeInfo = (DocumentTypeInfo) list_ducumenttype.getItemAtPosition(position);
				documentTypeID = typeInfo.getDocumentTypeID();

				requestDocumentByType();
			}
		});

		list_ducumentByType.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// getItemAtPosition returns the adapter's item, which is cast to DocumentInfo; its
				// seven string fields are copied into the Intent.
				DocumentInfo documentInfo = (DocumentInfo) list_ducumentByType.getItemAtPosition(position);

				String docID = documentInfo.getDocID();
				String address_PDF = documentInfo.getAddress_PDF();
				String address_Doc = documentInfo.getAddress_Doc();
				String docTitle = documentInfo.getDocTitle();
				String downloadCount = documentInfo.getDownloadCount();
				String readCount = documentInfo.getReadCount();
				String saveCount = documentInfo.getSaveCount();

				Intent intent = new Intent(getApplicationContext(),DocumentDetailActivity.class);

				// Each extra key repeats the getter's name; changing a key changes the name the
				// value is delivered under.
				intent.putExtra("docID", docID);
				intent.putExtra("address_PDF", address_PDF);
				intent.putExtra("address_Doc", address_Doc);
				intent.putExtra("docTitle", docTitle);
				intent.putExtra("downloadCount", downloadCount);
				intent.putExtra("readCount", readCount);
				intent.putExtra("saveCount", saveCount);

				startActivity(intent);
			}
		});
	}

	/**
	 * 类型请求数据的post方法
	 */
	private void RequestPostType() {
		params.put("AData1", "8");
		params.put("AData2", "");
		new HttpUrlConnection().netBack("http://lawservice.example:81/LawService.asmx/GetDict", params,
				new CallBack() {

					@Override
					public void success(String result) {
						System.out.println("httpresult:" + result);
						// The parsed type list becomes the data of the new type adapter in
						// showDataToUI, so it must be assigned first.
						documentTypeList = DocumentTypeInfo.getDocumentTypeList(result);
						showDataToUI();

						// Runs after showDataToUI so the type list is already shown when the
						// document request starts.
						requestDocumentByType();

					}

					@Override
					public void fail() {
					}
				});
	}

	private void showDataToUI() {
		documentTypeAdapter = new DocumentTypeAdapter(getApplicationContext(),documentTypeList);
		list_ducumenttype.setAdapter(documentTypeAdapter);

		// Highlights row 0 only; documentTypeID is not read from that row, so the highlight and
		// the requested type can differ until a row is tapped.
		documentTypeAdapter.setSelectedPosition(0);
		documentTypeAdapter.notifyDataSetInvalidated();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		case R.id.iv_search:
			// Read at click time, so each search uses the box's current text.
			keywords = et_rule_search.getText().toString();

			// 判断输入是否为空
			if (keywords.equals("") || keywords == null) {
				ToastUtils.toastUtils(this, "请输入要搜索的关键字");
			} else {
				SearchAllDocument();
			}

			// 软键盘主动隐藏，搜索键弹起收起键盘
			InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			if (getCurrentFocus() != null) {
				inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 按搜索框中的关键字匹配搜索
	 */
	private void SearchAllDocument() {
		// A fresh map per search, sent with type "-1", the current keywords and Login.userid as
		// the fourth value.
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("AData1", "-1");
		map.put("AData2", keywords);
		map.put("AData3", "0");
		map.put("AData4", Login.userid);

		new HttpUrlConnection().netBack("http://lawservice.example:81/LawService.asmx/GetLawDocList", map,
				new CallBack() {

					@Override
					public void success(String result) {

						documentList = DocumentInfo.getDocumentList(result);

						// ListView更新适配数据
						if (documentList.toString().equals("[]")
								|| documentList.size() == 0
								|| documentList.equals("")) {
							ToastUtils.toastUtils(getApplicationContext(),
									"您所搜索的内容暂未收录");
						}

						showDataToUI_();
					}

					@Override
					public void fail() {
					}
				});
	}

	/**
	 * 根据当前类型，显示适配器数据的方法
	 */
	private void requestDocumentByType() {
		// This local map hides the params field, so type requests never alter the map used for the
		// type list.
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("AData1", documentTypeID);
		params.put("AData2", "");
		params.put("AData3", "0");
		params.put("AData4", "-1");

		new HttpUrlConnection().netBack("http://lawservice.example:81/LawService.asmx/GetLawDocList", params,
				new CallBack() {

					@Override
					public void success(String result) {

						System.out.println("documentInfo:"+ result);

						documentList = DocumentInfo.getDocumentList(result);
						showDataToUI_();
					}

					@Override
					public void fail() {
					}
				});
	}

	/**
	 * 显示在控件上的数据
	 */
	private void showDataToUI_() {
		// A new adapter is built on every response, so the list always reflects the latest
		// documentList.
		DocumentAdapter documentAdapter = new DocumentAdapter(getApplicationContext(), documentList);
		list_ducumentByType.setAdapter(documentAdapter);
		documentAdapter.notifyDataSetChanged();
	}
}
