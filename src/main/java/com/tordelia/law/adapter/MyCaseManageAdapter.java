/*
 * Shows the user's cases, each row with judgement number, kind, time, description and delete and
 * edit icons. getView reuses a MyCaseHolder kept in the view tag and calls bindView, which fills
 * the texts and replaces both click listeners with ones bound to the current case. Delete posts
 * the user id and case id, parses the converted reply and removes the case through the adapter
 * when the result is "1". Edit hands position and case to the activity's update dialog, so
 * activity must be set first.
 */
package com.tordelia.law.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.tordelia.law.R;
import com.tordelia.law.bean.MyCase;
import com.tordelia.law.http.HttpUrlConnection;
import com.tordelia.law.leftboard.CaseManageActivity;
import com.tordelia.law.utils.Login;
import com.tordelia.law.utils.Toaster;
import com.tordelia.law.utils.XmlStrChangeToJsonStr;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的案件，取证适配器
 * 
 * @ClassName: MyCaseManageAdapter
 * 
 */
public class MyCaseManageAdapter extends CommonAdapter<MyCase> {
	/**
	 * Set by the caller; the edit listener dereferences it, so it has to be assigned before any
	 * edit icon is clicked.
	 */
	public CaseManageActivity activity;
	
	@Override
	public View getView(final int position,  View convertView, ViewGroup parent) {
		MyCaseHolder holder = null;
		if(convertView == null){
			convertView = LayoutInflater.from(parent.getContext()).inflate(
					R.layout.item_my_case, null);
			holder=new MyCaseHolder(convertView,this);		
			
			convertView.setTag(holder);
		}else{
			holder=(MyCaseHolder) convertView.getTag();
		}
		// getItem from CommonAdapter gives the typed case, which bindView takes together with the
		// position.
		MyCase myCase = getItem(position);
		holder.bindView(position, myCase);
		
		return convertView;
	}

	private class MyCaseHolder{
		public TextView pronounceBookNoEdit;
		public TextView kindEdit;
		public TextView timeEdit;
		public TextView contentEdit;
		public ImageView deleteImg;
		public ImageView updateImg;
		/**
		 * Each holder keeps its own delete map; after recycling, the next delete click overwrites
		 * both keys with the newly bound case.
		 */
		Map<String, Object> deleteParams = new HashMap<String, Object>();
		Map<String, Object> updateParams = new HashMap<String, Object>();
		MyCaseManageAdapter adapter;
		/**
		 * Looks up the row's views once; the adapter reference lets the listeners reach remove and
		 * the activity.
		 */
		public MyCaseHolder(View view,MyCaseManageAdapter adapter){
			this.pronounceBookNoEdit = (TextView) view.findViewById(R.id.pronounce_book_no_editText1);
			this.kindEdit = (TextView) view.findViewById(R.id.kind_editText1);
			this.timeEdit = (TextView) view.findViewById(R.id.time_editText1);
			this.contentEdit = (TextView) view.findViewById(R.id.content_desc_editText2);
			this.deleteImg = (ImageView) view.findViewById(R.id.delete_case_imageView1);
			this.updateImg = (ImageView) view.findViewById(R.id.update_case_imageView2);
			this.adapter=adapter;
		}
		
		/**
		 * Called on every bind; the final parameters are captured by the new listeners, so a click
		 * always acts on the case shown at that moment.
		 */
		public void bindView(final int position,final MyCase myCase ){
			this.pronounceBookNoEdit.setText(myCase.pronounceBookNum);
			this.kindEdit.setText(myCase.kind);
			this.timeEdit.setText(myCase.time);
			this.contentEdit.setText(myCase.contentDesc);
			this.deleteImg.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					//删除我的案件，成功后从adapter中remove并刷新列表
					deleteParams.put("AData1", Login.userid);
					deleteParams.put("AData2", myCase.caseID);
					
					new HttpUrlConnection().netBack("http://lawservice.example:81/Service.asmx/DelUserInfo_Case", deleteParams,
							new HttpUrlConnection.CallBack() {
								
								@Override
								public void success(String result) {
									try {
										// The reply is converted to JSON and read as
										// RtnData[0].Result; a missing key or array throws
										// JSONException, which is printed and leaves the list
										// unchanged.
										JSONObject jsonObject = new JSONObject(new XmlStrChangeToJsonStr(result).getJsonStr());
										JSONArray jsonArray = jsonObject.getJSONArray("RtnData");
										String resultStr = jsonArray.getJSONObject(0).getString("Result");
										// Any result other than "1" is silent and keeps the row.
										if(resultStr.equals("1")){
											//删除成功
											Toaster.showToast(deleteImg.getContext(), "删除成功");
											
											//刷新界面,先移除item，再紧接着刷新界面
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
			
			// Edit makes no request here; the activity's dialog receives the position and the case
			// object to change.
			this.updateImg.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					//显示修改案件对话框
					adapter.activity.showUpdateDialog(position,myCase);
				}
			});
		}
	}		
}
