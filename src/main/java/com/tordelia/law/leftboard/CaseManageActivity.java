/*
 * Lists the signed-in user's cases and lets the user add or edit one in a single reused dialog.
 * onCreate fetches the list, or first opens the login screen and leaves the fetch to onRestart.
 * showUpdateDialog chooses add mode for a null case and edit mode otherwise, and the case type
 * comes back from ChooseCaseTypeActivity. Saving validates four fields and posts them; a Result of
 * "1" reloads the list and closes the dialog.
 */
package com.tordelia.law.leftboard;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.tordelia.law.R;
import com.tordelia.law.adapter.MyCaseManageAdapter;
import com.tordelia.law.bean.MyCase;
import com.tordelia.law.http.HttpUrlConnection;
import com.tordelia.law.logreg.LoginActivity;
import com.tordelia.law.setting.userinfo.ChooseCaseTypeActivity;
import com.tordelia.law.utils.EditTextMaxLenth;
import com.tordelia.law.utils.Login;
import com.tordelia.law.utils.ToastUtils;
import com.tordelia.law.utils.Toaster;
import com.tordelia.law.utils.XmlStrChangeToJsonStr;

import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CaseManageActivity extends Activity implements OnClickListener {
	ImageView returnIcon;
	TextView addCaseTv;
	ListView lv;
	Context mContext;
	/**
	 * Captured once when the activity is created, so the date picker always opens at that day.
	 */
	Calendar mCalendar = Calendar.getInstance();
	TextView caseTimeTv;
	TextView casekindTv;
	TextView casekindSaveTv;
	EditText casekindPronounceBookEdit;
	TextView countnoTv;
	EditText addCaseContentEdit;
	ImageView clearAll;
	String caseDate;
	String caseKind;
	String caseTime;
	String contentDesc;
	String proBookNum;
	/**
	 * Set by showUpdateDialog; initSet and the save branch read it to choose blank fields, request
	 * values and toast text.
	 */
	boolean isAdd;
	AlertDialog dialog;
	MyCase myCase;
	View view;
	Builder builder;
	int position;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_left_my_case);
		mContext = this;
		initFind();
		lv = (ListView) findViewById(R.id.my_case_listView1);
		returnIcon = (ImageView) findViewById(R.id.case_manager_retrurn_imageView1);
		returnIcon.setOnClickListener(this);
		returnIcon.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		addCaseTv = (TextView) findViewById(R.id.add_case_textView1);
		addCaseTv.setOnClickListener(this);
		adapter = new MyCaseManageAdapter();
		adapter.activity = this;
		lv.setAdapter(adapter);
		if(!Login.isLogin){
			Intent it = new Intent(this,LoginActivity.class);
			startActivity(it);
		}else{
			getCaseList();
		}
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// 未登录时打开过登录页，登录后返回时再取列表
		if (list == null && Login.isLogin) {
			getCaseList();
		}
	}

	/**
	 * Inflates a fresh dialog view and rebinds every field to it; showUpdateDialog calls it again
	 * before building the first dialog, so the dialog shows that second inflation.
	 */
	private void initFind() {
		view = LayoutInflater.from(mContext).inflate(
				R.layout.add_case_dialog, null);
		caseTimeTv = (TextView) view
				.findViewById(R.id.add_case_time_textView3);
		caseTimeTv.setOnClickListener(this);
		casekindTv = (TextView) view
				.findViewById(R.id.add_case_kind_textView3);
		casekindTv.setOnClickListener(this);
		casekindSaveTv = (TextView) view
				.findViewById(R.id.add_case_save_textView3);
		casekindPronounceBookEdit = (EditText) view
				.findViewById(R.id.pronounce_book_num_editText1);
		addCaseContentEdit = (EditText) view
				.findViewById(R.id.add_case_content_desc_editText1);
		countnoTv = (TextView) view
				.findViewById(R.id.count_character_textView3);
		addCaseContentEdit.addTextChangedListener(new EditTextMaxLenth(150,
				addCaseContentEdit, countnoTv));

		clearAll = (ImageView) view.findViewById(R.id.clear_all_imageView1);
		clearAll.setOnClickListener(this);
	}

	/**
	 * Fills the fields from myCase in edit mode or blanks them in add mode; the save button gets
	 * its listener only here, so it responds only after showUpdateDialog has run.
	 */
	private void initSet() {
		casekindPronounceBookEdit.setText(isAdd ? ""
				: myCase.pronounceBookNum);
		casekindTv.setText(isAdd ? "" : myCase.kind);
		caseTimeTv.setText(isAdd ? "" : myCase.time);
		addCaseContentEdit.setText(isAdd ? "" : myCase.contentDesc);
		returnIcon.setOnClickListener(this);
		caseTimeTv.setOnClickListener(this);
		casekindTv.setOnClickListener(this);
		casekindSaveTv.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.case_manager_retrurn_imageView1:
			finish();
			break;
		case R.id.add_case_textView1:
			showUpdateDialog(-1, null);
			break;
		case R.id.add_case_kind_textView3:
			Intent it = new Intent(mContext,ChooseCaseTypeActivity.class);
			it.putExtra("who", 1);
			startActivityForResult(it, 170);
			break;
		case R.id.add_case_time_textView3:
			int year = mCalendar.get(Calendar.YEAR);
			int month = mCalendar.get(Calendar.MONTH);
			int day = mCalendar.get(Calendar.DAY_OF_MONTH);
			DatePickerDialog dialog = new DatePickerDialog(this,
					new DatePickerDialog.OnDateSetListener() {
						@Override
						public void onDateSet(DatePicker view, int year,
								int monthOfYear, int dayOfMonth) {
							// monthOfYear is zero-based, so index 2 with day 5 becomes yyyy-03-05.
							caseDate = String.format("%4d-%02d-%02d",
									year, monthOfYear + 1, dayOfMonth);
							caseTimeTv.setText(caseDate);
						}
					}, year, month, day);
			dialog.show();
			break;
		case R.id.add_case_save_textView3:
			String proBookNum = casekindPronounceBookEdit.getText().toString();
			String caseKind = casekindTv.getText().toString();
			String caseTime = caseTimeTv.getText().toString();
			String contentDesc = addCaseContentEdit.getText().toString();
			if (proBookNum == null || proBookNum.isEmpty()) {
				Toaster.showToast(mContext, "请填写宣判书号");
			} else if (caseKind == null || caseKind.isEmpty()) {
				Toaster.showToast(mContext, "请选择案件类型");
			} else if (caseTime == null || caseTime.isEmpty()) {
				Toaster.showToast(mContext, "请选择案件时间");
			} else if (contentDesc == null || contentDesc.isEmpty()) {
				Toaster.showToast(mContext, "请填写案件内容描述");
			} else {
				SimpleDateFormat sDateFormat    =   new    SimpleDateFormat("HH:mm:ss");
				Date date = new Date(System.currentTimeMillis());
				String  timeStr= sDateFormat.format(  date  );
				ToastUtils.toastUtils(mContext, timeStr);

				// Add mode sends 1 here and -1 for AData3; edit mode sends 2 and the edited case's
				// caseID.
				params.put("AData2", isAdd ? 1 : 2);
				// split keeps the text before the first space, so an edited value "D T" becomes D
				// plus the current clock time, such as "D 14:03:09"; a picked date has no space
				// and is kept whole.
				params.put("AData4", caseTime.split(" ")[0]+" "+timeStr);// 修改时已有的时间只取日期
				Log.d("time", caseTime+"   "+timeStr);
				
				params.put("AData3", isAdd ? -1 : myCase.caseID);
				params.put("AData5", proBookNum);
				params.put("AData7", contentDesc);
				params.put("AData1", Login.userid);
				// casekindId comes from the edited case or from the chooser result, and stays 0 in
				// add mode until a type is chosen.
				params.put("AData6", casekindId);
				new HttpUrlConnection()
						.netBack("http://service.example:81/CaseService.asmx/UpdUserInfo_Case",
								params,
								new HttpUrlConnection.CallBack() {
									@Override
									public void success(String str) {
										try {
											// The XML reply is converted to JSON whose RtnData
											// holds a JSON array; only Result "1" in its first
											// element counts as success, and any other value
											// leaves the dialog open with no message.
											String jsonRtn = new JSONObject(
													new XmlStrChangeToJsonStr(
															str)
															.getJsonStr())
													.optString("RtnData");
											JSONArray array = new JSONArray(
													jsonRtn);
											JSONObject obj = array
													.getJSONObject(0);
											String result = obj
													.getString("Result");
											if (result.equals("1")) {
												Toaster.showToast(
														mContext,
														isAdd ? "增加案例成功!"
																: "修改案例成功!");
												getCaseList();
												// The local dialog declared in the date branch stays
												// in scope for the rest of the switch, so the field
												// must be named through CaseManageActivity.this.
												CaseManageActivity.this.dialog.dismiss();
											}

										} catch (JSONException e) {
											e.printStackTrace();
										}

									}

									@Override
									public void fail() {

									}
								});
			}

			break;

		case R.id.clear_all_imageView1:
			// casekindId is not reset here, so a cleared type still sends the last chosen id
			// unless a new one is picked.
			addCaseContentEdit.setText("");
			casekindPronounceBookEdit.setText("");
			caseTimeTv.setText("");
			casekindTv.setText("");
			break;
		default:
			break;
		}
	}

	MyCaseManageAdapter adapter;
	int casekindId;

	/**
	 * The first call builds and shows the dialog; later calls refill and reshow the same one, so
	 * opening add after an edit blanks the previous case's values.
	 */
	public void showUpdateDialog(int position, MyCase myCase) {//-1，null 增加，0，list.get(position) 修改；
		isAdd = myCase == null;
		casekindId = isAdd ? 0 : myCase.caseTypeID;
		this.position = position;
		this.myCase = myCase;

		if (dialog != null) {
			initSet();
			dialog.show();
		} else {
			builder = new Builder(mContext);
			initFind();
			initSet();
			builder.setView(view);
			dialog = builder.show();
		}
	}

	/**
	 * Both maps are reused for every request, and connect adds its three fixed entries to
	 * whichever one is sent.
	 */
	Map<String, Object> params = new HashMap<String, Object>();
	Map<String, Object> returnParams = new HashMap<String, Object>();
	private void setPostMyCaseParams() {
	}

	/**
	 * The callbacks run on the main thread, because the HttpUrlConnection is built there and its
	 * handler binds to that thread's looper.
	 */
	private void getCaseList() {
		returnParams.put("AData1", Login.userid);
		returnParams.put("AData2", 4);
		new HttpUrlConnection()
				.netBack("http://service.example:81/CaseService.asmx/GetUserInfo_Case",
						returnParams,
						new HttpUrlConnection.CallBack() {
							@Override
							public void success(String str) {
								list = new ArrayList<MyCase>();
								list = MyCase.parse(str);
								adapter.refreshDatas(list);
								lv.setSelection(list.size()-1);
							}

							@Override
							public void fail() {

							}
						});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		StringBuilder sb = new StringBuilder();
		// Only request 170 with result code 102 is handled; names are concatenated with no
		// separator and only the first id is kept, so ["A","B"] with [3,7] shows AB and sets
		// casekindId to 3.
		if (resultCode == 102 && requestCode == 170) {
			ArrayList<String> listStr = data
					.getStringArrayListExtra("casekindStr");
			ArrayList<Integer> listInteger = data
					.getIntegerArrayListExtra("casekindId");
			for (int i = 0; i < listStr.size(); i++) {
				sb.append(listStr.get(i));
			}
			if (listInteger.size() > 0) {
				casekindId = listInteger.get(0);
			}
			casekindTv.setText(sb);
		}
	}

	List<MyCase> list;
}
