/*
 * Lets the user enter a location by hand. onCreate wires the cancel and confirm buttons and
 * appends five generated fields to a container in the layout, beside the detailed-address box. On
 * confirm it checks only that the address is filled in. It then puts each field's raw text into
 * the result intent and finishes.
 */
package com.tordelia.law.setting.userinfo;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.tordelia.law.R;
import com.tordelia.law.utils.Toaster;

/**
 * Stand-in for the map SDK's location screen (the map SDK is a host that can't be had here).
 * 选择位置：没有地图，用户直接填写详细地址、省、市、区和经纬度。
 * 确定后以结果码6返回字符串extra "address"、"province"、"city"、"district"、"lat"、"lng"，
 * 没填的项返回空字符串；取消则不返回结果。
 */
public class BaiduMapActivity extends Activity implements View.OnClickListener {
	EditText addressEdit;
	EditText provinceEdit;
	EditText cityEdit;
	EditText districtEdit;
	EditText latEdit;
	EditText lngEdit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_baidu_map);

		addressEdit = (EditText) findViewById(R.id.return_data_editText1);
		Button cancel = (Button) findViewById(R.id.cancel_button1);
		Button confirm = (Button) findViewById(R.id.confirm_button2);
		cancel.setOnClickListener(this);
		confirm.setOnClickListener(this);

		// 原来放地图的地方放省、市、区和经纬度输入框
		LinearLayout fields = (LinearLayout) findViewById(R.id.tordelia_mapView);
		// These calls set the child order inside the container: province, city, district,
		// latitude, longitude. Code that fills the fields by child index depends on this order.
		provinceEdit = addField(fields, "省份", false);
		cityEdit = addField(fields, "城市", false);
		districtEdit = addField(fields, "区县", false);
		latEdit = addField(fields, "纬度", true);
		lngEdit = addField(fields, "经度", true);
	}

	/**
	 * Creates a single-line field, appends it at full width and returns it so the caller keeps a
	 * reference. Number fields accept signed decimals such as -31.5, but their text is passed on
	 * without parsing.
	 */
	private EditText addField(LinearLayout parent, String hint, boolean number) {
		EditText edit = new EditText(this);
		edit.setHint(hint);
		edit.setSingleLine(true);
		if (number) {
			edit.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL
					| InputType.TYPE_NUMBER_FLAG_SIGNED);
		}
		parent.addView(edit, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		return edit;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.cancel_button1:
			finish();
			break;
		case R.id.confirm_button2:
			String address = addressEdit.getText().toString();
			// Only the detailed address is required. Every other field may be left blank.
			if (TextUtils.isEmpty(address)) {
				Toaster.showToast(this, "请输入详细地址");
				return;
			}
			Intent it = new Intent();
			it.putExtra("address", address);
			it.putExtra("province", provinceEdit.getText().toString());
			it.putExtra("city", cityEdit.getText().toString());
			it.putExtra("district", districtEdit.getText().toString());
			it.putExtra("lat", latEdit.getText().toString());
			it.putExtra("lng", lngEdit.getText().toString());
			// The caller has to check for this same result code. Cancel finishes without
			// setResult, which the caller receives as RESULT_CANCELED with no data.
			setResult(6, it);
			finish();
			break;
		default:
			break;
		}
	}
}
