/*
 * The main screen hosts a left menu that is dragged open and a bottom tab bar that swaps fragments
 * into one content area, and it checks for a newer app version on start. onCreate adds the default
 * message fragment, may show a first-run dialog, inflates the layout, wires clicks in init, then
 * asks the server for version info. Any version string that differs from the installed one opens
 * an update dialog. A download thread then saves the package to external storage and installs it
 * only if its package name and signatures match this app. When logged in, onStart fills the menu
 * header from the server, guarded by the static flaginfo that onDestroy resets.
 */
package com.tordelia.law;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.CycleInterpolator;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.view.ViewHelper;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.tordelia.law.askanswer.AskQuestionActivity;
import com.tordelia.law.askanswer.FragmentLawerAnswer;
import com.tordelia.law.askanswer.FragmentSearchQuestion;
import com.tordelia.law.bean.UpdateInfo;
import com.tordelia.law.bean.UserInfoReturnParams;
import com.tordelia.law.casemanage.mainpage.FragmentCaseManager;
import com.tordelia.law.casesource.FragmentLatestCaseSource;
import com.tordelia.law.casesource.casesourceissue.IssueCaseSourceActivity;
import com.tordelia.law.define.controller.drag.DragLayout;
import com.tordelia.law.define.controller.drag.MyLinearLayout;
import com.tordelia.law.http.HttpUrlConnection;
import com.tordelia.law.leftboard.CaseManageActivity;
import com.tordelia.law.leftboard.MyCollectActivity;
import com.tordelia.law.leftboard.MyQuestionAnswerActivity;
import com.tordelia.law.leftboard.PersonalDetailsDataActivity;
import com.tordelia.law.leftboard.wallet.QunShiWalletActivity;
import com.tordelia.law.logreg.LoginActivity;
import com.tordelia.law.news.FragmentMessage;
import com.tordelia.law.setting.SetPageActivity;
import com.tordelia.law.setting.userinfo.UserInfoBaseActivity;
import com.tordelia.law.toolcase.FragmentToolCase;
import com.tordelia.law.utils.Login;
import com.tordelia.law.utils.SPUtils;
import com.tordelia.law.utils.Toaster;
import com.tordelia.law.utils.XmlStrChangeToJsonStr;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SlidingSlippingActivity extends FragmentActivity implements OnClickListener {

	/**
	 * True while the left menu is open. onOpen and onClose set it, and onResume reads it to reopen
	 * the menu.
	 */
	public static boolean leftflag = false;
	/**
	 * Set after a user-info response is handled, so later onStart calls skip the request.
	 * onDestroy clears it so a new instance fetches again.
	 */
	public static boolean flaginfo = false;
	/**
	 * Assigned in init. Being static, it holds the latest instance.
	 */
	public static Activity activity;
	// 滑动菜单
	public static DragLayout mDragLayout;

	ImageView leftTopImg,mCaseMessageImg,mLawAnswerImg,mCaseManagerImg,mToolImg,mLatestCaseSource,imgBell,headPic,imgIssueCs,searchQustionIcon;
	TextView questionTv ;
	Context mContext;
	
	/**
	 * rotate becomes true the first time the latest-case tab is picked, and state is true while
	 * that tab is current. Together they decide whether leaving the tab plays the reverse
	 * animation.
	 */
	boolean flag=false,rotate=false,state=false;
	private ProgressDialog pBar;
	/**
	 * Created in a field initializer on the main thread, so it is bound to the main looper. It
	 * only receives Runnables posted by down and downFail from the download thread.
	 */
	private Handler handle = new Handler() {
		@Override
		public void handleMessage(Message msg) {
		}
	};

	/**
	 * params carries the user-info request and is refilled by setPostUserInfoParams. versionParams
	 * carries the version request.
	 */
	Map<String, Object> params=new HashMap<String,Object>();
	Map<String, Object> versionParams=new HashMap<String,Object>();
	/**
	 * Filled by the version callback, then read by isNeedUpdate, showUpdateDialog and the download
	 * button.
	 */
	UpdateInfo updateInfo = new UpdateInfo() ;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext=this;
		// The commit is only scheduled, so R.id.main_content exists by the time the transaction
		// runs after setContentView below.
		setDefaultFragment();
		// Reads with a default of 0, so every stored value other than 1, including none, shows the
		// first-run dialog.
		int fir=(int) SPUtils.get(mContext,"first",0);
		if(fir!=1){
			FirstFragment fd=new FirstFragment();
			fd.show(getSupportFragmentManager(), "fdf");
			fd.setCancelable(true);
		}
		setContentView(R.layout.activity_sliding);
		init();
		loginStatusShow();

		// 自动检查应用版本号
		versionParams.put("AData1", 3);
		new HttpUrlConnection().netBack("http://service.example:81/QunShiService.asmx/GetNewVersion", versionParams, new HttpUrlConnection.CallBack(){
			@Override
			public void success(String result) {
				try {
					String jsonStr =new XmlStrChangeToJsonStr(result).getJsonStr();
					String json =new JSONObject(jsonStr).optString("VersionInfo");
					// VersionInfo holds a JSON array as a string. An empty or malformed array
					// throws JSONException, which is printed, and no dialog appears.
					JSONArray jsonArray = new JSONArray(json);
					// 取服务器端返回的第一条版本信息
					JSONObject jsonObject = jsonArray.getJSONObject(0);
					updateInfo.setVersion(jsonObject.optString("VerNum"));
					Log.d("version","版本號"+jsonObject.optString("VerNum"));
					updateInfo.setDescription(jsonObject.optString("SendMemo"));
					Log.d("version","更新说明"+jsonObject.optString("SendMemo"));
					updateInfo.setUrl(jsonObject.optString("DownLoadUrl"));
					Log.d("version","下载地址"+jsonObject.optString("DownLoadUrl"));
					updateInfo.setUpdateType(jsonObject.optInt("UpdateType"));
					Log.d("version","更新类型"+jsonObject.optString("UpdateType"));
					// A version mismatch makes the update dialog appear straight from this
					// callback.
					if(isNeedUpdate()){
						showUpdateDialog();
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

	// 判断登录
	private void loginStatusShow() {
		if (Login.isLogin == false) {

		}
	}

	// 设置需要上传到服务器的参数
	private void setPostUserInfoParams() {
		// put overwrites, so repeated calls keep exactly these two entries.
		params.put("AData1", Login.userid);
		params.put("AData2", 4);
	}
	
	FragmentMessage fcm;
	FragmentLawerAnswer fla;
	FragmentToolCase ftc;
	FragmentLatestCaseSource flcs;
	FragmentCaseManager fcm2;

	// Bottom 首页
	private void setDefaultFragment() {
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction transaction = fm.beginTransaction();
		// fcm is null on the first call, so the fragment is added. A later call only shows the
		// existing instance.
		if (fcm == null) {
			fcm = new FragmentMessage();
			transaction.add(R.id.main_content, fcm);
		} else {
			transaction.show(fcm);
		}
		// The state-loss variant avoids an exception if the activity state was already saved when
		// this runs.
		transaction.commitAllowingStateLoss();
	}


	private void init() {
		activity = this;
		MyLinearLayout mLinearLayout = (MyLinearLayout) findViewById(R.id.mll);
		mDragLayout = (DragLayout) findViewById(R.id.dl);
		leftTopImg = (ImageView)findViewById(R.id.frag_caseMsg_lefttop);

		// Lets the content layout know the drag layout it sits in.
		mLinearLayout.setDraglayout(mDragLayout);
		mDragLayout.setDragStatusListener(onDragStatusChangeListener);
		mCaseMessageImg=(ImageView)findViewById(R.id.case_message_imageView1);
		mLawAnswerImg=(ImageView)findViewById(R.id.law_answer_imageView1);
		mCaseManagerImg=(ImageView)findViewById(R.id.case_manager_imageView1);
		mToolImg=(ImageView)findViewById(R.id.tool_case_imageView1);
		imgIssueCs=(ImageView)findViewById(R.id.sliding_img2);
		searchQustionIcon = (ImageView)findViewById(R.id.sliding_img3);
		searchQustionIcon.setOnClickListener(this);
		questionTv = (TextView)findViewById(R.id.sliding_question_Tv);
		mLatestCaseSource=(ImageView) findViewById(R.id.latestCase_imageView6);
		// Bottom tabs go to fListener, while the top bar and menu items go to this activity's
		// onClick.
		findViewById(R.id.case_message_linearlayout).setOnClickListener(fListener);
		findViewById(R.id.law_answer_linearlayout).setOnClickListener(fListener);
		findViewById(R.id.latestCase_imageView6).setOnClickListener(fListener);
		findViewById(R.id.case_manager_linearlayout).setOnClickListener(fListener);
		findViewById(R.id.tool_case_linearlayout).setOnClickListener(fListener);

		// 左边栏监听
		leftTopImg.setOnClickListener(this);
		questionTv.setOnClickListener(this);
		findViewById(R.id.sliding_img2).setOnClickListener(this);// 案源发布
		findViewById(R.id.side_left_logreg_textView1).setOnClickListener(this);// 登录/注册
		findViewById(R.id.my_collect_relativeLayout).setOnClickListener(this);
		findViewById(R.id.law_wallet).setOnClickListener(this);
		findViewById(R.id.setting_RelativeLayout).setOnClickListener(this);
		findViewById(R.id.side_left_case_manager_relativeLayout).setOnClickListener(this);
		findViewById(R.id.side_left_imageView1).setOnClickListener(this);
		findViewById(R.id.my_ask_answer_relativeLayout).setOnClickListener(this);
	}
	//点击事件
	boolean click=true;
	/**
	 * First resets every tab icon to its unselected image and hides the top actions, then selects
	 * the tapped tab. Each fragment is created once and reused across replaces.
	 */
	OnClickListener fListener=new OnClickListener() {
		@Override
		public void onClick(View v) {
			FragmentManager fm=getSupportFragmentManager();
			FragmentTransaction transaction=fm.beginTransaction();
			initBottomIcon();
			initTopIcon();
			// Example: on the latest-case tab rotate and state are both true. Tapping the answer
			// tab plays invertSequence, clears state, then shows that fragment.
			if(rotate){
				if(state){
					if(v.getId()!=R.id.latestCase_imageView6){
						invertSequence();
						state=false;
					}
				}
			}
			switch (v.getId()) {
			case R.id.case_message_linearlayout:
				if(fcm==null){
					fcm=new FragmentMessage();
				}
				transaction.replace(R.id.main_content, fcm);
				
				mCaseMessageImg.setBackgroundResource(R.drawable.information_icon1b);
				break;
			case R.id.law_answer_linearlayout:
				if(fla==null){
					fla=new FragmentLawerAnswer();
				}
				transaction.replace(R.id.main_content, fla);
				// Only the answer tab shows the ask text and search icon that initTopIcon hid.
				questionTv.setVisibility(View.VISIBLE);
				searchQustionIcon.setVisibility(View.VISIBLE);
				mLawAnswerImg.setBackgroundResource(R.drawable.information_icon2b);
				break;
			case R.id.case_manager_linearlayout:
				if(fcm2==null){
					fcm2=new FragmentCaseManager();
				}
				transaction.replace(R.id.main_content, fcm2);
				mCaseManagerImg.setBackgroundResource(R.drawable.information_icon3b);
				break;
			case R.id.tool_case_linearlayout:
				if(ftc==null){
					ftc=new FragmentToolCase();
				}
				transaction.replace(R.id.main_content, ftc);
				mToolImg.setBackgroundResource(R.drawable.information_icon4b);
				break;
			case R.id.latestCase_imageView6:// 最新案源
				// The forward animation plays only when arriving from another tab, so tapping the
				// latest-case tab again does not replay it.
				if(!state){
					rotate=true;
					positiveSequence();
				}
				if(flcs==null){
					flcs=new FragmentLatestCaseSource();
				}
				transaction.replace(R.id.main_content, flcs);
				imgIssueCs.setVisibility(View.VISIBLE);
				state=true;
				break;
			default:
				break;
			}
			// Plain commit, unlike the default fragment, which allows state loss.
			transaction.commit();
		}
	};

	private void invertSequence(){
		// The cast only works because the resource is an animation-list, which makes the
		// ImageView's drawable an AnimationDrawable.
		mLatestCaseSource.setImageResource(R.drawable.case_frame_invert_order);
		AnimationDrawable ac=(AnimationDrawable) mLatestCaseSource.getDrawable();
		ac.start();		
	}	
	private void positiveSequence(){
		mLatestCaseSource.setImageResource(R.drawable.case_frame_positive_order);
		AnimationDrawable ad=(AnimationDrawable) mLatestCaseSource.getDrawable();
		ad.start();			
	}
	/**
	 * Hides every optional top-bar action; the selected tab turns back on the ones it needs.
	 */
	private void initTopIcon(){
		questionTv.setVisibility(View.GONE);
		imgIssueCs.setVisibility(View.GONE);
		searchQustionIcon.setVisibility(View.GONE);		
	}
	/**
	 * The unselected "a" images; the selected tab swaps in its "b" image afterwards.
	 */
	private void initBottomIcon(){
		mCaseMessageImg.setBackgroundResource(R.drawable.information_icon1a);
		mLawAnswerImg.setBackgroundResource(R.drawable.information_icon2a);
		mCaseManagerImg.setBackgroundResource(R.drawable.information_icon3a);
		mToolImg.setBackgroundResource(R.drawable.information_icon4a);		
	}

	// 监听滑动左边栏效果
	DragLayout.OnDragStatusChangeListener onDragStatusChangeListener = new DragLayout.OnDragStatusChangeListener() {

		// 左边栏滑开效果
		@Override
		public void onOpen() {
			// Stops the message fragment's pager timer while the menu covers it. onClose restarts
			// it only if that inner fragment is visible.
			if(fcm.first.myPager!=null){
				fcm.first.myPager.stopTimer();
			}
			leftflag = true;
		}

		// 左边栏滑动时渐变效果
		@Override
		public void onDraging(float percent) {
			// Fades the top-left icon as the menu opens, for example percent 0.25 gives alpha
			// 0.75, and fully open gives 0.
			ViewHelper.setAlpha(leftTopImg, 1 - percent);
		}

		// 左边栏滑走效果
		@Override
		public void onClose() {
			// Moves the icon to an x offset of 5 with CycleInterpolator(4), giving four
			// back-and-forth swings within 500 ms as a shake.
			ObjectAnimator mAnim = ObjectAnimator.ofFloat(leftTopImg, "translationX",
					5);
			mAnim.setInterpolator(new CycleInterpolator(4));
			mAnim.setDuration(500);
			mAnim.start();
			if(fcm.first.myPager!=null&&fcm.first.isVisible()){
				fcm.first.myPager.startTimer();
			}
			leftflag = false;
		}
	};


	// 左边栏之前处于打开状态时重新打开
	@Override
	protected void onResume() {
		// Restores an open menu before the base onResume runs.
		if (leftflag == true) {
			mDragLayout.open(true);
		}
		super.onResume();
	}
	
	@Override
	protected void onStart() {
		final ImageView img = (ImageView) findViewById(R.id.side_left_imageView1);
		final TextView logregTv = (TextView) findViewById(R.id.side_left_logreg_textView1);
		final TextView mainPageNickNameTv = (TextView) findViewById(R.id.main_page_nickname_textView1);
		final TextView nickNameTv = (TextView) findViewById(R.id.side_left_nickname_textView1);
		final ImageView rankImg = (ImageView) findViewById(R.id.side_left_rank_imageView7);
		// Both logged-in branches send the same request and update the header the same way. When
		// logged in and flaginfo is already true, no branch runs and the header keeps its earlier
		// values.
		if (Login.isLogin == true && flaginfo == false && UserInfoBaseActivity.needUpdateData) {
			setPostUserInfoParams();
			new HttpUrlConnection().netBack("http://service.example:81/QunShiService.asmx/GetUserInfo_Base", params, new HttpUrlConnection.CallBack(){
				@Override
				public void success(String result) {
					try {
						UserInfoReturnParams userinfo=UserInfoReturnParams.parseUser(result);
						// null when RtnData is empty (no such user): the header stays, as after fail()
						if (userinfo == null) return;
						String imgStr = userinfo.PhotoFileName;
						String nickname = userinfo.NickName;
						mainPageNickNameTv.setText(nickname);
						logregTv.setVisibility(View.GONE);
						nickNameTv.setVisibility(View.VISIBLE);
						nickNameTv.setText(nickname);
						// The image path is the upload folder plus PhotoFileName. The same picture
						// fills both the menu avatar and the top-left icon.
						ImageLoader.getInstance().displayImage("http://service.example:81/UpLoadFile/Image/"+imgStr, img);
						ImageLoader.getInstance().displayImage("http://service.example:81/UpLoadFile/Image/"+imgStr, leftTopImg);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					// Placed after the try, so it is also set when parsing throws JSONException,
					// but not when the parser returned null.
					flaginfo = true;
				}
				@Override
				public void fail() {			
				}
			});
		} else if (Login.isLogin == true && flaginfo == false) {
			setPostUserInfoParams();
			new HttpUrlConnection().netBack("http://service.example:81/QunShiService.asmx/GetUserInfo_Base", params, new HttpUrlConnection.CallBack(){
				@Override
				public void success(String result) {
					try {
						UserInfoReturnParams userinfo=UserInfoReturnParams.parseUser(result);
						if (userinfo == null) return;
						String imgStr = userinfo.PhotoFileName;
						String nickname = userinfo.NickName;
						mainPageNickNameTv.setText(nickname);
						logregTv.setVisibility(View.GONE);
						nickNameTv.setVisibility(View.VISIBLE);
						nickNameTv.setText(nickname);
						ImageLoader.getInstance().displayImage("http://service.example:81/UpLoadFile/Image/"+imgStr, img);
						ImageLoader.getInstance().displayImage("http://service.example:81/UpLoadFile/Image/"+imgStr, leftTopImg);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					flaginfo = true;
				}
				@Override
				public void fail() {			
				}
			});
		} 
		// 未登录状态显示信息
		else if (Login.isLogin == false) {
			// The logged-out state puts back the default avatar, the login prompt and the
			// placeholder nickname.
			logregTv.setVisibility(View.VISIBLE);
			nickNameTv.setVisibility(View.GONE);
			logregTv.setText("登录/注册");
			img.setImageResource(R.drawable.head_pic_lawyer_man);
			rankImg.setVisibility(View.INVISIBLE);
			leftTopImg.setImageResource(R.drawable.head_pic_lawyer_man);
			mainPageNickNameTv.setText("未登录");
		}
		super.onStart();
	}

	// 点击事件
	@Override
	public void onClick(View v) {
		// Every menu item except the login link opens its target only when logged in, and
		// otherwise opens LoginActivity.
		switch (v.getId()) {
		case R.id.frag_caseMsg_lefttop:// Top个人信息图标
			mDragLayout.open(true);
			break;
	
		case R.id.sliding_img2:// 案源发布
			startAction(Login.isLogin ? IssueCaseSourceActivity.class: LoginActivity.class);
			break;
			
		case  R.id.sliding_img3://问题搜索
			FragmentSearchQuestion qf=new FragmentSearchQuestion();
			// Shown as a dialog fragment, tagged with its class name.
			qf.show(getSupportFragmentManager(), FragmentSearchQuestion.class.getName());
			break;

		case R.id.sliding_question_Tv:// 同求助律师发问
			startAction(Login.isLogin ? AskQuestionActivity.class: LoginActivity.class);
			break;
			
		case R.id.side_left_imageView1:
			startAction(Login.isLogin ? PersonalDetailsDataActivity.class: LoginActivity.class);
			break;

		case R.id.law_wallet:// 群时包
			 startAction(Login.isLogin ? QunShiWalletActivity.class: LoginActivity.class);
			break;

		case R.id.my_ask_answer_relativeLayout:// 我的提问
			 startAction(Login.isLogin?
				MyQuestionAnswerActivity.class:LoginActivity.class);
				break;
			
		case R.id.my_collect_relativeLayout:// 我的收藏
			 startAction(Login.isLogin?
			MyCollectActivity.class:LoginActivity.class);
			break;

		case R.id.side_left_case_manager_relativeLayout:// 同案件管理
			startAction(Login.isLogin ? CaseManageActivity.class: LoginActivity.class);
			break;

		case R.id.setting_RelativeLayout:// 设置
			startAction(Login.isLogin ? SetPageActivity.class: LoginActivity.class);
			break;
			
		case R.id.side_left_logreg_textView1://登录界面
			startAction(LoginActivity.class);
			break;

		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clearing the static flag makes the next instance's onStart fetch user info again.
		flaginfo = false;
	}

	// 关闭左边栏，经过200毫秒后跳转到相应界面
	private void startAction(final Class cls) {
		// Closes the menu with animation, then waits 200 ms before starting cls.
		mDragLayout.close(true);
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				try {
					Thread.sleep(200);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				startActivity(new Intent(SlidingSlippingActivity.this,cls));
			}
		});
	}

	/**
	 * 更新对话框
	 * */
	private void showUpdateDialog(){
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setIcon(android.R.drawable.ic_dialog_info);
		builder.setTitle("请升级APP至版本"+updateInfo.getVersion());
		builder.setMessage(updateInfo.getDescription());
		// The dialog can't be dismissed by back or an outside tap. Cancel finishes this activity,
		// and OK starts the download.
		builder.setCancelable(false);
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {		
			@Override
			public void onClick(DialogInterface dialog, int which) {
				/***
				 * 从服务器端下载新版本的应用
				 */
				if((Environment.getExternalStorageState()).equals(
						Environment.MEDIA_MOUNTED)){
				     // The download needs mounted external storage, because the file is written to
				     // its root.
				     downFile(updateInfo.getUrl());
				}else{
					Toast.makeText(SlidingSlippingActivity.this, "SD卡不可用，请插入SD卡", Toast.LENGTH_SHORT).show();
				}				
			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				finish();
			}
		});
		builder.show();
	}

	/***
	 * 判断是否有新版本
	 * @return
	 */
	private boolean isNeedUpdate() {
		String v = updateInfo.getVersion();
		// Plain string equality, so any difference counts as newer, even an older server version
		// or "1.2" against "1.2.0". If the lookup fails, the placeholder below never matches.
		if (v.equals(getVersion())) {
			return false;
		} else {
			return true;
		}
	}

	/***
	 * 获取当前程序的版本号
	 */
	private String getVersion() {
		// Returned unchanged when the package lookup fails.
		String versionName = "版本号未知";
		try {
			PackageManager packageManager = getPackageManager();
			PackageInfo packageInfo = packageManager.getPackageInfo(getPackageName(), 0);
			versionName = packageInfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return versionName;
	}
	/***
	 * 弹出的下载框
	 */
	void downFile(final String url) {
		pBar = new ProgressDialog(SlidingSlippingActivity.this);
		pBar.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		pBar.setTitle("正在下载");
		pBar.setMessage("请稍候...");
		pBar.setProgress(0);
		pBar.show();
		// Network and file I/O run on this worker thread. Results come back to the main thread
		// through down or downFail.
		new Thread() {
			public void run() {
				HttpClient client = new DefaultHttpClient();
				HttpGet get = new HttpGet(url);
				HttpResponse response;
				FileOutputStream fileOutputStream = null;
				try {
					response = client.execute(get);
					HttpEntity entity = response.getEntity();
					// The progress bar's maximum is the server-reported byte length.
					int length = (int) entity.getContentLength(); // 获取文件大小
					pBar.setMax(length); // 设置进度条的总长度
					InputStream is = entity.getContent();
					if (is != null) {
						File file = new File(
								Environment.getExternalStorageDirectory(),
						"Tordelia.apk");
						fileOutputStream = new FileOutputStream(file);
						// Reads at most 51200 bytes per call and adds up the bytes written. For
						// example, chunks of 51200, 51200 and 20480 give progress 51200, 102400
						// and then 122880.
						byte[] buf = new byte[1024*50];
						int ch = -1;
						int process = 0;
						while ((ch = is.read(buf)) != -1) {
							fileOutputStream.write(buf, 0, ch);
							process += ch;
							pBar.setProgress(process); //实时获知文件已经下载的数据长度
						}
					}
					fileOutputStream.flush();
					if (fileOutputStream != null) {
						fileOutputStream.close();
					}
					// Reached only after the file has been fully written and closed.
					down();
				} catch (ClientProtocolException e) {
					e.printStackTrace();
					downFail();
				} catch (IOException e) {
					e.printStackTrace();
					downFail();
				} finally {
					try {
						if (fileOutputStream != null) {
							fileOutputStream.close();
						}
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}.start();
	}

	void down() {
		// Dismissing the dialog and starting the installer happen on the main thread through
		// handle.
		handle.post(new Runnable() {
			public void run() {
				pBar.cancel();
				update();
			}
		});
	}

	// A failed download closes the progress dialog and says so.
	void downFail() {
		handle.post(new Runnable() {
			public void run() {
				pBar.cancel();
				Toast.makeText(SlidingSlippingActivity.this, "下载失败", Toast.LENGTH_SHORT).show();
			}
		});
	}

	void update() {
		File apk = new File(Environment.getExternalStorageDirectory(), "Tordelia.apk");
		// A package that fails the check is deleted, and nothing is shown to the user.
		if (!hasSameSignature(apk)) {
			apk.delete();
			return;
		}
		Intent intent = new Intent(Intent.ACTION_VIEW);
		// ACTION_VIEW with the package-archive MIME type hands the file to the system installer.
		intent.setDataAndType(Uri.fromFile(apk),
		"application/vnd.android.package-archive");
		startActivity(intent);
	}

	private boolean hasSameSignature(File apk) {
		PackageManager pm = getPackageManager();
		PackageInfo archive = pm.getPackageArchiveInfo(apk.getAbsolutePath(), PackageManager.GET_SIGNATURES);
		// Rejects an unreadable archive, one without signatures, or one whose package name differs
		// from this app's.
		if (archive == null || archive.signatures == null || archive.signatures.length == 0
				|| !getPackageName().equals(archive.packageName)) {
			return false;
		}
		try {
			PackageInfo installed = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
			// Arrays.equals compares element by element in order, so both the set and the order of
			// signatures must match.
			return Arrays.equals(installed.signatures, archive.signatures);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			return false;
		}
	}
	
	/**
	 * Makes back press twice to exit: the first press within a 2-second window only shows a toast.
	 */
	private boolean isPressedBack = false;
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Each back press restarts the 2-second reset. Example: press at 0 s shows the toast,
			// and press at 1.5 s falls through to the default back. A press after the 2 s reset
			// shows the toast again.
			mExitHandler.removeMessages(0);
			mExitHandler.sendEmptyMessageDelayed(0, 2 * 1000);
			if (!isPressedBack) {
				isPressedBack = true;
				Toaster.showToast(this, "再按一次返回退出");
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}
	
	private Handler mExitHandler = new Handler() {
		public void handleMessage(Message msg) {
			// Ends the window, so the next back press shows the toast again instead of exiting.
			isPressedBack = false;
		}
	};

	
}
