/*
 * Runs the login screen. Both text fields feed one watcher that enables the login button only when
 * neither is empty, and the eye icon switches the password between masked and plain text. A login
 * click checks the fields, fills the shared params map and posts it to the Login service. The
 * reply is XML that wraps JSON; when its first item has Result "1", the user id, name and password
 * are saved through SPUtils, Login.setLogin is called and the screen closes. Two text links open
 * the registration and password-recovery screens.
 */
package com.tordelia.law.logreg;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.tordelia.law.R;
import com.tordelia.law.http.HttpUrlConnection;
import com.tordelia.law.utils.CommonUtil;
import com.tordelia.law.utils.Login;
import com.tordelia.law.utils.MD5Algorithmetic;
import com.tordelia.law.utils.SPUtils;
import com.tordelia.law.utils.Toaster;
import com.tordelia.law.utils.XmlStrChangeToJsonStr;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is its own TextWatcher so both input fields can share one enable/disable check.
 */
public class LoginActivity extends Activity implements TextWatcher{

	private EditText userEdit;
	private EditText pwdEdit;
	private Button loginBtn;
	private ImageView backlogo;
	private TextView regTv;
	private TextView findPwdTv;
	private ImageView eyeImageView;
	
	String loginfo;
	//存储用户名
	String username;
	String userpwd;
	Context mContext;
	
