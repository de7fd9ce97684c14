/*
 * Holds one case posting with poster details, counters, budget, area and case-type names, and
 * parses a reply into a list of them. parse converts the reply with XmlStrChangeToJsonStr and
 * returns an empty list for empty or "[]" text. Otherwise it maps every element of the CaseList
 * array, parsing each element's CaseTypeJson string a second time to collect CaseTypeName values.
 */
package com.tordelia.law.bean;

import android.text.TextUtils;

import com.tordelia.law.utils.XmlStrChangeToJsonStr;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CaseSource implements Serializable {

    public int ID;//咨询编号
    public String Title;//关键字
    public String Memo;//描述
    public String NickName;//用户昵称
    public String ImgFileName;//头像
    public int CaseState;
    public String SendTime;//创建时间
    /**
     * These counters start at 0; parse overwrites them from Count1, Count2 and Count3, falling
     * back to 0 when a key is absent.
     */
    public int LookUpNum = 0;//围观次数
    public int CollectNum = 0;//收藏次数
    public int BiddingNum = 0;//答复次数
    public String RegID;
    public int LinkType;
    public String Budget;
    public String SendAreaName;
    public List<String> CaseTypes;

    public static List<CaseSource> parse(String inStr) throws JSONException {
        List<CaseSource> typeList = new ArrayList<CaseSource>();
        XmlStrChangeToJsonStr xmlStrChangeToJsonStr = new XmlStrChangeToJsonStr(inStr);
        String jsonStr = xmlStrChangeToJsonStr.getJsonStr();
        if (TextUtils.isEmpty(jsonStr) || "[]".equals(jsonStr)) {
            return typeList;
        }
        JSONObject jo = new JSONObject(jsonStr);
        String caseList = jo.optString("CaseList");
        // If CaseList is missing, optString gives an empty string and this constructor throws
        // JSONException instead of returning an empty list.
        JSONArray array= new JSONArray(caseList);
        for (int i = 0; i < array.length(); i++) {
            CaseSource caseInfo = new CaseSource();
            JSONObject temp = array.optJSONObject(i);
            caseInfo.ID=temp.optInt("ID");//id
            caseInfo.Title = temp.optString("Title");//标题
            caseInfo.Memo = temp.optString("Memo");//描述
            caseInfo.NickName = temp.optString("NickName");//用户昵称
            caseInfo.ImgFileName = temp.optString("ImgFileName");//头像
            caseInfo.SendTime = temp.optString("SendTime");//创建时间
            caseInfo.LookUpNum = temp.optInt("Count1", 0);//围观次数
            caseInfo.CollectNum = temp.optInt("Count2", 0);//收藏次数
            caseInfo.BiddingNum = temp.optInt("Count3", 0);//答复次数
            caseInfo.CaseState = temp.optInt("CaseState");//状态
            caseInfo.RegID = temp.optString("RegID");//注册ID
            caseInfo.LinkType = temp.optInt("LinkType");
            caseInfo.SendAreaName = temp.optString("SendAreaName");
            // Budget is kept as text, so a numeric value in the reply becomes its string form.
            caseInfo.Budget = temp.optString("Budget");
            String casetypejson = temp.optString("CaseTypeJson");
            // CaseTypeJson must be array text; an absent value makes the whole parse throw.
            JSONArray caseTypeArray = new JSONArray(casetypejson);
            List<String> caseTypes = new ArrayList<String>();
            for (int j = 0; j < caseTypeArray.length(); j++) {
                JSONObject caseType = caseTypeArray.optJSONObject(j);
                caseTypes.add(caseType.optString("CaseTypeName"));
            }
            caseInfo.CaseTypes = caseTypes;
            typeList.add(caseInfo);
        }
        return typeList;
    }
}
