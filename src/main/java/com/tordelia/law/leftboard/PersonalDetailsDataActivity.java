/*
 * Shows a user's profile and a summary of their cases. Once logged in, init sends two service
 * requests with the same params map. userCallBack parses the profile into user and then fills the
 * profile views through setInfo. caseCallBack parses a CaseLaw list and fills the case views
 * through initCase. The two responses touch separate views, so it does not matter which arrives
 * first. fail() is empty in both callbacks, so on a failure the views keep their layout defaults.
 */
package com.tordelia.law.leftboard;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.tordelia.law.R;
import com.tordelia.law.bean.CaseLaw;
import com.tordelia.law.bean.UserInfoReturnParams;
import com.tordelia.law.http.HttpUrlConnection;
import com.tordelia.law.logreg.LoginActivity;
import com.tordelia.law.utils.Login;
import com.tordelia.law.utils.TimeUtils;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

public class PersonalDetailsDataActivity extends Activity implements
		View.OnClickListener {
	TextView name, city, workAge, workPlace, bestType1, bestType2,
			bestType3, country;
	ImageView icon;
	Map<String, Object> params;
	View view;
	/**
	 * Starts as an empty instance and is replaced only when a response parses to a non-null
	 * object.
	 */
	UserInfoReturnParams user = new UserInfoReturnParams();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_law_details);
		if (!Login.isLogin) {
			Intent it = new Intent(PersonalDetailsDataActivity.this,
					LoginActivity.class);
			startActivity(it);
		} else {
			init();
		}
	}

	private void init() {
		findViewById(R.id.discovery_details_back).setOnClickListener(this);
		
		// One map is shared by both requests: AData1 carries Login.userid and AData2 is fixed at
		// 4.
		params = new HashMap<String, Object>();
		params.put("AData1", Login.userid);
		params.put("AData2", 4);
		//获取个人信息
		new HttpUrlConnection().netBack("http://lawservice.example:81/LawService.asmx/GetUserInfo_Base",params, userCallBack);
		//获取个案信息
		new HttpUrlConnection().netBack("http://lawservice.example:81/LawService.asmx/GetUserInfo_Case",params, caseCallBack);
	}

	private void setInfo() {
		ImageView icon = (ImageView) findViewById(R.id.discovery_details_icon);
		ImageView sex = (ImageView) findViewById(R.id.discovery_details_sex_icon);
		ImageView video = (ImageView) findViewById(R.id.discovery_details_video);
		TextView name = (TextView) findViewById(R.id.discovery_details_name);
		TextView city = (TextView) findViewById(R.id.discovery_details_city);
		TextView workAge = (TextView) findViewById(R.id.discovery_details_work_age);
		TextView workPlace = (TextView) findViewById(R.id.discovery_details_place);
		TextView type1 = (TextView) findViewById(R.id.discovery_details_type1);
		TextView type2 = (TextView) findViewById(R.id.discovery_details_type2);
		TextView type3 = (TextView) findViewById(R.id.discovery_details_type3);
		List<TextView> types = new ArrayList<TextView>();
		types.add(type1);
		types.add(type2);
		types.add(type3);
		TextView memo = (TextView) findViewById(R.id.discovery_details_introduce);
		
		// The image address is the upload image path with user.PhotoFileName appended.
		ImageLoader.getInstance().displayImage("http://lawservice.example:81/UpLoadFile/Image/"+user.PhotoFileName, icon);
		name.setText(user.NickName);
		city.setText(user.FullAddress);
		// If CertificatesTime cannot be parsed, the ParseException is only logged and workAge
		// keeps its layout text.
		try {
			workAge.setText(TimeUtils.getWorkAge(user.CertificatesTime));
		} catch (ParseException e) {
			e.printStackTrace();
		}
		workPlace.setText(user.UnitName);
		memo.setText(user.Memo);
		// "1" shows tab_man and "2" shows tab_wadam. Any other value, including null, hides the
		// icon with INVISIBLE, so it still takes up its space.
		if ("1".equals(user.MemberType)) {
			sex.setImageResource(R.drawable.tab_man);
		} else if ("2".equals(user.MemberType)) {
			sex.setImageResource(R.drawable.tab_wadam);
		} else {
			sex.setVisibility(View.INVISIBLE);
		}
		// only as many specialties as there are type views can be shown
		for (int position = 0; position < user.Specialtys.size() && position < types.size(); position++) {
			// With two specialties, type1 and type2 become visible with their text, and type3
			// keeps its layout visibility.
			types.get(position).setVisibility(View.VISIBLE);
			types.get(position).setText(user.Specialtys.get(position));
		}
	}

	
	private void initCase(List<CaseLaw> list) {
		TextView case_num = (TextView) findViewById(R.id.discovery_details_case_num);
		TextView book_num = (TextView) findViewById(R.id.discovery_details_book_num);
		TextView case_time = (TextView) findViewById(R.id.discovery_details_case_time);
		TextView type = (TextView) findViewById(R.id.discovery_details_type);
		TextView case_text = (TextView) findViewById(R.id.discovery_details_case_text);
		
		// The count is the size of the whole list, but only the first case's details are shown. An
		// empty list shows "0" and leaves the detail views untouched.
		case_num.setText(list.size()+"");
		if (list.size()>0) {
			CaseLaw caseLaw = list.get(0);
			book_num.setText(caseLaw.CaseNum);
			case_time.setText(caseLaw.CaseTime);
			type.setText(caseLaw.CaseTypeName);
			case_text.setText(caseLaw.CaseMemo);
		}
	}
	
	/**
	 * A JSONException or a null parse result leaves user and all profile views unchanged.
	 */
	HttpUrlConnection.CallBack userCallBack = new HttpUrlConnection.CallBack() {
		@Override
		public void success(String result) {
			try {
				UserInfoReturnParams parsed = UserInfoReturnParams.parseUser(result);
				if (parsed != null) {
					user = parsed;
					setInfo();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
		@Override
		public void fail() {
			
		}
	};
	
	HttpUrlConnection.CallBack caseCallBack = new HttpUrlConnection.CallBack() {
		@Override
		public void success(String result) {
			// The raw case response is logged under the tag "user" before it is parsed.
			Log.d("user", result);
			List<CaseLaw> list = new ArrayList<CaseLaw>();
			try {
				// If parsing throws, initCase is skipped and even the case count keeps its layout
				// text.
				list = CaseLaw.parse(result);
				initCase(list);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		@Override
		public void fail() {
			
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// This listener is registered only in init, so it is attached only when the user was
		// logged in at creation.
		case R.id.discovery_details_back:
			finish();
			break;
		default:
			break;
		}
	}


}
