/*
 * Holds one consultation question with its counts and case-type names, and turns a server reply
 * into such objects. Both static parsers first pass the raw reply through XmlStrChangeToJsonStr.
 * They treat an empty or "[]" result as no data, then read a named array inside the JSON object.
 * parse maps every element of QuestionsList into a list, while parseAnswer maps only the first
 * element of QuestionsInfo. Each element's CaseTypeJson field is itself JSON text, which is parsed
 * again and reduced to its CaseTypeName strings.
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

public class Answer implements Serializable{

    /**
     * 解答类
     */

    public int id;//咨询编号
    public String title;//标题
    public String memo;//详细描述
    public String nickName;//发布人昵称
    public String regID;//注册ID
    public String imgFileName;//头像
    public String sendTime;//发布时间
    public int count1;//围观次数
    public int count2;//收藏次数
    public int count3;//答复次数
    public int sendState;//状态
    /**
     * Filled from each CaseTypeName in CaseTypeJson, in array order; the parsers set an empty list
     * when that array is empty.
     */
    public List<String> caseTypes;
    public int collectionFlag;//是否收藏

    /**
     * Returns an empty list, never null, when the converted text is empty or "[]". Fields are read
     * with opt methods, so a missing number becomes 0 and a missing string becomes empty; regID is
     * not read here and stays null.
     */
    public static List<Answer> parse(String inStr) throws JSONException {//解答数组解析
        List<Answer> typeList = new ArrayList<Answer>();
        XmlStrChangeToJsonStr xmlStrChangeToJsonStr = new XmlStrChangeToJsonStr(inStr);
        String jsonStr = xmlStrChangeToJsonStr.getJsonStr();
        if (TextUtils.isEmpty(jsonStr) || "[]".equals(jsonStr)) {
            return typeList;
        }
        JSONObject jo = new JSONObject(jsonStr);
        String questionsList = jo.optString("QuestionsList");
        // If QuestionsList is absent, optString gives an empty string and the JSONArray
        // constructor throws JSONException, so the caller gets an exception rather than an empty
        // list.
        JSONArray array= new JSONArray(questionsList);
        for (int i = 0; i < array.length(); i++) {
            Answer caseInfo = new Answer();
            // Each element must be a JSON object; optJSONObject returns null otherwise and the
            // next line would throw.
            JSONObject temp = array.optJSONObject(i);
            caseInfo.id=temp.optInt("ID");//id
            caseInfo.title = temp.optString("Title");//标题
            caseInfo.memo = temp.optString("Memo");//解答
            caseInfo.nickName = temp.optString("NickName", "");//名字
            caseInfo.imgFileName = temp.optString("ImgFileName");//头像
            caseInfo.sendTime = temp.optString("SendTime", "");//发布时间
            caseInfo.count1 = temp.optInt("Count1", 0);//围观次数
            caseInfo.count2 = temp.optInt("Count2",0);//收藏次数
            caseInfo.count3 = temp.optInt("Count3",0);//答复次数
            caseInfo.sendState=temp.optInt("SendState");//状态
            caseInfo.collectionFlag = temp.optInt("CollectionFlag", 0);
            String casetypejson = temp.optString("CaseTypeJson");
            // CaseTypeJson holds an array as a string, e.g. [{"CaseTypeName":"X"}] yields ["X"];
            // an absent value throws here and aborts the whole list, not just this item.
            JSONArray array1 = new JSONArray(casetypejson);
            List<String> caseTypes = new ArrayList<String>();
            for (int j = 0; j < array1.length(); j++) {
                JSONObject temp2 = array1.optJSONObject(j);
                caseTypes.add(temp2.optString("CaseTypeName"));
            }
            caseInfo.caseTypes = caseTypes;
            typeList.add(caseInfo);
        }
        return typeList;
    }

    /**
     * Returns null when the converted text is empty, "[]", or QuestionsInfo is an empty array;
     * otherwise only element 0 is used. Unlike parse it reads RegID and skips SendState, which
     * stays 0.
     */
    public static Answer parseAnswer(String inStr) throws JSONException {
        Answer caseInfo = null;
        XmlStrChangeToJsonStr xmlStrChangeToJsonStr = new XmlStrChangeToJsonStr(inStr);
        String jsonStr = xmlStrChangeToJsonStr.getJsonStr();
        if (TextUtils.isEmpty(jsonStr) || "[]".equals(jsonStr)) {
            return caseInfo;
        }
        JSONObject jo = new JSONObject(jsonStr);
        String questionsList = jo.optString("QuestionsInfo");
        JSONArray array= new JSONArray(questionsList);
        if (array.length() > 0) {
            caseInfo = new Answer();
            JSONObject temp = array.optJSONObject(0);
            caseInfo.id=temp.optInt("ID");//id
            caseInfo.title = temp.optString("Title");//标题
            caseInfo.memo = temp.optString("Memo");//描述
            caseInfo.nickName = temp.optString("NickName");//名字
            caseInfo.imgFileName = temp.optString("ImgFileName");//头像
            caseInfo.sendTime = temp.optString("SendTime", "");//发布时间
            caseInfo.regID = temp.optString("RegID", "");
            caseInfo.count1 = temp.optInt("Count1", 0);//围观次数
            caseInfo.count2 = temp.optInt("Count2",0);//收藏次数
            caseInfo.count3 = temp.optInt("Count3",0);//答复次数
            caseInfo.collectionFlag = temp.optInt("CollectionFlag", 0);
            String casetypejson = temp.optString("CaseTypeJson");
            JSONArray array1 = new JSONArray(casetypejson);
            List<String> caseTypes = new ArrayList<String>();
            for(int i = 0; i < array1.length(); i++) {
                JSONObject temp2 = array1.optJSONObject(i);
                caseTypes.add(temp2.optString("CaseTypeName"));
            }
            caseInfo.caseTypes = caseTypes;
        }
        return caseInfo;
    }
}
