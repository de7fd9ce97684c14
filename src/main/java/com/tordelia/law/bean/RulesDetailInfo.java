/*
 * Holds the details of one law and fills them from the first LawInfo entry of a response. Each
 * field takes the JSON key of the same name except LawID, which is read from ID; toString lists
 * all eight fields for logging.
 */
package com.tordelia.law.bean;

import android.text.TextUtils;
import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RulesDetailInfo {
	private String LawID;
	private String Title;
	private String UnitName;
	private String Class1Name;
	private String Class2Name;
	private String Date1;
	private String Date2;
	private String Memo;
	public String getLawID() {
		return LawID;
	}
	public void setLawID(String lawID) {
		LawID = lawID;
	}
	public String getTitle() {
		return Title;
	}
	public void setTitle(String title) {
		Title = title;
	}
	public String getUnitName() {
		return UnitName;
	}
	public void setUnitName(String unitName) {
		UnitName = unitName;
	}
	public String getClass1Name() {
		return Class1Name;
	}
	public void setClass1Name(String class1Name) {
		Class1Name = class1Name;
	}
	public String getClass2Name() {
		return Class2Name;
	}
	public void setClass2Name(String class2Name) {
		Class2Name = class2Name;
	}
	public String getDate1() {
		return Date1;
	}
	public void setDate1(String date1) {
		Date1 = date1;
	}
	public String getDate2() {
		return Date2;
	}
	public void setDate2(String date2) {
		Date2 = date2;
	}
	public String getMemo() {
		return Memo;
	}
	public void setMemo(String memo) {
		Memo = memo;
	}
	@Override
	public String toString() {
		return "RulesDetailInfo [LawID=" + LawID + ", Title=" + Title
				+ ", UnitName=" + UnitName + ", Class1Name=" + Class1Name
				+ ", Class2Name=" + Class2Name + ", Date1=" + Date1
				+ ", Date2=" + Date2 + ", Memo=" + Memo + "]";
	}
	
	/**
	 * Always returns an object, never null. Fields are set in order, so a JSONException from a
	 * missing key leaves the fields before it filled and the rest null: with Title missing, only
	 * LawID is set. An empty LawInfo array throws on the first read and leaves every field null.
	 */
	public static RulesDetailInfo getRulesDetailInfo(String xmlString){
		RulesDetailInfo detailInfo = new RulesDetailInfo();
		Log.e("RulesDetailInfo", "3" + xmlString);
		// Keeps the text from the first '{' through the last '}', dropping any wrapper. The input
		// must be non-null and hold a '{' before a '}', or substring throws.
		String jsonStr = xmlString.substring(xmlString.indexOf("{"),
				xmlString.lastIndexOf("}") + 1);
		
		Log.e("RulesDetailInfo", "4" + jsonStr);
        if (!TextUtils.isEmpty(jsonStr) && !"[]".equals(jsonStr)) {
        	try {
				JSONObject jsonResult = new JSONObject(jsonStr);
				JSONArray lawArray = jsonResult.getJSONArray("LawInfo");
				// Only the first entry is read, and any later ones are ignored.
				JSONObject jsonObject = lawArray.getJSONObject(0);
				detailInfo.setLawID(jsonObject.getString("ID"));
				detailInfo.setTitle(jsonObject.getString("Title"));
				detailInfo.setUnitName(jsonObject.getString("UnitName"));
				detailInfo.setClass1Name(jsonObject.getString("Class1Name"));
				detailInfo.setClass2Name(jsonObject.getString("Class2Name"));
				detailInfo.setDate1(jsonObject.getString("Date1"));
				detailInfo.setDate2(jsonObject.getString("Date2"));
				detailInfo.setMemo(jsonObject.getString("Memo"));
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
        }
		
		
		return detailInfo;
	}

}
