/*
 * Changes the phone number bound to the logged-in account in two server steps. First, the
 * send-code label posts the old number to SendCheckNum; a Result of "1" starts a countdown that
 * disables the label until the Timer reaches zero or the activity is destroyed. Then the confirm
 * button, enabled only while the old number, new number and code are all non-empty, validates the
 * input. It posts the user id, saved login password, code, old and new numbers to SafetySet2, and
 * goes to LoginActivity when Result is "1". Both replies are XML converted to JSON and read the
 * same way.
 */
package com.tordelia.law.logreg;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.tordelia.law.R;
import com.tordelia.law.http.HttpUrlConnection;
import com.tordelia.law.utils.CommonHelper;
import com.tordelia.law.utils.Login;
import com.tordelia.law.utils.SPUtils;
import com.tordelia.law.utils.Toaster;
import com.tordelia.law.utils.XmlStrChangeToJsonStr;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 修改绑定手机
 *
 */
public class UpdateTelActivity extends Activity implements TextWatcher {
	private EditText oldTelEdit;
	private EditText newTelEdit;
	private EditText checkCodeEdit;
	private Button confirmBtn;
	private ImageView backlogo;
	private TextView sendCheckCodeTv;

	String userId;
	String oldTel;
	String newTel;
	String checkCode;
	String userPwd;
	Context mContext;
	/**
	 * Confirm request parameters, filled by setPostUpdateTieTel; checkNumParams is a separate map,
	 * so the code request carries only AData1.
	 */
	Map<String, Object> params = new HashMap<String, Object>();
	Map<String, Object> checkNumParams = new HashMap<String, Object>();//获取验证码参数
	String url = "http://api.example:81/Service.asmx/SafetySet2";
	String checkNumUrl = "http://api.example:81/Service.asmx/SendCheckNum";//获取验证码路径
	/**
	 * timer is null whenever no countdown is running; startTimer and stopTimer rely on this so
	 * that two timers never run at once.
	 */
	Timer timer;
	/**
	 * Seconds left in the countdown; it is written on the Timer thread and read on the UI thread.
	 */
	int time = 60;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_update_tel);

		mContext = this;
		if (!Login.isLogin) {
			Toaster.showToast(mContext, "未登录");
			Intent it = new Intent(this, LoginActivity.class);
			startActivity(it);
			finish();
		}
		userId = Login.userid;
		// The stored login password is read through SPUtils with an empty-string default, so
		// userPwd is "" when nothing was saved.
		userPwd = (String) SPUtils.get(this, "loginPwd", "");
		oldTelEdit = (EditText) findViewById(R.id.former_tel_editText1);
		oldTelEdit.addTextChangedListener(this);
		newTelEdit = (EditText) findViewById(R.id.new_tel_editText1);
		newTelEdit.addTextChangedListener(this);
		checkCodeEdit = (EditText) findViewById(R.id.tie_tel_check_code_editText1);
		checkCodeEdit.addTextChangedListener(this); 

		confirmBtn = (Button) findViewById(R.id.update_tel_confirm_btn);
		backlogo = (ImageView) findViewById(R.id.update_tel_back_imageView1);
		sendCheckCodeTv = (TextView)findViewById(R.id.update_tel_send_check_code_textView2);
		
		
		backlogo.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		//点击发送验证码
		sendCheckCodeTv.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				//发送验证码
				oldTel = oldTelEdit.getText().toString();

				// Only emptiness is checked before requesting a code; the number's format is not
				// validated here, unlike the new number on confirm.
				if (oldTel == null || oldTel.isEmpty()) {
					Toast.makeText(getApplicationContext(), "请输入原手机号",2*1000).show();
				}else{	
					SPUtils.put(UpdateTelActivity.this, "oldtel", oldTel);
					//点击发送验证码，保存参数
					setPostTelCheckNum();
					// checkNumParams was filled just above from this click's text, so the request
					// carries the current old number.
					new HttpUrlConnection().netBack(checkNumUrl, checkNumParams, new HttpUrlConnection.CallBack() {

						@Override
						public void success(String data) {
							String checkcode;
							String response;
							JSONArray array;
							JSONObject object;
							 try {
								// 解析Xml数据
								XmlStrChangeToJsonStr changeJsonStr = new
								XmlStrChangeToJsonStr(data);
								JSONObject resDate = new JSONObject(
										changeJsonStr.getJsonStr());
								response = resDate.optString("RtnData");
								array = new JSONArray(response);
								 object = array.getJSONObject(0);
								 checkcode = object.getString("Result");
								 // Result "1" starts the countdown; any other value leaves the
								 // label clickable so the user can retry.
								 if (checkcode.equals("1")) {
									 Toaster.showToast(mContext, "验证码已发送，请注意查收");
									 startTimer();
								 } else {
									 Toaster.showToast(mContext, "验证码发送失败，请重新发送");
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
			}
		});
		
		confirmBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				//修改绑定手机
				oldTel = oldTelEdit.getText().toString();
				newTel = newTelEdit.getText().toString();
				checkCode = checkCodeEdit.getText().toString();

				// Checks run in order: old number, new number and code must be non-empty, then
				// CommonHelper.isCellphone is applied to the new number only. The first failure
				// shows its toast and stops.
				if (oldTel == null || oldTel.isEmpty()) {
					Toast.makeText(getApplicationContext(), "原手机号不能为空",2*1000).show();
				} else if (newTel == null || newTel.isEmpty()) {
					Toast.makeText(getApplicationContext(), "新手机号不能为空",2*1000).show();
				} else if (checkCode == null || checkCode.isEmpty()) {
					Toast.makeText(getApplicationContext(), "手机验证码不能为空",2*1000).show();
				} else if (!CommonHelper.isCellphone(newTel)){
					Toaster.showToast(mContext, "请注意检查手机号是否正确");	
				} else {
				SPUtils.put(UpdateTelActivity.this, "oldTel", oldTel);
				//修改绑定手机,保存参数
				setPostUpdateTieTel();
				
				// params was refilled by setPostUpdateTieTel just before this call, so it holds
				// this click's values.
				new HttpUrlConnection().netBack(url, params, new HttpUrlConnection.CallBack() {

					@Override
					public void success(String data) {
						
						String response;
						JSONArray array;
						JSONObject object;
						String checkcode;
						// 解析Xml数据
						try {
							XmlStrChangeToJsonStr changeJsonStr = new XmlStrChangeToJsonStr(
									data);
							JSONObject resDate = new JSONObject(
									changeJsonStr.getJsonStr());
							// As in the code request, RtnData holds a JSON array string, and only
							// element 0's Result matters.
							response = resDate.optString("RtnData");
							array = new JSONArray(response);
							object = array.getJSONObject(0);
							checkcode = object.getString("Result");
							object.getString("ErrorInfo");
							
							// Success sends the user to LoginActivity and finishes this screen;
							// any other Result only shows a failure toast.
							if (checkcode.equals("1")) {
								Toast.makeText(getApplicationContext(), "修改绑定手机成功",
										2 * 1000).show();
								Intent it = new Intent(UpdateTelActivity.this, LoginActivity.class);
								startActivity(it);
								finish();

							} else {
								Toast.makeText(getApplicationContext(), "修改绑定手机失败",
										2 * 1000).show();
							}
						} catch (JSONException e) {
							// Parse errors are only printed, and no toast is shown.
							e.printStackTrace();
						}
					}
					
					@Override
					public void fail() {
						
					}
				});
				}
			}
		});
	}
	
	/**
	 * 停止定时器，验证码按钮设为能点击
	 */
	private void stopTimer() {
		// Restores the label's text, clickability and background, then cancels and clears the
		// timer so that startTimer can create a new one.
		sendCheckCodeTv.setText("发送验证码");
		sendCheckCodeTv.setEnabled(true);
		sendCheckCodeTv
		.setBackgroundResource(R.drawable.btn_rerification_code);
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
	}
	
	/**
	 * 开始定时器，验证码按钮设为不可点击
	 */
	private void startTimer() {
		// The null check makes repeated calls during a countdown a no-op.
		if (timer == null) {
			sendCheckCodeTv.setText("60秒后可重发");
			// time is set to 59 while the label reads 60. Each tick decrements first, so the first
			// update shows 58, and the tick that reaches 0 calls stopTimer about 59 seconds after
			// the start.
			time = 59;
			sendCheckCodeTv.setEnabled(false);
			sendCheckCodeTv
					.setBackgroundResource(R.drawable.btn_rerification_code_wait);
			timer = new Timer();
			// With a delay of 1000 and a period of 1000, run() executes on the Timer's background
			// thread once per second.
			timer.schedule(new TimerTask() {

				@Override
				public void run() {
					time--;
					// Views may only be changed on the UI thread, so the label update is posted
					// with runOnUiThread.
					runOnUiThread(new Runnable() {

						@Override
						public void run() {

							if (time == 0) {
								stopTimer();
							} else {
								sendCheckCodeTv.setText(time + "秒后可重发");
							}
						}
					});

				}
			}, 1000, 1000);
		}
	}

	// 离开界面时停止倒计时
	@Override
	protected void onDestroy() {
		// Cancelling here stops the Timer thread from posting label updates after the activity is
		// gone.
		stopTimer();
		super.onDestroy();
	}

	
	/**
	 * 修改绑定手机参数
	 */
	private void setPostUpdateTieTel() {
		// AData2 is the login password read in onCreate, and AData6 is always "4".
		params.put("AData1", userId);
		params.put("AData2", userPwd);
		params.put("AData3", checkCode);
		params.put("AData4", oldTel);
		params.put("AData5", newTel);
		params.put("AData6", "4");
	}
	/**
	 * 获取验证码参数
	 */
	private void setPostTelCheckNum() {
		// Only the old number is sent when requesting a code.
		checkNumParams.put("AData1", oldTel);
	}
	
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
		
	}
	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		
	}

	@Override
	public void afterTextChanged(Editable s) {
		// These locals shadow the fields, so typing never changes oldTel, newTel or checkCode;
		// those are set only by the click handlers.
		String oldTel = oldTelEdit.getText().toString();
		String newTel = newTelEdit.getText().toString();
		String checkCode = checkCodeEdit.getText().toString();

		if (TextUtils.isEmpty(oldTel) || TextUtils.isEmpty(newTel)
				|| TextUtils.isEmpty(checkCode)) {
			if (confirmBtn.isEnabled()) {
				confirmBtn.setEnabled(false);
				confirmBtn.setBackgroundResource(R.drawable.reg_btn_corner);
			}
		} else {
			// Unlike the disable branch, this branch reapplies the enabled background on every
			// edit while all three fields are filled.
			if (!confirmBtn.isEnabled()) {
				confirmBtn.setEnabled(true);
			}
			confirmBtn.setBackgroundResource(R.drawable.reg_btn_sure);
		}
	}
}
