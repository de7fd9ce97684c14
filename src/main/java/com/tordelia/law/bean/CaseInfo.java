/*
 * Describes one consultation as shown on a user's own list, and builds a list of them from a
 * server reply. parse converts the reply with XmlStrChangeToJsonStr and returns an empty list for
 * empty or "[]" text. Otherwise it maps each element of the QuestionsList array onto the private
 * fields, parsing the nested CaseTypeJson string into a list of type names. The getters and
 * setters are plain accessors over those fields.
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

public class CaseInfo implements Serializable {

    /**
     * 我的咨询 界面 案件信息
     */

    private Integer id;//咨询编号
    private String title;//关键字
    private String memo;
    private String sendTime;
    /**
     * Counters are boxed Integer. Objects built by parse always hold a number (0 when the key is
     * missing), but ones built with the no-argument constructor return null until set, so unboxing
     * them can throw.
     */
    private Integer like_count;
    private Integer see_count;
    private Integer bid_count;
    private List<String> casetype;
    private Integer casestate;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getMemo() {
        return memo;
    }

    public void setMemo(String memo) {
        this.memo = memo;
    }

    public String getSendTime() {
        return sendTime;
    }

    public void setSendTime(String sendTime) {
        this.sendTime = sendTime;
    }

    public Integer getSee_count() {
        return see_count;
    }

    public void setSee_count(Integer see_count) {
        this.see_count = see_count;
    }

    public Integer getLike_count() {
        return like_count;
    }

    public void setLike_count(Integer like_count) {
        this.like_count = like_count;
    }

    public Integer getBid_count() {
        return bid_count;
    }

    public void setBid_count(Integer bid_count) {
        this.bid_count = bid_count;
    }

    public List<String> getCasetype() {
        return casetype;
    }

    public void setCasetype(List<String> casetype) {
        this.casetype = casetype;
    }

    public Integer getCasestate() {
        return casestate;
    }

    public void setCasestate(Integer casestate) {
        this.casestate = casestate;
    }

    /**
     * Count1, Count2 and Count3 map to see_count, like_count and bid_count respectively, not in
     * field declaration order.
     */
    public static List<CaseInfo> parse(String inStr) throws JSONException {
        List<CaseInfo> typeList = new ArrayList<CaseInfo>();
        XmlStrChangeToJsonStr xmlStrChangeToJsonStr = new XmlStrChangeToJsonStr(inStr);
        String jsonStr = xmlStrChangeToJsonStr.getJsonStr();
        if (TextUtils.isEmpty(jsonStr) || "[]".equals(jsonStr)) {
            return typeList;
        }
        JSONObject jo = new JSONObject(jsonStr);
        String questionsList = jo.optString("QuestionsList");
        // A missing QuestionsList yields an empty string here and the constructor throws
        // JSONException, so callers must handle the exception even though empty replies return a
        // list.
        JSONArray array= new JSONArray(questionsList);
        for (int i = 0; i < array.length(); i++) {
            CaseInfo caseInfo = new CaseInfo();
            JSONObject temp = array.optJSONObject(i);
            caseInfo.id=temp.optInt("ID");//id
            caseInfo.title = temp.optString("Title");//标题
            caseInfo.memo = temp.optString("Memo");//描述
            caseInfo.sendTime = temp.optString("SendTime");//创建时间
            caseInfo.see_count = temp.optInt("Count1");//围观次数
            caseInfo.like_count = temp.optInt("Count2");//收藏次数
            caseInfo.bid_count = temp.optInt("Count3");//答复次数
            String casetypejson = temp.optString("CaseTypeJson");
            caseInfo.casestate=temp.optInt("CaseState");
            // CaseState is read before this nested parse; if CaseTypeJson is absent or not an
            // array, the JSONArray constructor throws and the whole list is lost.
            JSONArray caseTypeArray = new JSONArray(casetypejson);
            List<String> caseTypes = new ArrayList<String>();
            for(int j = 0; j < caseTypeArray.length(); j++) {
                JSONObject caseType = caseTypeArray.optJSONObject(j);
                caseTypes.add(caseType.optString("CaseTypeName"));
            }
            caseInfo.casetype = caseTypes;
            typeList.add(caseInfo);
        }
        return typeList;
    }

}
