/*
 * Holds one news list item and parses a list of them from a response that XmlStrChangeToJsonStr
 * converts to JSON.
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

public class News implements Serializable{



    public int fileID;
    public String newsMainTitle;
    public String newsViceTitle;

    public String sendTime;

    public String newsImg;
    public String commentNum;



    /**
     * Returns an empty list when the converted text is empty or "[]". Other failures reach the
     * caller as JSONException, including a missing NewsList key, whose empty default is not valid
     * array text. Missing item keys give 0 or empty text, and Count stays text in commentNum.
     */
    public static List<News> parse(String result ) throws JSONException{
        List<News> newsList = new ArrayList<News>();
        XmlStrChangeToJsonStr changeToJson = new XmlStrChangeToJsonStr(result);
        String jsonStr = changeToJson.getJsonStr();

        if (TextUtils.isEmpty(jsonStr) || "[]".equals(jsonStr)) {
            return newsList;
        }
        JSONObject jsonObject = new JSONObject(jsonStr);

        String data = jsonObject.optString("NewsList");
        JSONArray dataArray = new JSONArray(data);
        for(int i = 0;i < dataArray.length(); i++){
        	News news = new News();
            JSONObject object = dataArray.getJSONObject(i);
            news.fileID = object.optInt("NewsID");
            news.newsMainTitle = object.optString("NewsTitle1");
            news.newsViceTitle = object.optString("NewsTitle2");
            news.newsImg = object.optString("TitleImg");
            news.sendTime = object.optString("SendTime");
            news.commentNum = object.optString("Count");
            newsList.add(news);
        }
        return newsList;
    }




}
