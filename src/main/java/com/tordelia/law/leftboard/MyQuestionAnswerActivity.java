/*
 * Shows the user's own questions and answers as two tabs. When Login.isLogin is false, it opens
 * LoginActivity and builds no tabs. Otherwise init() adds one tab for each class in mFragments.
 * Each tab's tag and label come from the string array at the same index.
 */
package com.tordelia.law.leftboard;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import com.tordelia.law.R;
import com.tordelia.law.leftboard.ask.answer.fragment.FragmentMyAnswer;
import com.tordelia.law.leftboard.ask.answer.fragment.FragmentMyAsk;
import com.tordelia.law.logreg.LoginActivity;
import com.tordelia.law.utils.FragmentTabHost;
import com.tordelia.law.utils.Login;

public class MyQuestionAnswerActivity extends FragmentActivity implements View.OnClickListener{
	ImageView returnIcon;
  	Context mContext;
	private String[] mTabStrings;
	private FragmentTabHost mTabHost;
	/**
	 * The order here sets the tab order, and index i pairs with mTabStrings[i] in init().
	 */
	private Class[] mFragments = {FragmentMyAsk.class,FragmentMyAnswer.class};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_question_answer);
		  mContext = this;
		  returnIcon = (ImageView) findViewById(R.id.my_ask_answer_return_imageView1);
			// The listener is set before the login check, so the return icon still closes the
			// screen when the tabs were never built.
			returnIcon.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
				}
			});
		  if (!Login.isLogin) {
				Intent it = new Intent(MyQuestionAnswerActivity.this, LoginActivity.class);
				startActivity(it);
			}else {
				init();
			}
	}

	    private void init() {
	    	mTabStrings = mContext.getResources().getStringArray(R.array.my_ask_answer);
	    	mTabHost = (FragmentTabHost) findViewById(android.R.id.tabhost);
			// setup has to run before any addTab call, and tab fragments are placed into the
			// fragment_container view.
			mTabHost.setup(mContext, getSupportFragmentManager(), R.id.fragment_container);
			int Count = mFragments.length;
			for (int i = 0; i < Count; i++) {
				// If the my_ask_answer array has fewer entries than mFragments, this index throws
				// ArrayIndexOutOfBoundsException.
				TabHost.TabSpec tabSpec = mTabHost.newTabSpec(mTabStrings[i])
						.setIndicator(buildTabItemView(mContext, i));
				mTabHost.addTab(tabSpec, mFragments[i], null);
				mTabHost.getTabWidget().getChildAt(i);
			}
			
		
	    }
		private View buildTabItemView(Context context, int index) {
			// The view is inflated with a null parent, so attributes on its root that depend on a
			// parent are not applied.
			View v = LayoutInflater.from(context).inflate(R.layout.item_fragment_case_manager_tab, null);
			TextView tv = (TextView) v.findViewById(R.id.fcm_tab_item_textView1);
			tv.setText(mTabStrings[index]);
			return v;
		}


	    /**
	     * Only the view id case_details_return_imageView1 finishes the activity; any other id does
	     * nothing.
	     */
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
