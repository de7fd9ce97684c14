/*
 * Holds the detail of one law article, with its source unit, two dates and a related-topic label,
 * and parses it from a reply. getLawRulesDetailInfo cuts the text between the first "{" and the
 * last "}", reads the ResultList array and fills fields from element 0 only. On empty text or a
 * JSONException it still returns the object, with unread fields left null.
 */
package com.tordelia.law.bean;

import android.text.TextUtils;
import android.util.Log;

import java.io.Serializable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LawRulesDetailInfo implements Serializable {

    public String lawRuleName;
    public String lawRuleTitle;
    public String lawRuleDetail;
    public String lawFrom;
    public String publishDate;
    public String beginDate;
    public String about;

    public String getLawRuleName() {
        return lawRuleName;
    }

    public void setLawRuleName(String lawRuleName) {
        this.lawRuleName = lawRuleName;
    }

    public String getLawRuleTitle() {
        return lawRuleTitle;
    }

    public void setLawRuleTitle(String lawRuleTitle) {
        this.lawRuleTitle = lawRuleTitle;
    }

    public String getLawRuleDetail() {
        return lawRuleDetail;
    }

    public void setLawRuleDetail(String lawRuleDetail) {
        this.lawRuleDetail = lawRuleDetail;
    }

    public String getLawFrom() {
        return lawFrom;
    }

    public void setLawFrom(String lawFrom) {
        this.lawFrom = lawFrom;
    }

    public String getPublishDate() {
        return publishDate;
    }

    public void setPublishDate(String publishDate) {
        this.publishDate = publishDate;
    }

    public String getBeginDate() {
        return beginDate;
    }

    public void setBeginDate(String beginDate) {
        this.beginDate = beginDate;
    }

    public String getAbout() {
        return about;
    }

    public void setAbout(String about) {
        this.about = about;
    }

    /**
     * Log tag for the parser's two log calls, which print the raw reply and the cut JSON text.
     */
    static String tag = "LawRulesInfo";

    /**
     * 解析接口返回数据中 "ResultList" 的第一条
     */
    public static LawRulesDetailInfo getLawRulesDetailInfo(String xmlString) {
        LawRulesDetailInfo detailInfo = new LawRulesDetailInfo();
        Log.e(tag, "3" + xmlString);
        // Requires both braces in the text; without them substring throws outside the try block,
        // so the caller gets the exception instead of an object.
        String jsonStr = xmlString.substring(xmlString.indexOf("{"), xmlString.lastIndexOf("}") + 1);
        Log.e(tag, "4" + jsonStr);
        if (TextUtils.isEmpty(jsonStr) || "[]".equals(jsonStr)) {
            return detailInfo;
        }
        try {
            JSONObject jsonResult = new JSONObject(jsonStr);
            JSONArray jsonArray = jsonResult.getJSONArray("ResultList");
            // getJSONObject(0) throws on an empty ResultList, leaving every field null. The
            // setters run in order, so a missing key keeps only the fields set before it.
            JSONObject jsonObject = jsonArray.getJSONObject(0);
            detailInfo.setLawRuleName(jsonObject.getString("LawName"));
            detailInfo.setLawRuleTitle(jsonObject.getString("LawItemTitle"));
            detailInfo.setLawRuleDetail(jsonObject.getString("Memo"));
            detailInfo.setLawFrom(jsonObject.getString("UnitName"));
            detailInfo.setPublishDate(jsonObject.getString("Date1"));
            detailInfo.setBeginDate(jsonObject.getString("Date2"));
            // ItemLinkJson must exist, or getString throws here after the dates have been set and
            // about stays null.
            if (jsonObject.getString("ItemLinkJson").equals("")) {
                detailInfo.setAbout("法律法规");
            } else {
                detailInfo.setAbout("法律法规");
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return detailInfo;

    }



}
