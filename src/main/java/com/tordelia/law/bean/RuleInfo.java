/*
 * Holds a law id and title and builds a list of them from the LawList array of a response that
 * XmlStrChangeToJsonStr converts to JSON.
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

public class RuleInfo {
	private String lawId;
	public String getLawId() {
		return lawId;
	}
	public void setLawId(String lawId) {
		this.lawId = lawId;
	}
	private String ruleTitle;
	
	public String getRuleTitle() {
		return ruleTitle;
	}

	public void setRuleTitle(String ruleTitle) {
		this.ruleTitle = ruleTitle;
	}
	
	/**
	 * Never returns null: empty or "[]" text skips parsing and gives an empty list. A missing
	 * LawList, ID or Title throws JSONException, which is printed and stops the loop, keeping the
	 * entries already added. Both the raw and the converted text are logged at error level.
	 */
	public static List<RuleInfo> getList(String xmlString) {
		List<RuleInfo> rule_list = new ArrayList<RuleInfo>();
		Log.e("RuleInfo", "3" + xmlString);
		XmlStrChangeToJsonStr xmlChange = new XmlStrChangeToJsonStr(xmlString);
		String jsonStr = xmlChange.getJsonStr();

		Log.e("RuleInfo", "4" + jsonStr);
		if (!TextUtils.isEmpty(jsonStr) && !"[]".equals(jsonStr)) {
			JSONObject jsonObject;
			try {

				jsonObject = new JSONObject(jsonStr);
				JSONArray jsonArray = jsonObject.getJSONArray("LawList");

				for (int i = 0; i < jsonArray.length(); i++) {
					RuleInfo ruleInfo = new RuleInfo();

					JSONObject json = jsonArray.getJSONObject(i);
					
					ruleInfo.setLawId(json.getString("ID"));
					ruleInfo.setRuleTitle(json.getString("Title"));
					
					rule_list.add(ruleInfo);

				}

			} catch (JSONException e) {
				e.printStackTrace();
			}

		}

		return rule_list;

	}
}
