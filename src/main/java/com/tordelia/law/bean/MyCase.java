/*
 * Parses a case list out of a response whose JSON is nested in three layers, each stored as a
 * string field. The fields hold the keys CaseNum, CaseTypeName, CaseTime, CaseMemo, CaseID and
 * CaseType, which default to empty text or 0 when absent.
 */
package com.tordelia.law.bean;

import com.tordelia.law.utils.XmlStrChangeToJsonStr;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyCase {




	public String pronounceBookNum;
	public String kind;
	public String time;
	public String contentDesc;
	public int caseID;
	public int caseTypeID;


	/**
	 * Returns null on any JSONException, for example when a missing RtnData, CaseJson or Case key
	 * yields empty text that cannot be parsed. Returns an empty list when RtnData is an empty
	 * array. Only the first RtnData entry is read.
	 */
	public static List parse(String result){
		List<MyCase> list = new ArrayList<MyCase>();
		try {

			XmlStrChangeToJsonStr changeToJson = new XmlStrChangeToJsonStr(result);
			String jsonStr = changeToJson.getJsonStr();
			JSONObject jsonObject = new JSONObject(jsonStr);
			String data = jsonObject.optString("RtnData");

			JSONArray array = new JSONArray(data);
			if(array.length()!=0){
				JSONObject obj = array.getJSONObject(0);
				String caseJsonStr = obj.optString("CaseJson");
				JSONObject caseJson = new JSONObject(caseJsonStr);
				String caseStr = caseJson.optString("Case");
				JSONArray caseArray = new JSONArray(caseStr);
				for (int i = 0; i < caseArray.length(); i++) {
					MyCase myCase = new MyCase();
					JSONObject caseObject = caseArray.getJSONObject(i);
					myCase.pronounceBookNum = caseObject.optString("CaseNum", "");
					myCase.kind = caseObject.optString("CaseTypeName", "");
					myCase.time = caseObject.optString("CaseTime", "");
					myCase.contentDesc = caseObject.optString("CaseMemo", "");
					myCase.caseID = caseObject.optInt("CaseID", 0);
					myCase.caseTypeID = caseObject.optInt("CaseType", 0);
					list.add(myCase);
				}



			}
			return list;
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
	}


}
