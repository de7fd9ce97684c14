/*
 * Holds one law article row and builds a list of them from a service response. getRuleList cuts
 * the JSON object out of the surrounding text, reads its ResultList array and fills one object per
 * entry through the setters. The static tag is shared by all instances and is the log tag
 * getRuleList writes under, so setTag changes it for every later call.
 */
package com.tordelia.law.bean;

import android.text.TextUtils;
import android.util.Log;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LawRulesInfo implements Serializable{


    static String tag = "LawRulesInfo";
    /**
     * 法律法规ID
     */
    public String lawId;
    public String getLawId() {
        return lawId;
    }
    public void setLawId(String lawId) {
        this.lawId = lawId;
    }

    public String orderId;
    public String getOrderId() {
        return orderId;
    }
    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }


    /**
     * 法律法规条目ID
     */
    public String lawRuleID;
    public String getLawRuleID() {
        return lawRuleID;
    }
    public void setLawRuleID(String lawRuleID) {
        this.lawRuleID = lawRuleID;
    }

    /**
     * 法律法规标题
     */
    public String lawRuleTitle;
    public String getLawRuleTitle() {
        return lawRuleTitle;
    }
    public void setLawRuleTitle(String lawRuleTitle) {
        this.lawRuleTitle = lawRuleTitle;
    }

    /**
     * 法律法规条目说明
     */
    public String lawRuleDetail;
    public String getLawRuleDetail() {
        return lawRuleDetail;
    }
    public void setLawRuleDetail(String lawRuleDetail) {
        this.lawRuleDetail = lawRuleDetail;
    }

    /**
     *法律名称
     */
    public String lawRuleName;
    public String getLawRuleName() {
        return lawRuleName;
    }
    public void setLawRuleName(String lawRuleName) {
        this.lawRuleName = lawRuleName;
    }

    
    /**
     * 法律单位名字
     */
    public String lawFrom;
    public String getLawFrom() {
        return lawFrom;
    }
    public void setLawFrom(String lawFrom) {
        this.lawFrom = lawFrom;
    }

    
    /**
     * 发布日期
     */
    public String publishDate;
    public String getPublishDate() {
        return publishDate;
    }
    public void setPublishDate(String publishDate) {
        this.publishDate = publishDate;
    }

    
    /**
     * 生效日期
     */
    public String beginDate;
    public String getBeginDate() {
        return beginDate;
    }
    public void setBeginDate(String beginDate) {
        this.beginDate = beginDate;
    }

    public static String getTag() {
        return tag;
    }

    public static void setTag(String tag) {
        LawRulesInfo.tag = tag;
    }

    /**
     * Returns a new list that is never null. A missing key or a non-object entry raises
     * JSONException, which is printed and ends the loop. Entries finished before it stay in the
     * list, and the half-filled one is dropped because it is added only after all nine fields are
     * set.
     */
    public static List<LawRulesInfo> getRuleList(String xmlString){
        List<LawRulesInfo> lawRules_list = new ArrayList<LawRulesInfo>();
        Log.e(tag, "3" + xmlString);
        // Keeps the text from the first '{' through the last '}', so any wrapper around one JSON
        // object falls away: for x{"a":1}y this gives {"a":1}. The input must be non-null and
        // contain a '{' before a '}', or substring throws.
        String jsonStr = xmlString.substring(xmlString.indexOf("{"),
                xmlString.lastIndexOf("}") + 1);

        Log.e(tag, "4" + jsonStr);
        if (!TextUtils.isEmpty(jsonStr) && !"[]".equals(jsonStr)) {
            JSONObject jsonObject;
            try {

                jsonObject = new JSONObject(jsonStr);
                // getJSONArray throws when ResultList is missing or is not an array, so the result
                // is then an empty list.
                JSONArray jsonArray = jsonObject.getJSONArray("ResultList");

                for (int i = 0; i < jsonArray.length(); i++) {
                    LawRulesInfo lawRulesInfo = new LawRulesInfo();

                    JSONObject json = jsonArray.getJSONObject(i);

                    // Key names differ from field names: ItemID fills lawRuleID, Memo fills
                    // lawRuleDetail, UnitName fills lawFrom, Date1 fills publishDate and Date2
                    // fills beginDate.
                    lawRulesInfo.setOrderId(json.getString("OrderID"));
                    lawRulesInfo.setLawRuleID(json.getString("ItemID"));
                    lawRulesInfo.setLawRuleTitle(json.getString("ItemTitle"));
                    lawRulesInfo.setLawRuleDetail(json.getString("Memo"));
                    lawRulesInfo.setLawRuleName(json.getString("LawName"));
                    lawRulesInfo.setLawFrom(json.getString("UnitName"));
                    lawRulesInfo.setPublishDate(json.getString("Date1"));
                    lawRulesInfo.setBeginDate(json.getString("Date2"));
                    lawRulesInfo.setLawId(json.getString("LawID"));

                    lawRules_list.add(lawRulesInfo);

                }


            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return lawRules_list;
    }
}
