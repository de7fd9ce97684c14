/*
 * Lets a logged-in user fill in basic profile data (sex, name, email, self-introduction and a
 * map-picked address) and set a head picture, then passes the data on to the authentication
 * screen. The listeners, the activity results and the next-step click each fill part of one
 * UserInfoPostParams object. That object travels whole in an Intent bundle under the key
 * "userinfo". The head picture takes two activity results: the camera or gallery result starts a
 * crop, and the crop result decodes the bitmap, shows it and starts an upload through the
 * UploadUtil singleton. UploadUtil reports back through this class's listener methods.
 */
package com.tordelia.law.setting.userinfo;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.tordelia.law.R;
import com.tordelia.law.bean.UserInfoPostParams;
import com.tordelia.law.http.UploadUtil;
import com.tordelia.law.logreg.LoginActivity;
import com.tordelia.law.utils.Login;
import com.tordelia.law.utils.TakePhotoUpload;
import com.tordelia.law.utils.ToastUtils;
import com.tordelia.law.utils.Toaster;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

public class UserInfoBaseActivity extends Activity implements UploadUtil.OnUploadProcessListener {
	/**
	 * Request codes that onActivityResult matches to tell the camera, the gallery and the two crop
	 * results apart; the map screen uses the separate literal 5.
	 */
	public static final int PHOTO_REQUEST_CAMERA = 1;
	public static final int PHOTO_REQUEST_GALLERY = 2;
	public static final int PHOTO_REQUEST_CUT = 3;
	public static final int PHOTO_REQUEST_CUT2 = 4;

