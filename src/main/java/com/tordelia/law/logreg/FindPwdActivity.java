/*
 * Password recovery screen: the user enters a phone number, requests an SMS code, then submits the
 * code with a new password. Both requests go through HttpUrlConnection.netBack. The reply is
 * converted from XML to JSON, and only the first element of its RtnData array is read; a Result of
 * "1" means success. On each click the inputs are copied into oldtel, pwd and checknum and packed
 * into the params maps just before sending. After a code is sent, a countdown Timer disables the
 * send-code link, and the confirm button is enabled only while all three inputs are non-empty.
 */
package com.tordelia.law.logreg;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.tordelia.law.R;
import com.tordelia.law.constant.Url;
import com.tordelia.law.http.HttpUrlConnection;
import com.tordelia.law.utils.CommonHelper;
import com.tordelia.law.utils.Login;
import com.tordelia.law.utils.MD5Algorithmetic;
import com.tordelia.law.utils.Toaster;
import com.tordelia.law.utils.XmlStrChangeToJsonStr;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FindPwdActivity extends Activity implements TextWatcher {
	private ImageView backlogo;
    private ImageView eyeImageView;
    private EditText telEdit, checknumEdit, pwdEdit;
    private Button confirmBtn;
    private TextView sendCheckCode;
    Context mContext;

    //提交数据
    String url = new Url().ip + "SafetySet3";
    String oldtel;
    String pwd, checknum;
    //发送短信验证码
	String checkUrl = new Url().ip + "SendCheckNum";

    String userid;
    /**
     * Both maps are fields reused across clicks, and put overwrites the same keys each time, so
     * they hold only the latest values.
     */
    Map<String, Object> params = new HashMap<String, Object>();
    Map <String, Object> checkNumParams = new HashMap<String, Object>();
	Timer timer;
	/**
	 * Seconds left in the resend countdown; startTimer sets it to 59 and the timer thread
	 * decrements it.
	 */
	int time = 60;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_find_pwd);
		mContext = this;
		userid = Login.userid;
		initView();//初始化视图控件
		initListener();//初始化监听器
	}

	private void initView() {
		confirmBtn = (Button) findViewById(R.id.find_pwd_confirm_button);
		telEdit = (EditText) findViewById(R.id.find_pwd_tel_editText1);
		// The activity itself is the TextWatcher for all three inputs, so any edit reruns
		// afterTextChanged.
		telEdit.addTextChangedListener(this);
		checknumEdit = (EditText) findViewById(R.id.find_pwd_check_code_editText1);
		checknumEdit.addTextChangedListener(this);
		pwdEdit = (EditText) findViewById(R.id.find_pwd_password_editText1);
		pwdEdit.addTextChangedListener(this);
		sendCheckCode = (TextView) findViewById(R.id.find_pwd_send_check_code_textView2);
		backlogo = (ImageView) findViewById(R.id.find_pwd_back_imageView1);
		eyeImageView = (ImageView) findViewById(R.id.find_pwd_eye_imageView1);
	}

	private void initListener() {
		//返回button
		backlogo.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		//切换密码的明文/密文显示
		eyeImageView.setOnClickListener(new OnClickListener() {
			// When false, the next click shows the password as plain text; when true, the next
			// click masks it again.
			boolean flag = false;
			@Override
			public void onClick(View v) {
				if (flag) {
					eyeImageView.setImageResource(R.drawable.icon_eye_no);
					pwdEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
					// Puts the cursor back at the end of the text after the display mode changes.
					pwdEdit.setSelection(pwdEdit.getText().toString().length());
				} else {
					eyeImageView.setImageResource(R.drawable.icon_eye_yes);
					pwdEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
					pwdEdit.setSelection(pwdEdit.getText().toString().length());
				}
				flag=!flag;
			}
		});

		//发送验证码
		sendCheckCode.setOnClickListener(new OnClickListener() {
			List<Map<String,Object>> list = new ArrayList<Map<String,Object>>();
			@Override
			public void onClick(View v) {
				oldtel = telEdit.getText().toString();
				// A code is requested only when CommonHelper.isCellphone accepts the number;
				// otherwise a toast asks for a valid number and nothing is sent.
				if (CommonHelper.isCellphone(oldtel)) {
					// Must run before netBack so that checkNumParams carries the number just read
					// into oldtel.
					setPostCheckNum();//提交新数据
					HttpUrlConnection httpUrlConnection = new HttpUrlConnection();
					httpUrlConnection.netBack(checkUrl, checkNumParams, new HttpUrlConnection.CallBack() {
						@Override
						public void success(String result) {
							try {
								XmlStrChangeToJsonStr xml = new XmlStrChangeToJsonStr(result);
								JSONObject json = new JSONObject(xml.getJsonStr());
								String RtnData = json.optString("RtnData");
								JSONArray arry = new JSONArray(RtnData);
								// getString throws JSONException if Result is missing; the
								// exception is caught below and only printed.
								JSONObject obj = arry.getJSONObject(0);
								String regInfo = obj.getString("Result");
								obj.getString("ErrorCode");
								if (regInfo.equals("1")) {
									Toaster.showToast(mContext, "验证码已发送，请注意查收");
									startTimer();
								} else {
									Toaster.showToast(mContext, "密码找回失败");
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
						@Override
						public void fail() {
							Toaster.showToast(mContext, "参数异常");
						}
					});
				} else {
					Toaster.showToast(mContext, "请检查输入正确的手机号");
				}
			}
		});

		confirmBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				checknum = checknumEdit.getText().toString();
				pwd = pwdEdit.getText().toString();

				String tel = telEdit.getText().toString();
				// Inputs are checked in the order phone, code, password, and only the first empty
				// one is reported.
				if (tel == null || tel.isEmpty()) {
					Toast.makeText(getApplicationContext(), "请输入手机号", 2000).show();
				} else if (checknum == null || checknum.isEmpty()) {
					Toast.makeText(getApplicationContext(), "请输入验证码", 2000).show();
				} else if (pwd == null || pwd.isEmpty()) {
					Toast.makeText(getApplicationContext(), "请输入密码", 2000).show();
				} else {
					oldtel = telEdit.getText().toString();
					// Fills params from oldtel, pwd and checknum, so those fields must already be
					// assigned, as they are just above.
					setPostFindPwd();//提交新数据
					HttpUrlConnection httpUrlConnection = new HttpUrlConnection();
					httpUrlConnection.netBack(url, params, new HttpUrlConnection.CallBack() {
						@Override
						public void success(String result) {
							try {
								XmlStrChangeToJsonStr xml = new XmlStrChangeToJsonStr(result);
								JSONObject json = new JSONObject(xml.getJsonStr());
								String RtnData = json.optString("RtnData");
								JSONArray arry = new JSONArray(RtnData);
								JSONObject obj = arry.getJSONObject(0);
								String regInfo = obj.getString("Result");
								obj.getString("ErrorCode");
								// The screen closes only when Result is "1"; any other result
								// leaves it open.
								if (regInfo.equals("1")) {
									Toaster.showToast(mContext, "密码找回成功");
									finish();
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
	}

	/**
	 * 停止计时器的方法
	 */
	private void stopTimer(){
		// The null check lets this run when no countdown was ever started, as can happen in
		// onDestroy.
		sendCheckCode.setText("发送验证码");
		sendCheckCode.setEnabled(true);
		sendCheckCode.setBackgroundResource(R.drawable.btn_rerification_code);
		if(timer != null){
			timer.cancel();
			timer = null;
		}
	}
	/**
	 * 启动计时器的方法
	 */
	private void startTimer(){
		// Ignored while a countdown is running, so only one Timer exists at a time.
		if(timer == null){
			sendCheckCode.setText("60秒后可重发");
			time = 59;
			sendCheckCode.setEnabled(false);
			sendCheckCode.setBackgroundResource(R.drawable.btn_rerification_code_wait);
			timer = new Timer();
			// The first tick comes after 1000 ms, then one every 1000 ms. The first tick takes
			// time from 59 to 58 and the link shows 58. After 59 ticks time reaches 0, and
			// stopTimer re-enables the link.
			timer.schedule(new TimerTask() {
				
				@Override
				public void run() {
					time--;
					// The Timer runs on its own thread, so the view updates and stopTimer are
					// posted to the UI thread.
					runOnUiThread(new Runnable() {
						
						@Override
						public void run() {
							if(time == 0){
								stopTimer();
							}else{
								sendCheckCode.setText(time + "秒后可重发");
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
		// Cancels a running countdown so its task stops posting updates to the views of a
		// destroyed activity.
		stopTimer();
		super.onDestroy();
	}

	/**
	 * 发送验证码
	 * */
	private void setPostCheckNum (){
		checkNumParams.put("AData1", oldtel);
		// Each value comes from a new MD5Algorithmetic instance. key1, key2 and encodeByMD5 are
		// sent as AData101 to AData103, alongside the phone number in AData1.
		checkNumParams.put("AData101", new MD5Algorithmetic().key1);
		checkNumParams.put("AData102", new MD5Algorithmetic().key2);
		checkNumParams.put("AData103", new MD5Algorithmetic().encodeByMD5());
	}

	/**
	 * 密码找回
	 * */
	private void setPostFindPwd (){
		params.put("AData1", oldtel);
		params.put("AData2", pwd);
		params.put("AData3", checknum);
		params.put("AData4", "4");
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
								  int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before,
							  int count) {

	}

	@Override
	public void afterTextChanged(Editable s) {

		String tel = telEdit.getText().toString();
		String checkNum = checknumEdit.getText().toString();
		String newPwd = pwdEdit.getText().toString();
		// Reads all three inputs rather than the changed Editable, because the button depends on
		// every field. The isEnabled checks skip resetting the background when the state is
		// unchanged.
		if (TextUtils.isEmpty(tel) || TextUtils.isEmpty(checkNum)
				|| TextUtils.isEmpty(newPwd)) {
			if (confirmBtn.isEnabled()) {
				confirmBtn.setEnabled(false);
				confirmBtn.setBackgroundResource(R.drawable.reg_btn_corner);
			}
		} else if (!confirmBtn.isEnabled()) {
			confirmBtn.setEnabled(true);
			confirmBtn.setBackgroundResource(R.drawable.reg_btn_sure);
		}
	}
}
