/*
 * Runs the registration screen for a phone number, a verification code and a password. Sending a
 * code posts the number and starts a countdown that keeps the send button disabled; when the phone
 * field loses focus, the number is checked against the CheckRepeat service. The register button
 * needs the agreement toggle on and all fields valid. It then creates a chat account on a
 * background thread from two random 10-digit strings, and only if that works does it post the
 * registration, including those strings, on the UI thread. Result "1" closes the screen.
 */
package com.tordelia.law.logreg;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.chat.EMChatManager;
import com.easemob.exceptions.EaseMobException;
import com.tordelia.law.R;
import com.tordelia.law.http.HttpUrlConnection;
import com.tordelia.law.setting.FragmentService;
import com.tordelia.law.utils.CommonHelper;
import com.tordelia.law.utils.Toaster;
import com.tordelia.law.utils.XmlStrChangeToJsonStr;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity itself handles clicks for the agreement row and the terms link.
 */
public class RegActivity extends FragmentActivity implements TextWatcher,OnClickListener {

	private EditText telEdit;
	private EditText newPwdEdit;
	private EditText checkCodeEdit;
	private TextView regSuccessLogo;
	private ImageView eyeIcon;
	private Button regbtn;
	private TextView sendCheckCode;
	private View back;
	/**
	 * Shared by the listeners below and re-read from telEdit before each use.
	 */
	String tel;
	String pwd;
	/**
	 * Holds two things: the send-code callback writes the server Result here, and a register click
	 * overwrites it with the typed code before setPostRegParams reads it.
	 */
	String checkcode;
	String confirmPwd;
	/**
	 * Set on each register attempt and read later on the UI thread by setPostRegParams, after the
	 * chat account has been created.
	 */
	String randomuser;
	String randompwd;
	ImageView sureImg;
	
	Context mContext;
	
	//验证码定时60秒
	int time = 60;
	//定时器
	Timer timer;
	
	boolean flagShowPwd = false;
	/**
	 * Must be true before the register button will submit; it is toggled by the agreement row.
	 */
	boolean isSure = false;
	
