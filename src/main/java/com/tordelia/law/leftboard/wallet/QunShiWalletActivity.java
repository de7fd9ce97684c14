/*
 * Wallet home screen that opens the withdrawal and top-up screens. When the static Login.isLogin
 * flag is false, it sends the user to login.
 */
package com.tordelia.law.leftboard.wallet;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;

import com.tordelia.law.R;
import com.tordelia.law.logreg.LoginActivity;
import com.tordelia.law.utils.Login;

public class QunShiWalletActivity extends Activity implements OnClickListener{

	ImageView returnIcon;
	TextView getMoneyTv;
	TextView putMoneyTv;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_qun_shi_wallet);
		initFind();
		// The check runs after the layout is set. LoginActivity is started on top without
		// finishing this activity, so the wallet is shown again when the user comes back from
		// login.
		if (!Login.isLogin) {
			Intent it = new Intent(this,LoginActivity.class);
			startActivity(it);
		}
	}
	
	private void initFind() {
		returnIcon = (ImageView) findViewById(R.id.wallet_back);
		getMoneyTv = (TextView) findViewById(R.id.wallet_getMoney);
		putMoneyTv = (TextView) findViewById(R.id.wallet_putMoney);
		
		putMoneyTv.setOnClickListener(this);
		getMoneyTv.setOnClickListener(this);
		returnIcon.setOnClickListener(this);
		
	}

	@Override
	public void onClick(View v) {
		// Each tap on withdraw or top-up starts a new instance of that screen over the wallet.
		switch (v.getId()) {
		case R.id.wallet_back:
			finish();
			break;
		case R.id.wallet_getMoney:
			startActivity(new Intent(this, ActivityGetMoney.class));
			break;
		case R.id.wallet_putMoney:
			startActivity(new Intent(this, ActivityPutMoney.class));
		default:
			break;
		}
	}
}