	String url = "http://service.example:81/AppService.asmx/Login";
	/**
	 * Reused on every attempt: setLoginParams puts the same six keys each time, so each request
	 * carries only the current values.
	 */
	Map<String ,Object> params = new HashMap<String, Object>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_main);
		mContext = this;
		
		userEdit = (EditText) findViewById(R.id.login_name_editText1);
		// The same watcher goes on both fields, so a change in either one re-checks both.
		userEdit.addTextChangedListener(this);
		pwdEdit = (EditText) findViewById(R.id.login_pwd_editText1);
		pwdEdit.addTextChangedListener(this);
		loginBtn = (Button) findViewById(R.id.login_button1);
		backlogo = (ImageView) findViewById(R.id.login_return_imageView1);
		regTv = (TextView) findViewById(R.id.reg_textView1);
		findPwdTv = (TextView) findViewById(R.id.find_pwd_textView2);
		eyeImageView = (ImageView) findViewById(R.id.eye_imageView1);
		
		backlogo.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		//调整密码可见与不可见
		eyeImageView.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				seteyes();
			}
		});

		//点击注册
		regTv.setOnTouchListener(new OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				Intent it = new Intent(mContext,RegActivity.class);

				startActivity(it);
				overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
				// Returning false leaves the touch event unconsumed by this listener.
				return false;
			}
		});
		//点击找回密码
		findPwdTv.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent it = new Intent(LoginActivity.this,FindPwdActivity.class);

				startActivity(it);
			}
		});
		//登录
		loginBtn.setOnClickListener(new OnClickListener() {
			
			// Held on the anonymous listener and set only when the server reports success.
			String userID;
			String errorCode;
			@Override
			public void onClick(View v) {
				username = userEdit.getText().toString();
				userpwd = pwdEdit.getText().toString();
				
				// Each empty field is reported with a toast and stops the attempt before any
				// request is built.
				if(username == null || username.isEmpty()){
					Toast.makeText(mContext, "请输入用户名", 2000).show();
					
				}else if(userpwd == null || userpwd.isEmpty())
				{
					Toast.makeText(mContext, "请输入密码", 2000).show();
				}else{
					
					// Must run before netBack because the request is built from params.
					setLoginParams();
					
					HttpUrlConnection httpUrlConnection = new HttpUrlConnection();
					httpUrlConnection.netBack(url, params, new HttpUrlConnection.CallBack() {
						
						@Override
						public void success(String result) {
							try {
								
								// The service answers in XML; the converter's JSON text is
								// expected to hold a string field RtnData that is itself a JSON
								// array, e.g. RtnData "[{\"Result\":\"1\",\"RtnData1\":\"42\"}]"
								// gives userID "42".
								XmlStrChangeToJsonStr strChangeToJsonStr = new XmlStrChangeToJsonStr(result);
								
								JSONObject jsonObject = new JSONObject(strChangeToJsonStr.getJsonStr());
								// optString returns "" when RtnData is absent, and new
								// JSONArray("") then throws a JSONException that the catch below
								// handles.
								String JsonString = jsonObject.optString("RtnData");
								
								JSONArray jsonArray = new JSONArray(JsonString);
								// An empty array makes getJSONObject(0) throw, which also ends in
								// the catch with no toast.
								JSONObject jsonObjectItem = jsonArray.getJSONObject(0);
								
									// Any Result other than "1" counts as a wrong name or
									// password.
									if (jsonObjectItem.getString("Result").equals("1")) {
										
										userID = jsonObjectItem.getString("RtnData1");
										
										//用户id保存在本地
										SPUtils.put(mContext, "userid", userID);
										
										Login.setLogin(true, userID);
										//存储用户名和密码
										SPUtils.put(mContext, "loginPwd", userpwd);
										SPUtils.put(mContext, "username", username);
										Toast.makeText(mContext, "登录成功", 2000).show();
										finish();
									}else{
									Toast.makeText(mContext, "用户名或密码错误", 2000).show();
									}
								
								
							} catch (JSONException e) {
								// Parse errors are only logged; the screen stays open and shows no
								// message.
								e.printStackTrace();
							}
							
						}
						
						@Override
						public void fail() {
							// Called when the request itself fails; it shows a generic
							// parameter-error toast.
							Toaster.showToast(mContext, "参数异常");
						}
					});
					
					
					
				}
				
			}
		});
		
	}
	
	
	//设置参数的方法
	private void setLoginParams() {
		//用户名
		params.put("AData1", username);
		//用户登录密码
		params.put("AData2", userpwd);
		params.put("AData3", "4");
		// AData101 and AData102 come from fields on MD5Algorithmetic, and AData103 is recomputed
		// by encodeByMD5 on every attempt.
		params.put("AData101", MD5Algorithmetic.key1);
		params.put("AData102", MD5Algorithmetic.key2);
		params.put("AData103", MD5Algorithmetic.encodeByMD5());
		
	}
	
	
	@Override
    protected void onDestroy() {
    	CommonUtil.hideSoftInput(backlogo);
    	super.onDestroy();
    }
	
	//密码是否可视
	boolean showPwd = false;
		
	/**
	 * Picks the icon and transformation from the current flag, then inverts the flag. setSelection
	 * moves the cursor back to the end of the text after the transformation changes.
	 */
	private void seteyes() {
		if(showPwd){
			eyeImageView.setImageResource(R.drawable.icon_eye_no);
			pwdEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
			pwdEdit.setSelection(pwdEdit.getText().toString().length());
		}else{
			eyeImageView.setImageResource(R.drawable.icon_eye_yes);
			pwdEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
			pwdEdit.setSelection(pwdEdit.getText().toString().length());
		}
		
		showPwd = !showPwd;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
		
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		String uName = userEdit.getText().toString();
		String pName = pwdEdit.getText().toString();
		
		// The button only changes when its state must flip, so the background is not reset on
		// every keystroke. The first state comes from the layout until the first edit.
		if (!TextUtils.isEmpty(uName) && !TextUtils.isEmpty(pName)) {
			if (!loginBtn.isEnabled()) {
				loginBtn.setEnabled(true);
				loginBtn.setBackgroundResource(R.drawable.reg_btn_sure);
			}
		} else {
			if (loginBtn.isEnabled()) {
				loginBtn.setEnabled(false);
				loginBtn.setBackgroundResource(R.drawable.reg_btn_corner);
			}
		}
		
	}

	@Override
	public void afterTextChanged(Editable s) {
		
	}
}