	//手机号码验证码
	private Map<String,Object> params = new HashMap<String, Object>();
	//用户注册
	private Map<String,Object> params2 = new HashMap<String, Object>();
	//检查用户名称是否存在
	private Map<String ,Object> params3 = new HashMap<String, Object>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_reg);
		mContext = this;
		// initView must run first because initData and initEvent attach listeners to the views it
		// looks up.
		initView();// 初始化View
		initData();
		initEvent();
		
	
	}

	private void initView() {
		telEdit = (EditText) findViewById(R.id.tel_editText1);
		telEdit.addTextChangedListener(this);
		checkCodeEdit =  (EditText) findViewById(R.id.check_code_editText1);
		newPwdEdit = (EditText) findViewById(R.id.password_editText1);
		
		// All three fields share one watcher, so afterTextChanged re-checks the whole form.
		checkCodeEdit.addTextChangedListener(this);
		newPwdEdit.addTextChangedListener(this);
		
		sendCheckCode = (TextView) findViewById(R.id.send_check_code_textView2);
		
		eyeIcon = (ImageView) findViewById(R.id.reg_eye_imageView1);
		
		regbtn = (Button) findViewById(R.id.reg_btn);
		
		
		//点击注册界面返回键
		back = findViewById(R.id.back_imageView1);
		
		sureImg = (ImageView) findViewById(R.id.fragment_keyhelp_check3);
		// Both rows send their clicks to onClick(View), which tells them apart by id.
		findViewById(R.id.find_pwd_ll6).setOnClickListener(this);
		findViewById(R.id.fragment_keyhelp_service).setOnClickListener(this);
	}
	private void initData() {
		//发送验证码
		sendCheckCode.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				tel = telEdit.getText().toString();
				// The length test runs before CommonHelper.isCellphone; for example, a 10-digit
				// number gets the "enter a correct number" toast and is never checked further.
				if (tel.length() != 11) {
					Toaster.showToast(mContext, "请输入正确的手机号");
				} else if (CommonHelper.isCellphone(tel)) {

					setPostCheckNoParams();
					HttpUrlConnection httpUrlConnection = new HttpUrlConnection();
					httpUrlConnection.netBack(
							"http://service.example:81/AppService.asmx/SendCheckNum",
							params, new HttpUrlConnection.CallBack() {

								@Override
								public void success(String result) {
									XmlStrChangeToJsonStr strChangeToJsonStr;
									try {
										strChangeToJsonStr = new XmlStrChangeToJsonStr(
												result);

										JSONObject jsonObject = new JSONObject(
												strChangeToJsonStr
														.getJsonStr());
										String JsonString = jsonObject
												.optString("RtnData");
										JSONArray jsonArray = new JSONArray(JsonString);
										JSONObject jsonObjectItem = jsonArray.getJSONObject(0);
										// If parsing throws, checkcode keeps its earlier value;
										// the "1".equals test below also copes with null.
										checkcode = jsonObjectItem.getString("Result");

									} catch (JSONException e) {
										e.printStackTrace();
									}
									if("1".equals(checkcode)){
										Toaster.showToast(mContext, "验证码已发送，请注意查收");
									}else{
										Toaster.showToast(mContext, "验证码发送失败，请重新发送");
									}
									
									// The countdown starts after any server reply, even a failed
									// send; it does not start when fail() is called.
									startTimer();
								}

								@Override
								public void fail() {

								}
							});

				} else {
					Toaster.showToast(RegActivity.this, "请检查手机号是否正确");
				}

				

			}
		});
	}

	//停止定时器并恢复发送按钮
	private void stopTimer() {
		// Puts the send button back to its ready label, state and background, and clears timer so
		// a later startTimer can create a new one.
		sendCheckCode.setText("发送验证码");
		sendCheckCode.setEnabled(true);
		sendCheckCode.setBackgroundResource(R.drawable.btn_rerification_code	);
		if(timer != null)
		{
			timer.cancel();
			timer = null;
		}
		
	}

	/**
	 * The label starts at 60 and time at 59. Each tick, one second apart, lowers time; after n
	 * ticks it is 59 - n, so on the 59th tick it reaches 0 and stopTimer restores the button.
	 */
	private void startTimer() {
		if(timer == null){
			sendCheckCode.setText("60秒后可重发");
			time = 59;
			sendCheckCode.setEnabled(false);
			sendCheckCode.setBackgroundResource(R.drawable.btn_rerification_code_wait);
			timer = new Timer();
			timer.schedule(new TimerTask() {
				
				@Override
				public void run() {
					time--;
					// Views may only be touched on the UI thread, so the label update is posted
					// there.
					runOnUiThread(new Runnable() {

						@Override
						public void run() {
							if (time == 0) {
								stopTimer();
							} else {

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
		// Cancelling here stops the timer from posting updates after the activity is gone.
		stopTimer();
		super.onDestroy();
	}
	//校验手机号码时设置参数
	private void setPostCheckNoParams()
	{
		params.put("AData1", tel);
	}

	private void initEvent() {

		back.setOnTouchListener(new OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				finish();
				// Unlike the login screen, back closes first and then applies the slide-right
				// animation.
				overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
				return false;
			}
		});

		
		//点击眼睛是否显示
		eyeIcon.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				setEye();
			}
		});
		
		
		telEdit.setOnFocusChangeListener(new OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// The duplicate check runs only when the field loses focus and holds exactly 11
				// characters.
				if (!hasFocus) {

					tel = telEdit.getText().toString();
					if (tel.length() != 11) {
						Toaster.showToast(mContext, "请输入正确的手机号");
					}else{
						
						setPostDataCheck();
						
						HttpUrlConnection httpUrlConnection = new HttpUrlConnection();
						httpUrlConnection.netBack("http://service.example:81/AppService.asmx/CheckRepeat", params3, new HttpUrlConnection.CallBack() {
							
							@Override
							public void success(String result) {
								if(result != null){
										XmlStrChangeToJsonStr strChangeToJsonStr;
										try {
											
											strChangeToJsonStr = new XmlStrChangeToJsonStr(result);
											
											JSONObject jsonObject = new JSONObject(strChangeToJsonStr.getJsonStr());
											String JsonString = jsonObject.optString("RtnData");
											JSONArray jsonArray = new JSONArray(JsonString);
											JSONObject jsonObjectItem = jsonArray.getJSONObject(0);
											// The value is not used, but getString throws if
											// Result is missing, which skips the duplicate
											// warning.
											jsonObjectItem.getString("Result");
											String errorInfo = jsonObjectItem.getString("ErrorInfo");
											
											// Any non-empty ErrorInfo is taken to mean the number
											// is already registered.
											if(!TextUtils.isEmpty(errorInfo))
											{
												Toast.makeText(mContext, "用户名已存在，请重新选择账号！", 2000).show();
											}
											
										} catch (JSONException e) {
											e.printStackTrace();
										}
								}
							}
							
							@Override
							public void fail() {
								
							}
						});
					
						
					}
				}
				
			}
		});
		//点击注册
		regbtn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The agreement flag is checked before any field is validated.
				if (!isSure) {
					Toaster.showToast(mContext, "同意协议后才可注册!");
				}else{
				
					tel = telEdit.getText().toString();
					pwd = newPwdEdit.getText().toString();
					
					checkcode = checkCodeEdit.getText().toString();
					
					// Checks run in this order: phone empty, password empty, password length from
					// 6 to 16 inclusive, code empty, then phone length 11. A 5-character password
					// stops at the "at least 6" toast.
					if(tel == null || tel.isEmpty()){
						
						Toast.makeText(mContext, "用户名不能为空！", 2000).show();
						
					}else if(pwd == null || pwd.isEmpty())
					{
						Toast.makeText(mContext, "密码不能为空！", 2000).show();
					}else if(pwd.length() < 6){
						Toast.makeText(mContext, "密码不能少于6位！", 2000).show();
					}else if(pwd.length() > 16){
						Toast.makeText(mContext, "密码不能超过16位！", 2000).show();
					}
					else if(checkcode == null || checkcode.isEmpty())
					{
						Toast.makeText(mContext, "验证码不能为空！", 2000).show();
					}
					
					else
					{
						if (tel.length() != 11) {
							Toast.makeText(mContext, "手机号格式不正确", 2000).show();
							
						}else
						{
							// Two independent random strings become the chat account's user id and
							// password.
							randomuser = getRandomNum();
							randompwd = getRandomNum();
							// createAccountOnServer is a blocking network call, so it runs off the
							// UI thread. An EaseMobException shows a failure toast and returns, so
							// the registration is never posted.
							new Thread(new Runnable() {
								public void run() {
									try {
										// 调用sdk注册方法
										EMChatManager.getInstance()
												.createAccountOnServer(randomuser,
														randompwd);
									} catch (EaseMobException e) {
										e.printStackTrace();
										// 聊天账号没建成，就不提交注册
										runOnUiThread(new Runnable() {
											public void run() {
												Toast.makeText(mContext, "注册失败，请重新注册", 2000).show();
											}
										});
										return;
									}

									// 聊天账号建成后，再提交注册
									runOnUiThread(new Runnable() {
										public void run() {
											setPostRegParams();
						
											//网络请求
											HttpUrlConnection httpUrlConnection = new HttpUrlConnection();
											httpUrlConnection.netBack("http://service.example:81/AppService.asmx/UserReg", params2, new HttpUrlConnection.CallBack() {
								
												@Override
												public void success(String result) {
													String regInfo;
									
													XmlStrChangeToJsonStr strChangeToJsonStr;
									
													try {
														strChangeToJsonStr = new XmlStrChangeToJsonStr(result);
										
														JSONObject jsonObject = new JSONObject(strChangeToJsonStr.getJsonStr());
														String JsonString = jsonObject.optString("RtnData");
														JSONArray jsonArray = new JSONArray(JsonString);
														JSONObject jsonObjectItem = jsonArray.getJSONObject(0);
										
														regInfo  = jsonObjectItem.getString("Result");
										
										
														// "1" closes the screen; "0" shows the server's
														// ErrorInfo; any other value shows nothing.
														if("1".equals(regInfo)){
															Toast.makeText(mContext, "注册成功", 2000).show();
															finish();
														}else if("0".equals(regInfo))
														{
															String ErrorInfo = "验证出错";
															// optString falls back to the generic
															// verification-error text when ErrorInfo is absent.
															ErrorInfo = jsonObjectItem.optString("ErrorInfo", ErrorInfo);
															Toast.makeText(mContext, ErrorInfo, 2000).show();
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
									});
								}
							}).start();
						}
					}
				
				}
				
			}
		});
	}
	
	//检查用户名是否存在时设置参数
	private void setPostDataCheck()
	{
		params3.put("AData1", 3);
		// Only AData2 depends on input; the other three keys are fixed integers.
		params3.put("AData2", tel);
		params3.put("AData3", 1);
		params3.put("AData4", -1);
	}
	/**
	 * 设置http参数
	 */
	private void setPostRegParams()
	{
		//验证码
		params2.put("AData1", checkcode);
		//手机号码 
		params2.put("AData2", tel);
		//用户登录密码
		params2.put("AData3", pwd);
		// The phone number is sent a second time under AData4; AData5, AData8 and AData9 are fixed
		// integers.
		params2.put("AData4",tel);
		params2.put("AData5", 2);
		//IM用户ID
		params2.put("AData6", randomuser);
		//IM用户密码
		params2.put("AData7", randompwd);
		params2.put("AData8", 4);
		params2.put("AData9", 0);
	}
	
	//生成10位随机数字
	private String getRandomNum(){
		    // Each of the 10 positions is a digit from 0 to 9 drawn from SecureRandom, so the
		    // result is always 10 characters long and may start with zeros, e.g. "0472918365".
		    SecureRandom random = new SecureRandom();
		    StringBuilder sb=new StringBuilder();  
		    for(int i=0;i<10;i++){  
		       sb.append(String.valueOf(random.nextInt(10)));  
		    }
		    return sb.toString();
	}
	
	/**
	 * Works like the login screen's toggle: it chooses the icon and transformation from the
	 * current flag, keeps the cursor at the end, then inverts the flag.
	 */
	private void setEye() {
		if(flagShowPwd){
			eyeIcon.setImageResource(R.drawable.icon_eye_no);
			newPwdEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
			newPwdEdit.setSelection(newPwdEdit.getText().toString().length());
		}else{
			eyeIcon.setImageResource(R.drawable.icon_eye_yes);
			newPwdEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
			newPwdEdit.setSelection(newPwdEdit.getText().toString().length());
		}
		
		flagShowPwd = !flagShowPwd;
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
		String pName = newPwdEdit.getText().toString();
		String code = checkCodeEdit.getText().toString();
		// This local tel hides the field, so typing never changes the tel field used by the
		// listeners.
		String tel = telEdit.getText().toString();
		
		// The register button is enabled only while all three fields are non-empty, and it changes
		// only when its state must flip.
		if (!TextUtils.isEmpty(pName) && !TextUtils.isEmpty(code)&& !TextUtils.isEmpty(tel)) {
			if (!regbtn.isEnabled()) {
				regbtn.setEnabled(true);
				regbtn.setBackgroundResource(R.drawable.reg_btn_sure);
			}
		} else {
			if (regbtn.isEnabled()) {
				regbtn.setEnabled(false);
				regbtn.setBackgroundResource(R.drawable.reg_btn_corner);
			}
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.find_pwd_ll6:// 我已阅读此服务条款
			// The image is chosen from the old isSure before the flip, so it shows the new state.
			sureImg.setImageResource(isSure ? R.drawable.key_for_help_btn_anonymity_off
					: R.drawable.key_for_help_btn_anonymity);
			isSure = !isSure;
			break;
		case R.id.fragment_keyhelp_service:// 服务条款
			FragmentService service = new FragmentService();
			// Shows the service-terms dialog fragment, tagged with its class name.
			service.show(getSupportFragmentManager(), FragmentService.class.getName());
			break;
		default:
			break;
		}
	}
}