	RadioButton sex_radio0, sex_radio1;
	/**
	 * Sex code from the radio group: 0 until a choice is made, then 1 for the first button and 2
	 * for the second, copied into userInfoParams.sex as well.
	 */
	int sex = 0;
	private final String TAG = "UserInfoBaseActivity";
	Button next_step_btn;
	ImageView backlogo, upLoadHeadImg, baiduImg;
	public static boolean needUpdateData = false;
	Bitmap bitmap;
	Context mContext;
	String url = "http://files.example:81/UpLoadFile.aspx";
	TextView region;
	EditText userNameEdit, introducePerEdit, EmailEdit;
	public static AlertDialog alert = null;// 对话框
	Map<String, Object> params = new HashMap<String, Object>();// post传图片数据map
	byte[] bytesGallery;
	byte[] bytesCamera;
	InputStream is;
	/**
	 * Form fields sent with the head picture; setPostUploadPic refills it before each upload,
	 * overwriting the same keys.
	 */
	Map<String, Object> uploadCameraPicparams = new HashMap<String, Object>();// post上传图片map集合
	/**
	 * Filled piecemeal by the radio listener, the map result and the next-step click, and sent as
	 * a Serializable extra once validation passes.
	 */
	UserInfoPostParams userInfoParams = new UserInfoPostParams();// 上传参数类

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_user_info_base);
		mContext = this;
		// The login screen is started on top, and this screen is finished so that it is not left
		// usable without a login.
		if (!Login.isLogin) {
			Toaster.showToast(mContext, "未登录");
			Intent it = new Intent(this, LoginActivity.class);
			startActivity(it);
			finish();
		}
		RadioGroup group = (RadioGroup) findViewById(R.id.user_sex_radioGroup);
		sex_radio0 = (RadioButton) findViewById(R.id.sex_radio0);
		sex_radio1 = (RadioButton) findViewById(R.id.sex_radio1);
		userNameEdit = (EditText) findViewById(R.id.base_username_editText1);
		EmailEdit = (EditText) findViewById(R.id.email_editText1);
		introducePerEdit = (EditText) findViewById(R.id.baseinfo_edit_editText1);
		backlogo = (ImageView) findViewById(R.id.back_userinfo_base_imageView1);
		next_step_btn = (Button) findViewById(R.id.next_step_baseinfo_button1);
		upLoadHeadImg = (ImageView) findViewById(R.id.userinfo_camera_imageView5);
		region = (TextView) findViewById(R.id.region_textView6);
		userNameEdit = (EditText) findViewById(R.id.base_username_editText1);
		baiduImg = (ImageView) findViewById(R.id.baidu_imageView6);

		group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {

				// Besides storing the code, each case swaps the highlight: the checked button gets
				// the solid colour and white text and the other gets the drawable background and
				// coloured text, so only one looks selected.
				switch (checkedId) {
				case R.id.sex_radio0:
					sex = 1;
					sex_radio0.setBackgroundColor(Color.parseColor("#4dbbd4"));
					sex_radio1.setBackgroundResource(R.drawable.btn_setting);
					sex_radio0.setTextColor(Color.WHITE);
					sex_radio1.setTextColor(Color.parseColor("#4dbbd4"));
					userInfoParams.sex = 1;
					break;
				case R.id.sex_radio1:
					sex = 2;
					sex_radio1.setBackgroundColor(Color.parseColor("#4dbbd4"));
					sex_radio0.setBackgroundResource(R.drawable.btn_setting);
					sex_radio1.setTextColor(Color.WHITE);
					sex_radio0.setTextColor(Color.parseColor("#4dbbd4"));
					userInfoParams.sex = 2;
					break;
				default:
					break;
				}
			}
		});
		// 百度一下，获取坐标
		baiduImg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent it = new Intent(UserInfoBaseActivity.this, BaiduMapActivity.class);
				// Request code 5 is paired with result code 6 in onActivityResult, where the
				// address, region names and coordinates are read back.
				startActivityForResult(it, 5);
			}
		});

		// 上传头像
		upLoadHeadImg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
				final String[] items = { "拍照", "从图册中选择" };
				builder.setItems(items, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// which is the index into items, so 0 is the camera entry and 1 the
						// gallery entry.
						switch (which) {
						case 0:
							TakePhotoUpload.camera(UserInfoBaseActivity.this);
							break;
						case 1:
							TakePhotoUpload.gallery(UserInfoBaseActivity.this);
							break;
						default:
							break;
						}
					}
				});
				builder.show();
			}
		});
		// 返回
		backlogo.setOnClickListener(new android.view.View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});

		// 下一步认证
		next_step_btn.setOnClickListener(new android.view.View.OnClickListener() {
			public void onClick(View v) {

				/* 上传参数设置 */

				String introduceSelf = introducePerEdit.getText().toString();
				String Un = userNameEdit.getText().toString();
				String email = EmailEdit.getText().toString();
				// Checks run in the order name, email, introduction, and only the first empty one
				// is reported; with a name filled and the email empty, the email toast shows and
				// nothing is stored or sent. A string of only spaces is not empty to
				// TextUtils.isEmpty and passes.
				if (TextUtils.isEmpty(Un)) {
					ToastUtils.toastUtils(mContext, "请输入用户名");
					return;
				} else if (TextUtils.isEmpty(email)) {
					ToastUtils.toastUtils(mContext, "请输入邮箱号");
					return;
				} else if (TextUtils.isEmpty(introduceSelf)) {
					ToastUtils.toastUtils(mContext, "请编辑个人简介");
					return;
				}
				// Written only after all three checks pass, so a rejected click leaves earlier
				// values in userInfoParams unchanged.
				userInfoParams.email = email;
				userInfoParams.username = Un;
				userInfoParams.introducePer = introduceSelf;
				Intent it = new Intent(UserInfoBaseActivity.this, LawerAuthenticActivity.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("userinfo", userInfoParams);
				it.putExtras(bundle);
				startActivity(it);
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// 相册数据
		if (requestCode == PHOTO_REQUEST_GALLERY) {
			// No result-code check here: a non-null Intent is enough, and its Uri goes to the crop
			// helper.
			if (data != null) {
				Uri uri = data.getData();
				if (TakePhotoUpload.hasSdcard()) {
					TakePhotoUpload.crop(uri, this, 1, 1, 100, 100);
				} else {
					Toast.makeText(mContext, "未找到存储卡，无法存储照片！", Toast.LENGTH_SHORT).show();
				}
			}

		}
		// 相机数据
		else if (requestCode == PHOTO_REQUEST_CAMERA && resultCode == RESULT_OK) {
			// Unlike the gallery branch, nothing is read from data; the crop works on the Uri held
			// in TakePhotoUpload.imageUri2.
			if (TakePhotoUpload.hasSdcard()) {
				TakePhotoUpload.cropImageUri(TakePhotoUpload.imageUri2, this, 1, 1, 100, 100);
			} else {
				Toast.makeText(mContext, "未找到存储卡，无法存储照片！", Toast.LENGTH_SHORT).show();
			}
		}
		// 相机重绘数据
		else if (requestCode == PHOTO_REQUEST_CUT && resultCode == RESULT_OK) {
			// The cropped image is read from TakePhotoUpload.imageUri, shown in the head picture
			// view and then uploaded; any exception is only printed, so a failed decode leaves the
			// old picture in place and starts no upload.
			try {
				if (TakePhotoUpload.imageUri != null) {
					bitmap = TakePhotoUpload.getBitmap(TakePhotoUpload.imageUri, this);
					upLoadHeadImg.setImageBitmap(bitmap);
					bytesGallery = TakePhotoUpload.bmptoByteArray(bitmap, false);
					this.uploadHeadPic("/business_license.png");
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// 相机重绘数据
		else if (requestCode == PHOTO_REQUEST_CUT2 && resultCode == RESULT_OK) {
			// Same steps as the branch above, but it reads imageUri3, skips a null bitmap and
			// passes a different file name to the upload.
			try {
				if (TakePhotoUpload.imageUri3 != null) {
					bitmap = TakePhotoUpload.getBitmap(TakePhotoUpload.imageUri3, this);
					if (bitmap != null) {
						upLoadHeadImg.setImageBitmap(bitmap);
						bytesCamera = TakePhotoUpload.bmptoByteArray(bitmap, false);
						is = new ByteArrayInputStream(bytesCamera);
						this.uploadHeadPic("/temp2.png");
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if (resultCode == 6 && requestCode == 5) {
			// Each extra from the map screen is copied into userInfoParams, and the full address
			// is shown in the region view.
			String addstr = data.getStringExtra("address");
			String province = data.getStringExtra("province");
			String city = data.getStringExtra("city");
			String district = data.getStringExtra("district");
			String lat = data.getStringExtra("lat");
			String lng = data.getStringExtra("lng");

			userInfoParams.province = province;
			userInfoParams.city = city;
			userInfoParams.district = district;
			userInfoParams.detailsAddress = addstr;
			userInfoParams.lat = lat;
			userInfoParams.lng = lng;
			region.setText(addstr);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/* 提交头像 */
	private void uploadHeadPic(String filename) {
		// The form fields are filled before the upload starts so they go out with this request,
		// and the listener is registered first so the response reaches onUploadDone. The file name
		// is appended to the external storage root, so "/temp2.png" becomes that root path
		// followed by /temp2.png.
		setPostUploadPic();
		UploadUtil.getInstance().setOnUploadProcessListener(this); // 设置监听器监听上传状态
		UploadUtil.getInstance().uploadFile(Environment.getExternalStorageDirectory().getAbsolutePath() + filename,
				"AData7", "http://files.example:81/UpLoadFile.aspx", uploadCameraPicparams);

	}

	private void setPostUploadPic() {
		// The user id fills two of the fields; the other values are fixed strings.
		uploadCameraPicparams.put("AData1", "UPLOAD_KEY_PLACEHOLDER");
		uploadCameraPicparams.put("AData2", Login.userid); // 用户账号
		uploadCameraPicparams.put("AData3", "1"); // 图片类型
		uploadCameraPicparams.put("AData4", "1"); // 文件格式
		uploadCameraPicparams.put("AData5", Login.userid); // 上传用户 id 值
		uploadCameraPicparams.put("AData6", "0");
	}

	/**
	 * 上传服务器响应回调
	 */
	@Override
	public void onUploadDone(int responseCode, String message) {

		// Only response code 1 counts as success: the login is set again with the same user id and
		// a toast is shown, while any other code is ignored without notice.
		if (responseCode == 1) {
			Login.setLogin(true, Login.userid);
			Toaster.showToast(mContext, "头像上传成功");
		}
	}

	/**
	 * Progress and size callbacks belong to the listener interface and do nothing here.
	 */
	@Override
	public void onUploadProcess(int uploadSize) {

	}

	@Override
	public void initUpload(int fileSize) {

	}

}
