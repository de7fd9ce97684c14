/*
 * Lets a logged-in user change their password. The old, new and repeated-new fields all feed
 * afterTextChanged, which enables the confirm button only while all three are non-empty. Each eye
 * icon switches its own field between masked and plain text. On confirm, the entered values are
 * checked in order, copied into the shared params map by setPostUpdatePwd, and posted to the
 * SafetySet1 service. The XML reply is converted to JSON, and the first RtnData entry's Result
 * decides between going to LoginActivity and showing a failure toast.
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
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.tordelia.law.R;
import com.tordelia.law.http.HttpUrlConnection;
import com.tordelia.law.utils.Login;
import com.tordelia.law.utils.Toaster;
import com.tordelia.law.utils.XmlStrChangeToJsonStr;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is the TextWatcher of all three password fields, so afterTextChanged runs after an
 * edit to any of them.
 */
public class UpdatePwdActivity extends Activity implements TextWatcher {

	// EditText
	private EditText oldpwdEdit;
	private EditText newpwdEdit;
	private EditText confirmpwdEdit;

	// Button
	private Button confirmBtn;

	// ImageView
	private ImageView backlogo;

	// ImageView
	ImageView oldeyeImg;
	ImageView neweyeImg;
	ImageView confireyeImg;

	// strings
	String accountId;
	/**
	 * Snapshots of the three fields, taken on each confirm click; setPostUpdatePwd reads oldpwd
	 * and newpwd from here, so they must be set before it runs.
	 */
	String oldpwd;
	String newpwd;
	String confirmpwd;

	/**
	 * Request parameters for the password change, filled by setPostUpdatePwd and reused across
	 * clicks; each put replaces the earlier value under the same key.
	 */
	Map<String, Object> params = new HashMap<String, Object>();
	String url = "http://api.example:81/Service.asmx/SafetySet1";

