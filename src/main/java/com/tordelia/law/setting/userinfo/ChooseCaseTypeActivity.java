/*
 * Shows a list of case types to pick from, seeded with the ids and names the caller passed in, and
 * hands the final choice back to the caller. Two GetDict requests run in a chain: the second, with
 * AData1 set to 4, is sent only if the first response, with AData1 set to 7, parses to a non-empty
 * list. Only the second response refreshes the list. Confirming returns the adapter's two lists
 * with result code 102.
 */
package com.tordelia.law.setting.userinfo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.tordelia.law.R;
import com.tordelia.law.adapter.TypeListAdapter;
import com.tordelia.law.bean.NewsType;
import com.tordelia.law.http.HttpUrlConnection;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;

public class ChooseCaseTypeActivity extends Activity implements View.OnClickListener {
	Context mContext;
	ListView listView;
	TypeListAdapter adapter;
	Intent intent;
	
	/**
	 * Both requests share this map: AData2 is set once, and AData1 is overwritten on the same map
	 * before each send.
	 */
	Map<String,Object> params  = new HashMap<String,Object>();
	boolean flag1 = false;
	boolean flag2 = false;
	int whoCall = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_choose_case_type);
		
		mContext = this;
		params.put("AData2",0);
		
		//获取启动ChooseCaseTypeActivity的意图
		intent = getIntent();

		//标识启动本界面的调用者，默认为1；个人专业信息定位功能传入3
		whoCall = intent.getIntExtra("who", 1);
		
		View cancle = findViewById(R.id.choose_case_back);
		TextView finish = (TextView) findViewById(R.id.choose_case_ok);

		cancle.setOnClickListener(this);
		finish.setOnClickListener(this);
		
		listView = (ListView) findViewById(R.id.choose_case_listView);
		
		//获取父界面已经选择好了的案件类型的id及其字符串名字
		ArrayList<Integer> listInt =  intent.getIntegerArrayListExtra("casekindId");
		ArrayList<String>  listStr =   intent.getStringArrayListExtra("casekindStr");
		
		adapter = new TypeListAdapter();
		// This is assigned through the class name, so the value is shared by every
		// TypeListAdapter, not only this one.
		TypeListAdapter.who=whoCall;
		
		// listStr is copied only when listInt is non-null, so a caller should pass both extras or
		// neither.
		if(listInt!=null){	//防空指针异常
			adapter.listInt=listInt;
			adapter.listStr=listStr;
		}
		
		listView.setAdapter(adapter);
		
		params.put("AData1", 7);
		new HttpUrlConnection().netBack("http://server.example:81/LawService.asmx/GetDict", params, parentTypeCallBack);
	}
    HttpUrlConnection.CallBack parentTypeCallBack = new HttpUrlConnection.CallBack(){

		@Override
		public void success(String result) {
			try {
				if (NewsType.parseParentType(result).size()>0) {
					params.put("AData1", 4);
					new HttpUrlConnection().netBack("http://server.example:81/LawService.asmx/GetDict", params, typeCallBack);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		@Override
		public void fail() {
		}
		
	};
    HttpUrlConnection.CallBack typeCallBack = new HttpUrlConnection.CallBack(){

		@Override
		public void success(String result) {
			try {
				NewsType.parse(result);
				// The adapter is given no new list here, so the redraw shows whatever data the
				// adapter reads. A parse error leaves the list as it was.
				adapter.notifyDataSetChanged();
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
		switch(v.getId()){
		case R.id.choose_case_back:
			// No setResult is called, so the caller gets RESULT_CANCELED, which
			// LawerAuthenticActivity does not act on.
			finish();
			break;
		case R.id.choose_case_ok:
			Intent it = new Intent();
			it.putIntegerArrayListExtra("casekindId", adapter.listInt);
			it.putStringArrayListExtra("casekindStr", adapter.listStr);
			setResult(102,it);//父界面的onActivityResult()方法接收到resultCode=102后
			                  //进行相应操作。
            finish();
			break;
		default:
			break;
		}
	}
	

	
}
