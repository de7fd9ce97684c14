/*
 * Top-up screen that records which of three payment methods is picked and can open an amount
 * dialog. Clicks on the three method rows reach changePay through onClick with indexes 0 to 2.
 * changePay redraws the three ImageView markers in pays and stores the choice in position. The
 * amount row opens the dialog, and back finishes the activity.
 */
package com.tordelia.law.leftboard.wallet;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;

import com.tordelia.law.R;

public class ActivityPutMoney extends Activity implements OnClickListener {
	Dialog dialog;
	ImageView[] pays = new ImageView[3];
	/**
	 * Stays -1 until a method row is clicked, so -1 means no method has been chosen yet.
	 */
	int position = -1;	//当前选择的充值方式的索引

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_putmoney);
		init();
	}

	/**
	 * 初始化方法用来初始化各种工作。
	 */
	private void init(){
		pays[0] = (ImageView) findViewById(R.id.putmoney_by_union);
		pays[1] = (ImageView) findViewById(R.id.putmoney_by_zhifubao);
		pays[2] = (ImageView) findViewById(R.id.putmoney_by_wechat);
		
		
		findViewById(R.id.putmoney_rl4).setOnClickListener(this);
		findViewById(R.id.putmoney_rl5).setOnClickListener(this);
		findViewById(R.id.putmoney_rl6).setOnClickListener(this);
		findViewById(R.id.putmoney_rl2).setOnClickListener(this);
		findViewById(R.id.putmoney_back).setOnClickListener(this);
		findViewById(R.id.putmoney_sure).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.putmoney_back:
			finish();
			break;
		case R.id.putmoney_rl2:
			dialogOut();
			break;
		case R.id.putmoney_rl4:
			changePay(0);
			break;
		case R.id.putmoney_rl5:
			changePay(1);
			break;
		case R.id.putmoney_rl6:
			changePay(2);
			break;
		default:
			break;
		}
	}
	
	/**
	 * 弹出Dialog
	 */
	private void dialogOut(){
		dialog = new Dialog(this, R.style.Dialog_nomal);
		View view = getLayoutInflater().inflate(
				R.layout.dialog_put_money, null);	//视图根据需要进行设定
		dialog.setContentView(view);
		dialog.setCancelable(true);
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
	}
	
	/**
	 * 切换充值方式
	 * @param position
	 */
	private void changePay(int position){	//接受不同的参数来控制充值的方式
		pays[0].setImageResource(R.drawable.wallet_pay_way_btn_choose_off);
		pays[1].setImageResource(R.drawable.wallet_pay_way_btn_choose_off);
		pays[2].setImageResource(R.drawable.wallet_pay_way_btn_choose_off);
		
		pays[position].setImageResource(R.drawable.wallet_pay_way_btn_choose_on);
		
		this.position = position;
	}
}
