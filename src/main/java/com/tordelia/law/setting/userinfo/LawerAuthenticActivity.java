/*
 * Edits a lawyer's professional profile: certificate number, certificate date, law office,
 * practice fields and a certificate photo. Saving merges these with the UserInfoPostParams passed
 * in the "userinfo" extra and posts them to UpdUserInfo. Practice fields come from
 * ChooseCaseTypeActivity (request 187, result 102). Up to three of them are shown, and the first
 * id is posted to UpdUserInfo_Specialty. The photo comes from the camera or gallery, is cropped by
 * TakePhotoUpload, and is uploaded by the shared UploadUtil, with this activity as its progress
 * listener.
 */
package com.tordelia.law.setting.userinfo;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.Window;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.android.common.logging.Log;
import com.tordelia.law.R;
import com.tordelia.law.bean.UserInfoPostParams;
import com.tordelia.law.http.HttpUrlConnection;
import com.tordelia.law.http.UploadUtil;
import com.tordelia.law.logreg.LoginActivity;
import com.tordelia.law.utils.Login;
import com.tordelia.law.utils.MediaFileUtils;
import com.tordelia.law.utils.TakePhotoUpload;
import com.tordelia.law.utils.ToastUtils;
import com.tordelia.law.utils.Toaster;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

public class LawerAuthenticActivity extends Activity implements
		View.OnClickListener, UploadUtil.OnUploadProcessListener {

	Context mContext;
	EditText mCertificateEdit, mLawOffice;
	TextView mPostCertificateDateTv;
	String postDate;
	ImageView uploadPostCertificateImage, returnIcon, vedioIcon, addFiledImg,addVideo;
	String videoImgPath;
	
	byte[] bytesCamera, bytesGallery;
	
	//保存所选照片的数据
	MediaFileUtils fileUtils;
	/**
	 * There are only three slots, so at most the first three chosen field names are shown.
	 */
	TextView filedTv[] = new TextView[3];
	
	/**
	 * onCreate replaces this object with the "userinfo" extra. setPostUpdateOrAddUserInfo reads
	 * its fields, so the extra must be present before Save is tapped.
	 */
	UserInfoPostParams userInfoParams = new UserInfoPostParams();
	TextView saveTv;
	/**
	 * These are the specialty request parameters. The map is a field, so keys from an earlier send
	 * remain.
	 */
	Map<String, Object> PostProparams = new HashMap<String, Object>();
	// 用于用户信息更新的参数
	Map<String, Object> params = new HashMap<String, Object>();
	// 用于用户照片上传的参数
	Map<String, Object> uploadPicparams = new HashMap<String, Object>();

	// 用于视频文件采用UploadUtil方式上传的参数
	Map<String, Object> uploadVideoParamsMap = new HashMap<String, Object>();
	
	/**
	 * Created with the activity and never updated, so the date picker always opens on the date and
	 * time the activity was created, not on the last date picked.
	 */
	Calendar mCalendar = Calendar.getInstance();
	
	String lawerOffice, nickName, lawerCertificateNo;
	String url = "http://server.example:81/LawService.asmx/UpdUserInfo";

	//保存从ChooseCaseTypeActivity中返回的父界面案件类型的id号和字符串
	ArrayList<String> listStr=new ArrayList<String>();
    /**
     * These lists are passed to the chooser so earlier choices stay selected, and onActivityResult
     * replaces them with the chooser's lists.
     */
    ArrayList<Integer> listInteger=new ArrayList<Integer>();
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_lawer_authentic);
		mContext = this;
		// finish() does not return from onCreate, so the views below are still bound even when the
		// login screen is opened.
		if (!Login.isLogin) {
			Toaster.showToast(mContext, "未登录");
			Intent it = new Intent(this, LoginActivity.class);
			startActivity(it);
			finish();
		}
		userInfoParams =(UserInfoPostParams) getIntent().getSerializableExtra("userinfo");
		mCertificateEdit = (EditText) findViewById(R.id.carrer_no_rel_editText1);
		mPostCertificateDateTv = (TextView) findViewById(R.id.click_add_date_textView4);

		mPostCertificateDateTv.setOnClickListener(this);

		uploadPostCertificateImage = (ImageView) findViewById(R.id.post_certificate_photo_imageView1);
		uploadPostCertificateImage.setOnClickListener(this);
		
		filedTv[0]=(TextView) findViewById(R.id.do_well_fild_textView6);
		filedTv[1]=(TextView) findViewById(R.id.do_well_fild_textView7);
		filedTv[2]=(TextView) findViewById(R.id.do_well_fild_textView8);

		addFiledImg=(ImageView) findViewById(R.id.add_filed_imageView2);
		addFiledImg.setOnClickListener(this);
		
		mLawOffice = (EditText) findViewById(R.id.belong_to_office_editText2);
		saveTv = (TextView) findViewById(R.id.save_textView8);
		saveTv.setOnClickListener(this);

		returnIcon = (ImageView) findViewById(R.id.lawer_return_imageView1);
		returnIcon.setOnClickListener(this);
		
		vedioIcon = (ImageView) findViewById(R.id.vedio_imageView1);
		vedioIcon.setOnClickListener(this);
		
		addVideo=(ImageView) findViewById(R.id.add_video_imageView1);
		addVideo.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.lawer_return_imageView1:
			finish();
			break;

		case R.id.click_add_date_textView4:// 提交资格证日期
			int year = mCalendar.get(Calendar.YEAR);
			int month = mCalendar.get(Calendar.MONTH);
			int day = mCalendar.get(Calendar.DAY_OF_MONTH);

			new DatePickerDialog(LawerAuthenticActivity.this,
					new DatePickerDialog.OnDateSetListener() {

						@Override
						public void onDateSet(DatePicker view, int year,
								int monthOfYear, int dayOfMonth) {
							// monthOfYear is zero-based, hence the +1; for example, monthOfYear 2
							// and dayOfMonth 5 give "-03-05". The trailing space stays in postDate
							// and is sent as AData8.
							postDate = String.format("%4d-%02d-%02d ", year,
									monthOfYear + 1, dayOfMonth);
							mPostCertificateDateTv.setText(postDate);
						}
					}, year, month, day).show();
			break;

		case R.id.post_certificate_photo_imageView1:// 上传资格证照片
			AlertDialog.Builder builder2 = new AlertDialog.Builder(mContext);
			final String[] items = { "拍照", "从图册中选择" };
			// Item 0 starts the camera and item 1 the gallery. Both results come back through
			// onActivityResult, which crops the image and then uploads it.
			builder2.setItems(items, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					switch (which) {
					case 0:
						TakePhotoUpload.camera(LawerAuthenticActivity.this);
						break;
					case 1:
						TakePhotoUpload.gallery(LawerAuthenticActivity.this);
						break;
					default:
						break;
					}
				}
			});
			builder2.show();
			break;

		case R.id.add_filed_imageView2:
		{
			// Request 187 is matched with result 102 in onActivityResult.
			Intent it=new Intent(this, ChooseCaseTypeActivity.class);
			it.putExtra("who", 3);
			it.putIntegerArrayListExtra("casekindId", listInteger);
			it.putStringArrayListExtra("casekindStr", listStr);
			startActivityForResult(it, 187);
		}
			break;
			
		case R.id.vedio_imageView1:
			Toaster.showToast(mContext, "暂不支持视频播放");
			break;
			
		case R.id.add_video_imageView1:
			Toaster.showToast(mContext, "暂不支持视频列表");
			break;
			
		case R.id.save_textView8:// 保存填写的信息
		{
			// The text fields are read only at save time, so edits made after tapping Save are not
			// sent.
			lawerOffice = mLawOffice.getText().toString();
			lawerCertificateNo = mCertificateEdit.getText().toString();
			setPostUpdateOrAddUserInfo();
			// The server's reply is shown as raw text. A failure is silent.
			new HttpUrlConnection().netBack(url, params, new HttpUrlConnection.CallBack() {
				@Override
				public void success(String result) {
					ToastUtils.toastUtils(mContext, result);
				}

				@Override
				public void fail() {
				}
			});
		}
			break;

		default:
			break;
		}
	}

	// uploads the cropped certificate photo stored under this name at the external storage root
	private void uploadCertificatePic(String filename) {
		// The upload path is the storage root plus filename, so filename must begin with "/".
		setPostUploadPic();
		UploadUtil.getInstance().setOnUploadProcessListener(this);
		// UploadUtil is a singleton, so the listener registered last receives the callbacks for
		// every upload.
		UploadUtil.getInstance().uploadFile(
				Environment.getExternalStorageDirectory()
						.getAbsolutePath() + filename,
				"AData7", "http://server.example:81/UpLoadFile.aspx",
				uploadPicparams);
	}

	/**
	 * 用于上传视频文件的参数
	 */
	private void setUpLoadParams() {
		// Refilled before each video upload. AData3 and AData4 differ from the photo upload's
		// values.
		uploadVideoParamsMap.put("AData1", "YOUR_UPLOAD_KEY");
		uploadVideoParamsMap.put("AData2", Login.userid);
		uploadVideoParamsMap.put("AData3", "3");
		uploadVideoParamsMap.put("AData4", "2");
		uploadVideoParamsMap.put("AData5", Login.userid);
		uploadVideoParamsMap.put("AData6", "0");
	}

	/**
	 * Each put overwrites the previous save's value. Fields that were never filled are sent as
	 * they are, for example postDate if no date was picked.
	 */
	private void setPostUpdateOrAddUserInfo() {
		params.put("AData1",Login.userid);
		Log.e("p", "1" + Login.userid);
		
		params.put("AData2", userInfoParams.username);
		Log.e("p", "2" + userInfoParams.username);

		params.put("AData3", userInfoParams.province);
		Log.e("p", "3" + userInfoParams.province);
		
		params.put("AData4", userInfoParams.city);
		Log.e("p", "4" +userInfoParams.city);
		
		params.put("AData5", lawerOffice);
		Log.e("p", "5" +lawerOffice);
		
		params.put("AData6", userInfoParams.email);
		Log.e("p", "6" +userInfoParams.email);
		
		params.put("AData7", userInfoParams.introducePer);
		Log.e("p", "7" +userInfoParams.introducePer);

		params.put("AData8",postDate);
		Log.e("p", "8" +postDate);
		
		params.put("AData9",lawerCertificateNo);
		Log.e("p", "9" +lawerCertificateNo);
		
		// AData10 is never set. AData11 is always the constant 4.
		params.put("AData11", 4);
		Log.e("p", "1" + Login.userid);
		
		params.put("AData12",userInfoParams.district);
		Log.e("p", "12" + userInfoParams.district);

		params.put("AData13",userInfoParams.lng);
		Log.e("p", "13" + userInfoParams.lng);

		params.put("AData14",userInfoParams.lat);
		Log.e("p", "14" + userInfoParams.lat);

		params.put("AData15",userInfoParams.detailsAddress);
		Log.e("p", "15" + userInfoParams.detailsAddress);

		params.put("AData16",userInfoParams.sex);
		Log.e("p", "16" + userInfoParams.sex);
	}

	// 用于上传用户照片的参数赋值
	private void setPostUploadPic() {
		// 修改照片
		uploadPicparams.put("AData1", "YOUR_UPLOAD_KEY");
		uploadPicparams.put("AData2", Login.userid);
		uploadPicparams.put("AData3", "1");
		uploadPicparams.put("AData4", "3");
		uploadPicparams.put("AData5", Login.userid);
		uploadPicparams.put("AData6", "0");
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Both codes must match. The chooser's confirm path always sets both extras, so data is
		// non-null here.
		if(resultCode==102 && requestCode==187){//处理返回的专业领域信息
			listStr=data.getStringArrayListExtra("casekindStr");
			listInteger=data.getIntegerArrayListExtra("casekindId");
			for (int i = 0; i < filedTv.length; i++) {
				// For example, with two names, i = 2 is greater than 1 and that slot is hidden.
				// With an empty list the limit is -1, so all three slots are hidden.
				if(i>listStr.size()-1){//大于listStr.size()-1表示这个TextView肯定空的，所以不显示
					filedTv[i].setVisibility(View.GONE);
				}else{
					filedTv[i].setVisibility(View.VISIBLE);
					filedTv[i].setText(listStr.get(i));
				}
			}
			//找到服务类型的位置
			setPostProfessionalPosition();
		}else if(resultCode==17 && requestCode==234){
			// Result 17 for request 234 carries a file path. A thumbnail is drawn from it, and the
			// file is then uploaded with the video parameters.
			videoImgPath=data.getStringExtra("imgpath");
			
			// 显示视频缩略图
			Bitmap bp = ThumbnailUtils.createVideoThumbnail(videoImgPath, 1);
			vedioIcon.setScaleType(ImageView.ScaleType.FIT_XY);
			vedioIcon.setImageBitmap(bp);
			/**
			 * 将视频上传到服务器
			 */
			setUpLoadParams();
			UploadUtil.getInstance().setOnUploadProcessListener(this);
			UploadUtil.getInstance().uploadFile(videoImgPath, "AData7",
					"http://server.example:81/UpLoadFile.aspx", uploadVideoParamsMap);
		} else if (requestCode == UserInfoBaseActivity.PHOTO_REQUEST_GALLERY) {
			// resultCode is not checked here. A cancelled gallery pick normally returns null data,
			// which this check skips.
			if (data != null) {
				Uri uri = data.getData();
				if (TakePhotoUpload.hasSdcard()) {

					TakePhotoUpload.crop(uri, this, 1, 1, 100, 100);
				} else {
					Toast.makeText(mContext,
							"未找到存储卡，无法存储照片！",
							Toast.LENGTH_SHORT).show();
				}
			}
		} else if (requestCode == UserInfoBaseActivity.PHOTO_REQUEST_CAMERA && resultCode == RESULT_OK) {

			if (TakePhotoUpload.hasSdcard()) {
				// The camera wrote its photo to TakePhotoUpload.imageUri2, so the crop starts from
				// that URI rather than from data.
				TakePhotoUpload.cropImageUri(TakePhotoUpload.imageUri2, this, 1, 1, 100, 100);
			} else {
				Toast.makeText(mContext,
						"未找到存储卡，无法存储照片！",
						Toast.LENGTH_SHORT).show();
			}
		} else if (requestCode == UserInfoBaseActivity.PHOTO_REQUEST_CUT && resultCode == RESULT_OK) {
			try {
				if (TakePhotoUpload.imageUri != null) {
					// The crop of a gallery image is read back from TakePhotoUpload.imageUri and
					// shown before the upload starts.
					Bitmap bitmap = TakePhotoUpload.getBitmap(TakePhotoUpload.imageUri, this);
					uploadPostCertificateImage.setImageBitmap(bitmap);
					byte[] bytesGallery = TakePhotoUpload.bmptoByteArray(bitmap, false);
					
					/*
					 * 将照片转化成二进制数据
					 */
					fileUtils = new MediaFileUtils("company_logo.png", bytesGallery);

					// The upload reads the file at storage root plus this name, not the byte array
					// held in fileUtils.
					uploadCertificatePic("/business_license.png");
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if (requestCode == UserInfoBaseActivity.PHOTO_REQUEST_CUT2 && resultCode == RESULT_OK) {
			try {
				if (TakePhotoUpload.imageUri3 != null) {
					// Only this branch checks for a null bitmap, and only this branch passes the
					// result on to super.
					Bitmap bitmap = TakePhotoUpload.getBitmap(TakePhotoUpload.imageUri3, this);
					if (bitmap != null) {
						uploadPostCertificateImage.setImageBitmap(bitmap);
						bytesCamera = TakePhotoUpload.bmptoByteArray(bitmap, false);
						fileUtils = new MediaFileUtils("company_logo.png", bytesCamera);

						uploadCertificatePic("/temp2.png");
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			super.onActivityResult(requestCode, resultCode, data);
		} 
	}
	

	@Override
	public void onUploadDone(int responseCode, String message) {
		// Every upload, photo or video, reports here, so the toast shows the response code for
		// both.
		Toaster.showToast(mContext, "视频上传结果" + responseCode);
	}

	@Override
	public void onUploadProcess(int uploadSize) {
	}

	@Override
	public void initUpload(int fileSize) {
	}
	
	/**
	 * 用于设置专业信息时的设置服务类型的信息
	 */
	private void setPostProfessionalPosition(){
		// 找到服务类型的位置
		setPostProPos();
		// Called after each chooser result. The server's reply is shown as raw text, and a failure
		// is silent.
		new HttpUrlConnection()
				.netBack(
						"http://server.example:81/LawService.asmx/UpdUserInfo_Specialty",
						PostProparams, new HttpUrlConnection.CallBack() {
							@Override
							public void success(String result) {
								Toaster.showToast(mContext,
										result);
							}
							
							@Override
							public void fail() {
							}
						});
	}
	
	private void setPostProPos() {
		PostProparams.put("AData1", Login.userid);
		// Only the first chosen id is sent. If the list is empty, AData2 keeps the value from the
		// previous send.
		if (listInteger != null && !listInteger.isEmpty()) {
			PostProparams.put("AData2",listInteger.get(0));
		}
	}
}
