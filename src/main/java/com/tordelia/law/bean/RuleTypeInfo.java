/*
 * Holds one rule type and its parent id, all as text, and builds a list of them from the RtnData
 * array of a response that XmlStrChangeToJsonStr converts to JSON. The static tag names the log
 * entries.
 */
package com.tordelia.law.bean;

import android.text.TextUtils;
import android.util.Log;

import com.tordelia.law.utils.XmlStrChangeToJsonStr;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RuleTypeInfo {
	static String tag = "RuleTypeInfo";
	private String RuleTypeID;
	private String RuleTypeName;
	private String RuleTypeParentID;
	
	public String getRuleTypeID() {
		return RuleTypeID;
	}
	public void setRuleTypeID(String ruleTypeID) {
		RuleTypeID = ruleTypeID;
	}
	public String getRuleTypeName() {
		return RuleTypeName;
	}
	public void setRuleTypeName(String ruleTypeName) {
		RuleTypeName = ruleTypeName;
	}
	public String getRuleTypeParentID() {
		return RuleTypeParentID;
	}
	public void setRuleTypeParentID(String ruleTypeParentID) {
		RuleTypeParentID = ruleTypeParentID;
	}
	
	/**
	 * Never returns null: empty or "[]" text gives an empty list. A JSONException from a missing
	 * key is printed and keeps the entries added before it. getString returns numeric ids as text,
	 * so a TypeID of 3 is stored as "3".
	 */
	public static List<RuleTypeInfo> getRuleTypeList(String xmlString){
		List<RuleTypeInfo> ruleType_list=new ArrayList<RuleTypeInfo>();
		Log.e(tag, "3" + xmlString);
		XmlStrChangeToJsonStr xmlChange = new XmlStrChangeToJsonStr(xmlString);
		String jsonStr = xmlChange.getJsonStr();

		Log.e(tag, "4" + jsonStr);
		if (!TextUtils.isEmpty(jsonStr) && !"[]".equals(jsonStr)) {
			JSONObject jsonObject;
			try {

				jsonObject = new JSONObject(jsonStr);
				JSONArray jsonArray = jsonObject.getJSONArray("RtnData");

				for (int i = 0; i < jsonArray.length(); i++) {
					RuleTypeInfo ruleTypeInfo=new RuleTypeInfo();
					
					JSONObject json = jsonArray.getJSONObject(i);
					
					ruleTypeInfo.setRuleTypeID(json.getString("TypeID"));
					ruleTypeInfo.setRuleTypeName(json.getString("TypeName"));
					ruleTypeInfo.setRuleTypeParentID(json.getString("ParentID"));
					
					ruleType_list.add(ruleTypeInfo);
					
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}

		}

		return ruleType_list;
		
	}
}
