/*
 * Holds one trial document's id, number, names, publish date and collect state, and turns a server
 * reply into a list of them. getTrialList cuts the JSON object out of the reply text and reads its
 * LawDocList array. For each entry it copies four keys into a new instance and leaves publish date
 * and collect state null. A parse error ends the loop, but the list built so far is still
 * returned.
 */
package com.tordelia.law.bean;

import android.text.TextUtils;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TrialBookInfo {

    String TrialId;
    String TrialName;
    String TrialNumber;
    String PublishDate;
    String LawName;
    String CollectState;

    public String getTrialName() {
        return TrialName;
    }

    public void setTrialName(String trialName) {
        TrialName = trialName;
    }

    public String getPublishDate() {
        return PublishDate;
    }

    public void setPublishDate(String publishDate) {
        PublishDate = publishDate;
    }

    public String getLawName() {
        return LawName;
    }

    public void setLawName(String lawName) {
        LawName = lawName;
    }

    public String getTrialNumber() {
        return TrialNumber;
    }

    public void setTrialNumber(String trialNumber) {
        TrialNumber = trialNumber;
    }

    public String getCollectState() {
        return CollectState;
    }

    public void setCollectState(String collectState) {
        CollectState = collectState;
    }

    public String getTrialId() {
        return TrialId;
    }

    public void setTrialId(String trialId) {
        TrialId = trialId;
    }



    public static List<TrialBookInfo> getTrialList(String xmlString){
        List<TrialBookInfo> trial_list=new ArrayList<TrialBookInfo>();
        Log.e("测试返回数据", "3"+xmlString);
        // Keeps the text from the first '{' to the last '}' inclusive, e.g.
        // <string>{"LawDocList":[]}</string> gives {"LawDocList":[]}; the reply must be non-null
        // and hold a '{', or this throws an exception the JSONException catch does not handle.
        String jsonStr=xmlString.substring(xmlString.indexOf("{"), xmlString.lastIndexOf("}")+1);
        Log.e("测试返回数据", "4"+jsonStr);
        try{
            if(!TextUtils.isEmpty(jsonStr)&&!"[]".equals(jsonStr)){
                JSONObject json = new JSONObject(jsonStr);
                JSONArray jsonArray = json.getJSONArray("LawDocList");
                for(int i = 0; i < jsonArray.length(); i++){
                    TrialBookInfo trialBookInfo=new TrialBookInfo();
                    JSONObject trial = jsonArray.getJSONObject(i);
                    // getString throws JSONException when a key is missing, which stops the loop;
                    // entries added before it stay in the returned list.
                    trialBookInfo.setTrialId(trial.getString("DocID").toString());
                    trialBookInfo.setTrialNumber(trial.getString("DocNum").toString());
                    trialBookInfo.setTrialName(trial.getString("Title1").toString());
                    trialBookInfo.setLawName(trial.getString("Title2").toString());
                    trial_list.add(trialBookInfo);
                }
            }
        }catch(JSONException e){
            e.printStackTrace();
        }
        return trial_list;
    }
}
