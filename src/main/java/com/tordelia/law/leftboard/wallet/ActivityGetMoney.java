/*
 * Shows the withdrawal screen. Clicking the amount row opens a cancellable dialog built from the
 * amount-input layout with its title set to ask for a withdrawal amount. The back button closes
 * the screen.
 */
package com.tordelia.law.leftboard.wallet;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.tordelia.law.R;

/**
 * 群视钱包的提现界面
 */
public class ActivityGetMoney extends Activity implements OnClickListener {

	Dialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_getmoney);
		init();
	}

	/**
	 * 初始绑定
	 */
	private void init(){
		findViewById(R.id.getmoney_rl2).setOnClickListener(this);
		findViewById(R.id.getmoney_sure).setOnClickListener(this);
		findViewById(R.id.getmoney_back).setOnClickListener(this);
	}
	
	/**
	 * 弹出输入提现金额的Dialog
	 */
	private void dialogOut(){
			// A new Dialog is built on every click and the field is reassigned, so it only refers
			// to the most recent dialog.
			dialog = new Dialog(this, R.style.Dialog_nomal);
			View view = getLayoutInflater().inflate(
					R.layout.dialog_put_money, null);	//视图根据需要进行设定
			((TextView) view.findViewById(R.id.dialog_putmoney_title)).setText("请输入提现金额");
			dialog.setContentView(view);
			dialog.setCancelable(true);
			dialog.setCanceledOnTouchOutside(true);
			dialog.show();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.getmoney_rl2:
			dialogOut();
			break;
			
		case R.id.getmoney_back:
			finish();
			break;
			
		default:
			break;
		}
	}
}
