/*
 * Hosts the case-details screen as a row of tabs, with one Fragment class per tab, inside a
 * FragmentTabHost whose content goes into fragment_container. init reads the tab titles from the
 * caseDetailsProcess string array and pairs them by index with mFragments, building each tab's
 * indicator from a small inflated layout. The return icon only closes the activity.
 */
package com.tordelia.law.casemanage.dealwith;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import com.tordelia.law.R;
import com.tordelia.law.utils.FragmentTabHost;

public class CaseManagerDetailsActivity extends FragmentActivity implements View.OnClickListener {

	private FragmentTabHost mTabHost;

	/**
	 * Tab order follows this array. The title array must have at least this many entries, or init
	 * fails with an index error.
	 */
	@SuppressWarnings("rawtypes")
	private Class[] mFragments = {
			FragmentDescription.class,
			FragmentTimeAxis.class,
			FragmentEvidenceLine.class,
			FragmentRelativedLaw.class,
			FragmentCloudGroup.class
	};
	
	private String[] mTabStrings;

	Context mContext;
	
	ImageView  returnIcon;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_case_details);

		mContext = this;

		init();
	}

	private void init() {

		mTabStrings = mContext.getResources().getStringArray(R.array.caseDetailsProcess);

		mTabHost = (FragmentTabHost) findViewById(android.R.id.tabhost);
		
		returnIcon = (ImageView) findViewById(R.id.case_details_return_imageView1);
		returnIcon.setOnClickListener(this);
		// setup has to run before the loop below, because addTab needs the host already wired to
		// the fragment manager and container.
		mTabHost.setup(mContext, getSupportFragmentManager(),
				R.id.fragment_container);

		for (int i = 0, len = mFragments.length; i < len; i++) {
			// 为每一个Tab按钮设置文字和内容
			TabHost.TabSpec tabSpec = mTabHost.newTabSpec(mTabStrings[i])
					.setIndicator(buildTabItemView(mContext,i));
			// 将Tab按钮添加进Tab选项卡中
			mTabHost.addTab(tabSpec, mFragments[i], null);
			mTabHost.getTabWidget().getChildAt(i);
		}
	}

	/**
	 * 返回一个包装了Tab选项视图的对象
	 * 
	 * @param ctx
	 *            对应的上下文对象
	 * @param index
	 *            选项标题在mTabStrings中的下标
	 * @return 包装了Tab选项视图的对象
	 */
	private View buildTabItemView(Context ctx, int index) {

		View view = LayoutInflater.from(ctx).inflate(R.layout.item_fragment_case_manager_tab, null);
		
		TextView tabItem = (TextView) view.findViewById(R.id.fcm_tab_item_textView1);
		tabItem.setText(mTabStrings[index]);
		return view;
	}

	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {
		case R.id.case_details_return_imageView1:
			
			finish();
			break;

		default:
			break;
		}
		
	}
}
