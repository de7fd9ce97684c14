/*
 * Shows three tabs, each backed by its own fragment class and labelled from a string array
 * resource, plus a back image that closes the screen. onCreate sets up the FragmentTabHost before
 * adding tabs, and each tab's indicator is an inflated item layout showing its label.
 */
package com.tordelia.law.casesource.order;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTabHost;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import com.tordelia.law.R;

public class CaseSourceOrderActivity extends FragmentActivity {
	Context mContext;
	FragmentTabHost mTabHost;
    String[] mTabStrings;
	/**
	 * Tab order follows this array: entry i is paired with label mTabStrings[i], so reordering one
	 * needs the same change in the other.
	 */
	Class[] fragment={FragmentCaseSourceOrderRegion.class,FragmentCaseSourceOrderTime.class,FragmentCaseSourceOrderHot.class};
	ImageView img;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_case_source_order);
        mContext=this;
        img=(ImageView) findViewById(R.id.case_details_return_imageView1);
		// The array must hold at least as many entries as fragment, or the loop throws
		// ArrayIndexOutOfBoundsException.
		mTabStrings = getResources().getStringArray(R.array.case_source_order);
        mTabHost = (FragmentTabHost) findViewById(android.R.id.tabhost);
        // 实例化完毕后需要调用Setup进行初始化
        mTabHost.setup(mContext, getSupportFragmentManager(), R.id.fragment_container);
        for (int i = 0; i < fragment.length; i++) {
        	// 新建一个TabSpec(标签)，包括标签的名称和指示器
        	TabHost.TabSpec tabSpec = mTabHost.newTabSpec(mTabStrings[i]).setIndicator(buildTabItemView(mContext,i));
        	mTabHost.addTab(tabSpec, fragment[i], null);
        	mTabHost.getTabWidget().getChildAt(i);
        }
        img.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	private View buildTabItemView(Context mContext, int i) {
		// Inflating with a null parent drops the layout parameters declared on the item's root
		// view.
		View view = LayoutInflater.from(mContext).inflate(R.layout.item_fragment_case_manager_tab, null);
		TextView textView = (TextView) view.findViewById(R.id.fcm_tab_item_textView1);
        textView.setText(mTabStrings[i]);
        return view;
	}
}
