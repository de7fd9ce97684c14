/*
 * Details screen for a case source, whose tabs and collect button depend on the integer "flag"
 * extra in the launching intent. onCreate reads that code and the CaseSource extra before init,
 * because init chooses fragment classes and labels by the code and the collect handler reads
 * caseSource. With code 12, a collect icon appears, and clicking it posts a collect or cancel
 * request through HttpUrlConnection. With code 11, the talking tab set is shown. Child fragments
 * call setHeader and read the same intent.
 */
package com.tordelia.law.casemanage.talking;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTabHost;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import com.tordelia.law.R;
import com.tordelia.law.bean.CaseSource;
import com.tordelia.law.http.HttpUrlConnection;
import com.tordelia.law.utils.Login;
import com.tordelia.law.utils.Toaster;

import java.util.HashMap;

//聊一聊详情页
public class CaseManageTalkingDetailsActivity extends FragmentActivity {
	Context mContext;// 上下文
	ImageView returnIcon;//返回按钮
	TextView headMessTv;//头部消息
	ImageView collectIcon;//案源收藏图标
	Intent it;//传递信息
	int code;//接收信息码
	private FragmentTabHost mTabHost;//tab分页
	private String[] mTabStrings;//分页下标
	private Class[] mFragments;//fragment中管理的类
	/**
	 * True after a collect request succeeds and false after a cancel succeeds; decides which
	 * request the next click sends.
	 */
	boolean flag = false;
	CaseSource caseSource;//案源信息类对象
	/**
	 * One request map is reused across clicks: AData1 to AData4 are rewritten on each click, and
	 * AData5 is overwritten with 1 or 0.
	 */
	HashMap<String, Object> params = new HashMap<>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_case_manage_talking_details);
		mContext = this;
		it = getIntent();
		// 0 is the default when the extra is absent, and it matches neither branch in init.
		code = it.getIntExtra("flag", 0);
		caseSource = (CaseSource) it.getSerializableExtra("cs");
		init();
		initEvent();
	}

	private void initEvent() {
		returnIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// 自定义Action点击时执行finish方法
				finish();
			}
		});
	}

	public void getCaseSource() {
		caseSource = (CaseSource) it.getSerializableExtra("cs");
	}

	private void init() {
		mTabHost = (FragmentTabHost) findViewById(android.R.id.tabhost);
		returnIcon = (ImageView) findViewById(R.id.aaa_imageView1);
		collectIcon = (ImageView) findViewById(R.id.collect_case_source_imageView1);
		returnIcon = (ImageView) findViewById(R.id.case_manage_talking_details_return_imageView1);//返回
		//tab初始化设置
		mTabHost.setup(mContext, getSupportFragmentManager(), R.id.fragment_container);
		// Only codes 12 and 11 assign mFragments and mTabStrings, and the loop after this if/else
		// reads both.
		if (code == 12) {
			collectIcon.setVisibility(View.VISIBLE);//收藏图标显示
			mTabStrings = mContext.getResources().getStringArray(R.array.case_source_details_tab);//xml中获取文字
			mFragments = new Class[]{FragmentTalkingCaseDesc.class,//案件描述
					FragmentTalkingTalkDetails.class,//聊天详情
					FragmentSubmitMyWay.class,//提交自己的意见
			};
			collectIcon.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					//点击收藏图标
					setPostCollectParams();
					// The icon changes at once, but flag changes only inside the success callback,
					// so a click made before the reply arrives sends the same AData5 value again.
					if (flag) {//收藏状态
						params.put("AData5", 0);
						collectIcon.setBackgroundResource(R.drawable.collect_off);//取消收藏后的图标
						new HttpUrlConnection().netBack("http://casehub.example:81/CaseService.asmx/CollectionObject", params, new HttpUrlConnection.CallBack() {
							@Override
							public void success(String s) {
								//取消收藏成功
								Toaster.showToast(mContext, "取消收藏成功" + s);
								flag = false;
							}

							@Override
							public void fail() {
							}
						});
					} else {
						collectIcon.setBackgroundResource(R.drawable.collect_on);
						params.put("AData5", 1);
						new HttpUrlConnection().netBack("http://casehub.example:81/CaseService.asmx/CollectionObject", params, new HttpUrlConnection.CallBack() {
							@Override
							public void success(String s) {
								Toaster.showToast(mContext, "收藏成功" + s);
								flag = true;
							}

							@Override
							public void fail() {
							}
						});
					}
				}
			});
		} else if (code == 11) {
			mFragments = new Class[]{FragmentTalkingCaseDesc.class,//案件描述
					FragmentTalkingTalkDetails.class,//聊天详情
					FragmentTalkingMyIdea.class};//我的想法
			mTabStrings = mContext.getResources().getStringArray(R.array.case_talking_tab);//xml中获取文字
		}
		int count = mFragments.length;
		// Pairs tab i with fragment class i and with label i from the chosen array, so that array
		// needs at least as many entries as mFragments, which holds three classes in both
		// branches.
		for (int i = 0; i < count; i++) {
			//使用分页指示器添加
			TabHost.TabSpec tabSpec = mTabHost.newTabSpec(mTabStrings[i]).
					setIndicator(buildTabItemView(mContext, i));
			mTabHost.addTab(tabSpec, mFragments[i], null);
			mTabHost.getTabWidget().getChildAt(i);
		}
	}

	private View buildTabItemView(Context context, int index) {//构建tab标签视图
		View tabItemView = LayoutInflater.from(context).inflate(
				R.layout.item_fragment_case_manager_tab, null);
		TextView textView = (TextView) tabItemView.findViewById(R.id.fcm_tab_item_textView1);
		textView.setText(mTabStrings[index]);
		return tabItemView;
	}

	/**
	 * Called by FragmentTalkingCaseDesc when its flag is 12, replacing the header text.
	 */
	public void setHeader() {//调整头部
		headMessTv = (TextView) findViewById(R.id.aaa_textView1);
		headMessTv.setText("案源详情");//设置头部文字
	}

	private void net() {
		new HttpUrlConnection().netBack("http://casehub.example:81/CaseService.asmx/CollectionObject", params, new HttpUrlConnection.CallBack() {
			@Override
			public void success(String s) {
				Toaster.showToast(mContext, "收藏成功" + s);
			}

			@Override
			public void fail() {
			}
		});
	}

	/**
	 * Fills in the user id, a fixed type of 2, the case id and the title; caseSource must be
	 * non-null, so the launching intent must carry "cs".
	 */
	private void setPostCollectParams() {
		params.put("AData1", Login.userid);//userid
		params.put("AData2", 2);
		params.put("AData3", caseSource.ID);//案源id
		params.put("AData4", caseSource.Title);//案源title
	}
}
