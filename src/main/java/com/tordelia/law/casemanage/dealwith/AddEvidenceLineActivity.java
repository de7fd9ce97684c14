/*
 * Lets the user add a piece of evidence as a video, an audio recording or a picture, and uploads
 * the resulting file to the fixed url through UploadUtil. Taps open chooser dialogs: video and
 * picture sources come back through onActivityResult, keyed by request code, while audio is
 * recorded in a dialog whose buttons call onClick(View). Every upload first calls
 * setPostUploadPic, which refills the shared parameter map. Recorded audio is written to sound.mp3
 * at the external storage root, and the play and finish buttons both act on that file.
 */
package com.tordelia.law.casemanage.dealwith;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.tordelia.law.R;
import com.tordelia.law.http.UploadUtil;
import com.tordelia.law.utils.CommonUtil;
import com.tordelia.law.utils.Login;
import com.tordelia.law.utils.MediaFileUtils;
import com.tordelia.law.utils.TakePhotoUpload;
import com.tordelia.law.utils.Toaster;
import com.tordelia.law.vedio.ChooseVedioActivity;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * 
 * 
 * <p>
 * 描述:证据线界面
 * <p>
 * 
 */
public class AddEvidenceLineActivity extends Activity implements UploadUtil.OnUploadProcessListener, View.OnClickListener {

	Context mContext;
	ImageView backIcon;
	ImageView uploadImageView;
	ImageView evidenceImg;
	Button uploadBtn;