	Context mContext;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_update_pwd);

		mContext = this;
		// Login state is read from Login's static fields. finish() only schedules the activity's
		// end, so the view setup below still runs in this case.
		if (!Login.isLogin) {
			Toaster.showToast(mContext, "请您登陆成功后，再修改密码");
			Intent it = new Intent(this, LoginActivity.class);
			startActivity(it);
			finish();
		}
		// The account id sent as AData1 is captured once here, so a later change to Login.userid
		// is not seen by this screen.
		accountId = Login.userid;
		oldpwdEdit = (EditText) findViewById(R.id.update_pwd_oldpwd_editText1);
		oldpwdEdit.addTextChangedListener(this);
		newpwdEdit = (EditText) findViewById(R.id.update_pwd_newpwd_editText1);
		newpwdEdit.addTextChangedListener(this);
		confirmpwdEdit = (EditText) findViewById(R.id.update_pwd_again_confirm_editText1);
		confirmpwdEdit.addTextChangedListener(this);
		
		confirmBtn = (Button) findViewById(R.id.update_pwd_confirm_btn);
		backlogo = (ImageView) findViewById(R.id.update_pwd_back_imageView1);
		oldeyeImg = (ImageView) findViewById(R.id.eye_imageView1);
		neweyeImg = (ImageView) findViewById(R.id.eye_imageView2);
		confireyeImg = (ImageView) findViewById(R.id.eye_imageView3);

		backlogo.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		oldeyeImg.setOnClickListener(new View.OnClickListener() {
			// The toggle state lives in this anonymous listener and starts at false (masked); each
			// click switches the transformation and then flips it.
			boolean oldVisible = false;

			@Override
			public void onClick(View v) {
				if (oldVisible) {
					oldeyeImg.setImageResource(R.drawable.icon_eye_no);
					// This masks the text again; the following setSelection moves the cursor after
					// the last character, e.g. position 6 for a six-character password, because
					// switching the transformation method can move it.
					oldpwdEdit.setTransformationMethod(PasswordTransformationMethod
							.getInstance());
					// 设置光标
					oldpwdEdit.setSelection(oldpwdEdit.getText().toString()
							.length());
				} else {
					// HideReturnsTransformationMethod shows the characters as plain text.
					oldeyeImg.setImageResource(R.drawable.icon_eye_yes);
					oldpwdEdit
							.setTransformationMethod(HideReturnsTransformationMethod
									.getInstance());
					// 设置光标
					oldpwdEdit.setSelection(oldpwdEdit.getText().toString()
							.length());
					
				}
				oldVisible = !oldVisible;

			}
		});

		// This is the same toggle as the old-password eye, with its own flag for the new-password
		// field.
		neweyeImg.setOnClickListener(new View.OnClickListener() {
			boolean newVisible = false;

			@Override
			public void onClick(View v) {
				if (newVisible) {
					neweyeImg.setImageResource(R.drawable.icon_eye_no);
					newpwdEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
					// 设置光标
					newpwdEdit.setSelection(newpwdEdit.getText().toString()
							.length());
				} else {
					neweyeImg.setImageResource(R.drawable.icon_eye_yes);
					newpwdEdit
							.setTransformationMethod(HideReturnsTransformationMethod
									.getInstance());
					// 设置光标
					newpwdEdit.setSelection(newpwdEdit.getText().toString()
							.length());
				}
				newVisible = !newVisible;

			}
		});

		// This is the same toggle again, with its own flag for the confirm field.
		confireyeImg.setOnClickListener(new View.OnClickListener() {
			boolean confirmVisible = false;

			@Override
			public void onClick(View v) {
				if (confirmVisible) {
					confireyeImg.setImageResource(R.drawable.icon_eye_no);
					confirmpwdEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
					// 设置光标
					confirmpwdEdit.setSelection(confirmpwdEdit.getText().toString()
							.length());
				} else {
					confireyeImg.setImageResource(R.drawable.icon_eye_yes);
					confirmpwdEdit.setTransformationMethod(HideReturnsTransformationMethod
							.getInstance());
					// 设置光标
					confirmpwdEdit.setSelection(confirmpwdEdit.getText().toString()
							.length());
				}
				confirmVisible = !confirmVisible;

			}
		});

		confirmBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Values are read fresh on every click, so the checks below always see the current
				// text.
				oldpwd = oldpwdEdit.getText().toString();
				newpwd = newpwdEdit.getText().toString();
				confirmpwd = confirmpwdEdit.getText().toString();

				// Checks stop at the first failure: empty old, empty new, empty confirm, then a
				// mismatch; e.g. new "abc" and confirm "abd" show the mismatch toast and send
				// nothing.
				if (oldpwd == null || oldpwd.isEmpty()) {
					Toast.makeText(mContext, "请输入原密码", 2 * 1000).show();
				} else if (newpwd == null || newpwd.isEmpty()) {
					Toast.makeText(mContext, "请输入新密码", 2 * 1000).show();
				} else if (confirmpwd == null || confirmpwd.isEmpty()) {
					Toast.makeText(mContext, "请输入确认密码", 2 * 1000).show();
				} else if (!newpwd.equals(confirmpwd)) {
					Toast.makeText(mContext, "两次输入密码不一致", 2 * 1000).show();
				} else {
					// params must be filled before netBack, since that map is passed as the
					// request parameters.
					setPostUpdatePwd();
					new HttpUrlConnection().netBack(url, params,
							new HttpUrlConnection.CallBack() {

								@Override
								public void success(String data) {
									String response = null;
									String updatePwdResult;
									try {
										// 解析Xml数据
										XmlStrChangeToJsonStr changeJsonStr = new XmlStrChangeToJsonStr(
												data);
										// The XML reply becomes a JSON string whose RtnData member
										// holds a JSON array encoded as a string; only the first
										// element's Result is examined.
										JSONObject resDate = new JSONObject(
												changeJsonStr.getJsonStr());
										response = resDate
												.optString("RtnData");
										// optString yields an empty string when RtnData is absent,
										// which makes this constructor throw JSONException, caught
										// below.
										JSONArray array = new JSONArray(
												response);
										JSONObject object = array
												.getJSONObject(0);

										updatePwdResult = object.getString("Result");
										object.getString("ErrorInfo");
									
									// Result "1" sends the user to LoginActivity and closes this
									// screen; any other value keeps the screen open with a failure
									// toast.
									if (updatePwdResult.equals("1")) {
										Toast.makeText(mContext, "修改密码成功",
												100).show();
										Intent it = new Intent(
												UpdatePwdActivity.this,
												LoginActivity.class);
										startActivity(it);
										finish();

									} else{
										Toast.makeText(mContext, "修改密码失败",
												2 * 1000).show();
										
									}
									}  catch (JSONException e) {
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
	 * 存储修改密码参数
	 */
	private void setPostUpdatePwd() {
		// AData1–AData3 carry the account id, the new password and the old password; AData4 is
		// always the literal "4".
		params.put("AData1", accountId);
		params.put("AData2", newpwd);
		params.put("AData3", oldpwd);
		params.put("AData4", "4");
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
		// Every edit re-reads all three fields, so the button reflects their combined state rather
		// than just the edited text s.
		String oldpassword = oldpwdEdit.getText().toString();
		String newpassword = newpwdEdit.getText().toString();
		String confirm_password = confirmpwdEdit.getText().toString();

		if (TextUtils.isEmpty(oldpassword)||TextUtils.isEmpty(newpassword)||TextUtils.isEmpty(confirm_password)) {
			// The isEnabled checks skip redundant updates: a disabled button gets reg_btn_corner
			// and an enabled one gets reg_btn_sure.
			if (confirmBtn.isEnabled()) {
				confirmBtn.setEnabled(false);
				confirmBtn.setBackgroundResource(R.drawable.reg_btn_corner);
			}
		} else {
			if (!confirmBtn.isEnabled()) {
				confirmBtn.setEnabled(true);
				confirmBtn.setBackgroundResource(R.drawable.reg_btn_sure);
			}
			
		}
		
	}
}
