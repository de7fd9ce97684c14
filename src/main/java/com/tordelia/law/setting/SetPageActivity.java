/*
 * Settings screen that turns each tapped row into an action: opening another activity, showing the
 * about dialog, showing a toast, or logging out. onCreate finds every row and registers this
 * activity as the single click listener for all of them. onClick then chooses the action from the
 * clicked view's id, and ids it does not list do nothing.
 */
package com.tordelia.law.setting;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tordelia.law.R;
import com.tordelia.law.logreg.UpdatePwdActivity;
import com.tordelia.law.logreg.UpdateTelActivity;
import com.tordelia.law.setting.umeng.ActivityInvite;
import com.tordelia.law.setting.userinfo.UserInfoBaseActivity;
import com.tordelia.law.utils.Login;
import com.tordelia.law.utils.SPUtils;
import com.tordelia.law.utils.Toaster;

public class SetPageActivity extends FragmentActivity implements View.OnClickListener{

	ImageView quitCurrPage;
	RelativeLayout updatePwd,updateTel,personalData,inviteFriend,aboutQunshi,feedBack;
	TextView quitCurrCountTv; // 退出当前账号
	/**
	 * This activity, used as the context for intents, toasts and stored preference removals.
	 */
	Context mContext;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_set_page);
		mContext = this;
		// Each cast must match the view type declared in activity_set_page, or the lookup throws a
		// ClassCastException when the screen opens.
		quitCurrPage = (ImageView) findViewById(R.id.quit_curr_page_imageView1);
		quitCurrPage.setOnClickListener(this);
		updatePwd =(RelativeLayout) findViewById(R.id.update_pwd);
		updatePwd.setOnClickListener(this);
		updateTel =(RelativeLayout) findViewById(R.id.update_tel);
		updateTel.setOnClickListener(this);
		personalData =(RelativeLayout) findViewById(R.id.personal_data);
		personalData.setOnClickListener(this);
		quitCurrCountTv =(TextView) findViewById(R.id.quit_current_account_textView11);
		quitCurrCountTv.setOnClickListener(this);
		inviteFriend = (RelativeLayout) findViewById(R.id.invite_friends_use_qunshi);
		inviteFriend.setOnClickListener(this);
		aboutQunshi = (RelativeLayout) findViewById(R.id.about_qunshi);
		aboutQunshi.setOnClickListener(this);
		feedBack = (RelativeLayout) findViewById(R.id.advice_feedback);
		feedBack.setOnClickListener(this);
		
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.quit_curr_page_imageView1:
			finish();
			break;
		case R.id.personal_data:
			startActivity(new Intent(mContext,UserInfoBaseActivity.class));
			break;
			
		case R.id.update_pwd:
			startActivity(new Intent(mContext, UpdatePwdActivity.class));
			break;
			
		case R.id.update_tel:
			startActivity(new Intent(mContext, UpdateTelActivity.class));
			break;
			
		case R.id.about_qunshi:
			FragmentAbout fragmentAbout = new FragmentAbout();
			// Uses the support fragment manager because FragmentAbout is a support-library
			// DialogFragment.
			fragmentAbout.show(getSupportFragmentManager(),FragmentAbout.class.getName());
			break;
			
		case R.id.advice_feedback:
			Toaster.showToast(mContext,"敬请期待!");
			break;
			
		case R.id.invite_friends_use_qunshi:
			startActivity(new Intent(this, ActivityInvite.class));
			
			break;
		case R.id.quit_current_account_textView11:
			// Logging out removes the stored password, user name and user id keys, then clears the
			// login state through Login.setLogin before closing this page.
			SPUtils.remove(mContext, "loginPwd");
			SPUtils.remove(mContext, "username");
			SPUtils.remove(mContext, "userid");
			Login.setLogin(false, "");
			// Closing the page returns to the previous screen once the session data is gone.
			finish();
			break;
		default:
			break;
		}
	}

}
