/*
 * Holds one legal case record and parses a reply that wraps case data in three layers. After
 * XmlStrChangeToJsonStr conversion, parse takes RtnData as an array and reads CaseJson from its
 * first element as JSON text. It then takes that object's Case array and maps each entry to a
 * CaseLaw.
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

public class CaseLaw {
    /**
     * 案例
     */

    public int CaseID;//主键
    public String CaseTime;//日期
    public int CaseType;//案件类别
    public String CaseNum;//案号
    public String CaseTypeName;//案件类型名称
    public String CaseMemo;

    public static List<CaseLaw> parse(String inStr) throws JSONException {
        List<CaseLaw> typeList = new ArrayList<CaseLaw>();
        XmlStrChangeToJsonStr xmlStrChangeToJsonStr = new XmlStrChangeToJsonStr(inStr);
        String jsonStr = xmlStrChangeToJsonStr.getJsonStr();
        if (TextUtils.isEmpty(jsonStr) || "[]".equals(jsonStr)) {
            return typeList;
        }
        JSONObject jo = new JSONObject(jsonStr);
        String rtnData = jo.optString("RtnData");
        Log.e("json", rtnData);
        JSONArray array= new JSONArray(rtnData);
        // An empty RtnData array returns the empty list; only the first element is ever read, and
        // later ones are ignored.
        if (array.length() == 0) {
            return typeList;
        }
        JSONObject firstItem = array.getJSONObject(0);
        String caseJosn = firstItem.optString("CaseJson");
        Log.e("json1", caseJosn);
        // CaseJson is a JSON object stored as a string, so it needs its own parse; a missing or
        // non-object value throws JSONException.
        JSONObject caseJsonObject = new JSONObject(caseJosn);
        String caseList = caseJsonObject.optString("Case");
        Log.e("json2", caseList);
        JSONArray array1= new JSONArray(caseList);
        for(int j = 0; j < array1.length(); j++) {
            CaseLaw caseInfo = new CaseLaw();
            JSONObject temp = array1.optJSONObject(j);
            caseInfo.CaseID=temp.optInt("CaseID");//ID
            // Missing text fields default to empty strings and missing numbers to 0.
            caseInfo.CaseTime = temp.optString("CaseTime", "");
            caseInfo.CaseType = temp.optInt("CaseType");
            caseInfo.CaseNum = temp.optString("CaseNum", "") ;//案号
            caseInfo.CaseTypeName = temp.optString("CaseTypeName", "");
            caseInfo.CaseMemo = temp.optString("CaseMemo", "");
            typeList.add(caseInfo);
        }
        return typeList;
    }

}