	/**
	 * Reused for every upload; setPostUploadPic rewrites the same six keys before each send.
	 */
	Map<String, Object> uploadCameraPicparams = new HashMap<String, Object>();
	/**
	 * Endpoint for all uploads from this screen.
	 */
	String url = "http://upload.example:81/UpLoadFile.aspx";
	/**
	 * The last decoded image and its byte encodings are kept in these fields, while the uploads
	 * read files from external storage.
	 */
	Bitmap bitmap;
	byte[] bytesGallery;
	byte[] bytesCamera;
	InputStream is;
	MediaFileUtils fileUtils;

	
 	/**
 	 * Holds the live recorder while recording and is null otherwise; the finish button and
 	 * onDestroy release it.
 	 */
 	MediaRecorder mRecorder;
	/**
	 * A new player is created on each play tap.
	 */
	MediaPlayer mPlayer;

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_evidence_line);
		mContext = this;
		backIcon = (ImageView) findViewById(R.id.aac_back);
		uploadImageView = (ImageView) findViewById(R.id.evidence_line_add_img4);
		evidenceImg = (ImageView) findViewById(R.id.evidence_line_pic_img1);
		uploadBtn = (Button) findViewById(R.id.evidence_line_send);
		backIcon.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// overridePendingTransition must follow finish() to replace the default exit
				// animation with the slide.
				AddEvidenceLineActivity.this.finish();
				AddEvidenceLineActivity.this.overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
			}
		});
		uploadImageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				final AlertDialog.Builder kindBuilder = new AlertDialog.Builder(mContext);
				// The index picked here selects the branch below: 0 video, 1 audio, 2 picture.
				String[] kinds={"视频","音频","图片"};
				kindBuilder.setItems(kinds, new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						switch (which) {
						case 0:
							//视频
							
							Intent it=new Intent(AddEvidenceLineActivity.this, ChooseVedioActivity.class);
							// Request code 5 is matched in onActivityResult together with result
							// code 17 from the chooser.
							startActivityForResult(it, 5);
							break;
						case 1:
							//音频
							
							Dialog dialog_record_sound=new Dialog(mContext, R.style.Dialog_nomal);
							View dialog_record_sound_view=LayoutInflater.from(mContext).inflate(R.layout.record_sound, null);
							TextView record_textView=(TextView) dialog_record_sound_view.findViewById(R.id.record_sound_record_textView2);
							TextView play_textView=(TextView) dialog_record_sound_view.findViewById(R.id.record_sound_play_textView1);
							TextView finish_textView=(TextView) dialog_record_sound_view.findViewById(R.id.record_sound_finish_textView1);
							TextView time_textView=(TextView) dialog_record_sound_view.findViewById(R.id.record_sound_time_textView1);
							ProgressBar progress_progressBar=(ProgressBar) dialog_record_sound_view.findViewById(R.id.record_sound_progressBar1);
							// The three buttons route to this activity's onClick(View), which
							// keeps mRecorder across taps.
							record_textView.setOnClickListener(AddEvidenceLineActivity.this);
							play_textView.setOnClickListener(AddEvidenceLineActivity.this);
							finish_textView.setOnClickListener(AddEvidenceLineActivity.this);
							// The dialog height is a third of the screen, e.g. 1920 px gives 640
							// px, and the width wraps the content.
							int dialogheight=CommonUtil.getScreenHeight(mContext)/3;
							android.view.ViewGroup.LayoutParams params=new android.view.ViewGroup.LayoutParams(android.view.ViewGroup.LayoutParams.WRAP_CONTENT,dialogheight);
							dialog_record_sound_view.setLayoutParams(params);
							dialog_record_sound.setContentView(dialog_record_sound_view, params);
							// Cancelable, so back or an outside tap closes it; a recording in
							// progress keeps running until finish or onDestroy.
							dialog_record_sound.setCancelable(true);
							dialog_record_sound.show();
							
							
							break;
						case 2:
							//图片
							final AlertDialog.Builder  pictureBuilder = new AlertDialog.Builder(mContext);
							String[] pictureSources={"拍照","图库"};
							
							pictureBuilder.setItems(pictureSources, new DialogInterface.OnClickListener() {
								
								@Override
								public void onClick(DialogInterface dialog, int which) {
									switch (which) {
									case 0:
										TakePhotoUpload.camera(AddEvidenceLineActivity.this);
										break;
									case 1:
										TakePhotoUpload.gallery(AddEvidenceLineActivity.this);
										break;
									default:
										break;
									}
								}
							});
							pictureBuilder.show();
							break;
						default:
							break;
						}
					}
				});
				kindBuilder.show();
			}
		});

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 选择的视频，上传
		if (requestCode == 5 && resultCode == 17) {
			// The chooser's result Intent must be non-null and carry the file path under
			// "imgpath"; that file is uploaded directly, with no preview.
			setPostUploadPic();
			UploadUtil.getInstance().setOnUploadProcessListener(this);
			UploadUtil.getInstance().uploadFile(data.getStringExtra("imgpath"), "AData7", url, uploadCameraPicparams);
		// 如果是直接从相册获取
		} else if (requestCode == 2) {
			// resultCode is not checked here; the branch relies on data being null when nothing
			// was picked.
			if (data != null) {

				Uri uri = data.getData();
				// Cropping needs external storage; without it the user is told and nothing is
				// uploaded.
				if (TakePhotoUpload.hasSdcard()) {
					TakePhotoUpload.crop(uri, this, 1, 1, 100, 100);// 裁剪图片
				} else {
					Toast.makeText(mContext, "未找到存储卡，无法存储照片！", Toast.LENGTH_SHORT).show();
				}
			}
			// 如果是调用相机拍照时
		} else if (requestCode == 1 && resultCode == RESULT_OK) {
			if (TakePhotoUpload.hasSdcard()) {
				TakePhotoUpload.cropImageUri(TakePhotoUpload.imageUri2, this, 1, 1, 100, 100);// 裁剪图片
			} else {
				Toast.makeText(mContext, "未找到存储卡，无法存储照片！", Toast.LENGTH_SHORT).show();
			}
			// 取得裁剪后的图片
		} else if (requestCode == 3 && resultCode == RESULT_OK) {
			// The cropped image is shown, encoded to bytes and wrapped in a MediaFileUtils, but
			// the upload sends the file business_license.png from the external storage root.
			try {
				if (TakePhotoUpload.imageUri != null) {
					bitmap = TakePhotoUpload.getBitmap(TakePhotoUpload.imageUri, this);
					evidenceImg.setImageBitmap(bitmap);
					bytesGallery = TakePhotoUpload.bmptoByteArray(bitmap, false);
					fileUtils = new MediaFileUtils("company_logo.png", bytesGallery);
					// 上传相册时的照片
					uploadPicEvidence("/business_license.png");
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			try {
				// Works like the branch above but reads imageUri3, skips a null bitmap and uploads
				// temp2.png; any exception is only printed.
				if (requestCode == 4 && resultCode == RESULT_OK && TakePhotoUpload.imageUri3 != null) {
					bitmap = TakePhotoUpload.getBitmap(TakePhotoUpload.imageUri3, this);
					if (bitmap != null) {
						evidenceImg.setImageBitmap(bitmap);
						bytesCamera = TakePhotoUpload.bmptoByteArray(bitmap, false);
						is = new ByteArrayInputStream(bytesCamera);
						// 上传相机拍出来的图片
						uploadPicEvidence("/temp2.png");
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		super.onActivityResult(requestCode, resultCode, data);
	}

	private void uploadPicEvidence(String filename) {
		// Parameters are set and the listener registered before uploadFile, so the shared
		// UploadUtil instance reports back to this activity.
		setPostUploadPic();
		UploadUtil.getInstance().setOnUploadProcessListener(this);
		// The path is the external storage root plus filename, e.g. "/sound.mp3" becomes
		// <root>/sound.mp3.
		UploadUtil.getInstance().uploadFile(Environment.getExternalStorageDirectory().getAbsolutePath() + filename, "AData7", url, uploadCameraPicparams);
	}

	// 上传图片参数设置
	private void setPostUploadPic() {
		// Every value is fixed except AData2, which is read from Login.userid each time an upload
		// starts.
		uploadCameraPicparams.put("AData1", "YOUR_API_KEY");
		uploadCameraPicparams.put("AData2", Login.userid);
		uploadCameraPicparams.put("AData3", 1);
		uploadCameraPicparams.put("AData4", 5);
		uploadCameraPicparams.put("AData5", 152);
		uploadCameraPicparams.put("AData6", "0");
	}

	@Override
	public void onUploadDone(int responseCode, String message) {
		// Only the response code is shown; message is ignored.
		Toaster.showToast(mContext, "文件上传结果码:" + responseCode);
	}

	@Override
	public void onUploadProcess(int uploadSize) {

	}

	@Override
	public void initUpload(int fileSize) {

	}


	@Override
	public void onClick(View v) {
		
		// 录音
		switch (v.getId()) {
		case R.id.record_sound_record_textView2:
			// A new recorder is made on each tap, and the previous one is released first. MediaRecorder
			// needs the source before the format, and the format before the output file and encoder,
			// all before prepare().
			if (mRecorder != null) {
				mRecorder.release();
			}
			mRecorder = new MediaRecorder();
			mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
			mRecorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);// 输出格式
			mRecorder.setOutputFile(Environment.getExternalStorageDirectory().getAbsolutePath() + "/sound.mp3");// 指定输出文件，录音完成后在该文件存储
			mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);// 编码格式
			try {
				mRecorder.prepare();
				mRecorder.start();
			} catch (IOException | RuntimeException e) {
				// 无法录音（存储不可用或麦克风被占用）
				mRecorder.release();
				// Clearing the field makes the finish button a no-op after a failed start.
				mRecorder = null;
				Toaster.showToast(mContext, "录音失败");
			}
			break;

		case R.id.record_sound_play_textView1:
			// Plays whatever sound.mp3 holds; if the file is missing or unreadable, the
			// IOException is only logged.
			mPlayer = new MediaPlayer();
			try {
				// 设置文件路径
				mPlayer.setDataSource(Environment.getExternalStorageDirectory().getAbsolutePath() + "/sound.mp3");
				mPlayer.prepare();
				mPlayer.start();
			} catch (IOException e) {
				Log.e("d", "播放失败");
			}
			break;

		case R.id.record_sound_finish_textView1:
			// Finish does nothing unless a recorder is live, so tapping it without recording
			// uploads nothing.
			if (mRecorder != null) {
				// stop() comes before release(), and the upload runs only after both, once the
				// recorder has stopped writing the file.
				mRecorder.stop();
				mRecorder.release();
				mRecorder = null;
				// 上传录音
				uploadPicEvidence("/sound.mp3");
			}
			
			break;

		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		// 离开界面时释放仍在录音的录音机
		if (mRecorder != null) {
			mRecorder.release();
			mRecorder = null;
		}
		super.onDestroy();
	}
	

}
