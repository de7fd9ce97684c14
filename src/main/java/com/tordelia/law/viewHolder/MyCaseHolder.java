/*
 * Shows one of the user's cases in a list row and lets it be deleted through the web service. The
 * constructor caches the row's views and keeps the adapter. bindView fills the text and binds the
 * delete icon to this row's case. A delete request sends the user id and case id. When the reply
 * parses with Result "1", the row's case is removed through the adapter.
 */
package com.tordelia.law.viewHolder;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.tordelia.law.R;
import com.tordelia.law.adapter.MyCaseManageAdapter;
import com.tordelia.law.bean.MyCase;
import com.tordelia.law.http.HttpUrlConnection;
import com.tordelia.law.utils.Login;
import com.tordelia.law.utils.Toaster;
import com.tordelia.law.utils.XmlStrChangeToJsonStr;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyCaseHolder {
	
	public TextView pronounceBookNoEdit, kindEdit, timeEdit, contentEdit;
	public ImageView updateImg, deleteImg;
	
	/**
	 * One map per holder; each delete click overwrites the same two keys, so it never grows.
	 */
	Map<String, Object> deleteParams = new HashMap<String, Object>();
	Map<String, Object> updateParams = new HashMap<String, Object>();
	
	MyCaseManageAdapter adapter;
	
	ListView xxlistView;
	
	public MyCaseHolder(View view, MyCaseManageAdapter adapter){
		pronounceBookNoEdit = (TextView)view.findViewById(R.id.pronounce_book_no_editText1);
		kindEdit = (TextView)view.findViewById(R.id.kind_editText1);
		timeEdit = (TextView)view.findViewById(R.id.time_editText1);
		contentEdit = (TextView)view.findViewById(R.id.content_desc_editText2);
		deleteImg = (ImageView)view.findViewById(R.id.delete_case_imageView1);
		updateImg = (ImageView)view.findViewById(R.id.update_case_imageView2);
		
		this.adapter = adapter;
		
		
	}
	
	/**
	 * Listeners are set again on every bind, so on a recycled row the click always acts on the
	 * case bound last.
	 */
	public void bindView(final MyCase myCase){
		pronounceBookNoEdit.setText(myCase.pronounceBookNum);
		kindEdit.setText(myCase.kind);
		timeEdit.setText(myCase.time);
		contentEdit.setText(myCase.contentDesc);
		
		/**
		 * 添加删除的点击事件
		 */
		deleteImg.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				deleteParams.put("AData1", Login.userid);
				deleteParams.put("AData2", myCase.caseID);
				
				new HttpUrlConnection().netBack("http://lawfirm.example:81/QunShiService.asmx/DelUserInfo_Case",
						deleteParams, new HttpUrlConnection.CallBack() {
							
							@Override
							public void success(String result) {
								try {
									XmlStrChangeToJsonStr xmlStrChangeToJsonStr = new XmlStrChangeToJsonStr(
											result);
									
									// The XML reply is converted to JSON shaped as
									// {"RtnData":[{"Result":...}]}. A missing key throws
									// JSONException, which is only logged, with no toast.
									JSONObject jsonObject = new JSONObject(xmlStrChangeToJsonStr.getJsonStr());
									JSONArray array = jsonObject.getJSONArray("RtnData");
									JSONObject object = array.getJSONObject(0);
									String flag = object.getString("Result");
									// Only "1" counts as deleted. Any other Result, and a network
									// failure, leaves the list unchanged.
									if(flag.equals("1")){
										Toaster.showToast(deleteImg.getContext(), "删除成功");
										// The bound case is handed to the adapter to drop from its
										// data once the server has confirmed.
										adapter.remove(myCase);
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
							
							@Override
							public void fail() {
								
							}
						});
				
				
				
				
			}
		});
		
		updateImg.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				
			}
		});
	}
}
