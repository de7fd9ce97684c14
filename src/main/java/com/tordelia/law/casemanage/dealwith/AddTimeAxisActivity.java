/*
 * Lets the user add one time-axis entry to the current case: a date is picked from a dialog, a
 * description is typed, and submitting posts both to the server. The click handlers set up in
 * onCreate share the postDate, postCon and params fields. setPostAddTimeAxisParams must run after
 * the two text fields are read and before the request, because it copies those fields into params.
 * The case id comes from shared preferences and the user id from Login.
 */
package com.tordelia.law.casemanage.dealwith;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.tordelia.law.R;
import com.tordelia.law.http.HttpUrlConnection;
import com.tordelia.law.utils.Login;
import com.tordelia.law.utils.SPUtils;
import com.tordelia.law.utils.Toaster;
import com.tordelia.law.utils.XmlStrChangeToJsonStr;

import java.util.Calendar;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class AddTimeAxisActivity extends Activity {

	
	ImageView returnIcon;
	
	EditText dateEditText;
	EditText contentEditText;
	
	TextView submitTv;
	
	Context mContext;
	
	/**
	 * Reused across submits; each submit writes the same eight keys, so earlier values are
	 * overwritten rather than accumulated.
	 */
	HashMap<String, Object> params = new HashMap<>();
	
	/**
	 * Captured once when the activity is created and never moved, so the picker always opens on
	 * that day rather than on the last date picked.
	 */
	Calendar mCalendar = Calendar.getInstance();
	
	String postDate;
	String postCon;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_time_axis);
		mContext = this;
		
		returnIcon = (ImageView) findViewById(R.id.add_schedule_return_imageView1);
		dateEditText = (EditText) findViewById(R.id.add_time_axis_date_editText1);
		contentEditText = (EditText) findViewById(R.id.add_time_axis_schedule_details_editText1);
		submitTv = (TextView) findViewById(R.id.add_time_axis_submit_textView3);
		
		returnIcon.setOnClickListener( new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				finish();
				overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
			}
		});
		
		dateEditText.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				int year = mCalendar.get(Calendar.YEAR);
		        int month = mCalendar.get(Calendar.MONTH);
		        int day = mCalendar.get(Calendar.DAY_OF_MONTH);
				DatePickerDialog dateDialog = new DatePickerDialog(AddTimeAxisActivity.this, new  DatePickerDialog.OnDateSetListener() {
					
					@Override
					public void onDateSet(DatePicker view, int year, int monthOfYear,
							int dayOfMonth) {
						
						// monthOfYear is zero-based, hence +1. For example, 2016, monthOfYear 2
						// and day 5 give "2016-03-05".
						postDate = String.format("%4d-%02d-%02d", year, monthOfYear + 1, dayOfMonth);
						dateEditText.setText(postDate);
					}
				}, year, month, day);
				dateDialog.show();
			}
		});
		
		submitTv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// Re-reading the field makes its current text, not the postDate set by the picker,
				// the value that is validated and sent.
				postDate = dateEditText.getText().toString();
				postCon = contentEditText.getText().toString();
				
				// The date is checked before the content, so when both are empty only the date
				// message shows.
				if (TextUtils.isEmpty(postDate)) {
					Toaster.showToast(mContext, "日期初入不能為空");
				} else if (TextUtils.isEmpty(postCon)) {
					Toaster.showToast(mContext, "日程描述不能為空");
				} else {
					
					//添加参数
					setPostAddTimeAxisParams();
					
					//发出请求
					String url = "http://casehub.example:81/QunShiService.asmx/ManageCaseTimeAxis";
					// The response is logged and a failure is toasted; the screen stays open on both
					// success and failure.
					new HttpUrlConnection().netBack(url, params, new HttpUrlConnection.CallBack() {
			
						@Override
						public void success(String result) {
							Log.d("r", result);
							try {
								// The reply is XML; it is turned into JSON and the first RtnData
								// entry decides the outcome. Result "1" means success, and any
								// other value, a missing key or a parse error is shown as failure.
								JSONObject rtn = new JSONObject(new XmlStrChangeToJsonStr(result).getJsonStr())
										.getJSONArray("RtnData").getJSONObject(0);
								if (!"1".equals(rtn.optString("Result"))) {
									Toaster.showToast(mContext, "提交失败");
								}
							} catch (JSONException e) {
								Toaster.showToast(mContext, "提交失败");
							}
						}
			
						@Override
						public void fail() {
							Toaster.showToast(mContext, "提交失败");
						}
					});
				}
			}
		});
		
	}
	
	/**
	 * Fills the positional keys AData1 to AData8: 3 is the case id (an empty string if none is
	 * stored), 4 the description, 6 the user id and 7 the date text. The remaining keys get fixed
	 * numbers as written.
	 */
	private void setPostAddTimeAxisParams() {
		params.put("AData1", -1);
		params.put("AData2", 1);
		params.put("AData3", SPUtils.get(mContext, "caseID", ""));
		params.put("AData4", postCon);
		params.put("AData5", 2);
		params.put("AData6", Login.userid);
		params.put("AData7", postDate);
		params.put("AData8", 0);
	}
}
