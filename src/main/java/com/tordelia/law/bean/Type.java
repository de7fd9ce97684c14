/*
 * Parses a server reply into a flat list of categories, each with name, id and parent id, after
 * passing it through XmlStrChangeToJsonStr. An empty or "[]" result, or a missing RtnData array,
 * yields an empty list because the JSONException is swallowed; imgId is not set by parse.
 */
package com.tordelia.law.bean;

import android.text.TextUtils;

import com.tordelia.law.utils.XmlStrChangeToJsonStr;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Type{
	public String TypeName;
	public String TypeID;
	public String ParentID;
	
	public int imgId;
	/**
	 * 
	 * <br>方法描述:服务界面分类解析
	 * <br>输入参数:jsonStr 服务器返回的数据
	 * <br>返回值:分类列表
	 */
	public static List<Type> parse(String jsonStr) {
		List<Type> results = new ArrayList<Type>();
		String json = new XmlStrChangeToJsonStr(jsonStr).getJsonStr();
		if(!TextUtils.isEmpty(json) && !"[]".equals(json)){
			try {
				JSONObject jsonObject = new JSONObject(json);
				JSONArray jsonArray = jsonObject.getJSONArray("RtnData");
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject json1=jsonArray.optJSONObject(i);
					Type type=new Type();
					// The "" default means an absent key gives an empty string rather than null.
					type.TypeName=json1.optString("TypeName", "");//类别名称
					type.TypeID=json1.optString("TypeID", "");//类别ID
					type.ParentID=json1.optString("ParentID", "");//父级ID
					results.add(type);
				}
			} catch (JSONException e) {
			}
		}
		return results;
	}

}
