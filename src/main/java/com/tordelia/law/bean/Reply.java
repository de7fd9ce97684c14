/*
 * Holds one reply and parses replies from responses that XmlStrChangeToJsonStr converts to JSON.
 * Both string parsers hand each reply object to parse(JSONObject), so all field defaults and the
 * UnitName rewrite live in one place.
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

public class Reply {
     public int ReplyID;
     public String ReplyMemo;
     public String RegID;
     public int ClickGoodFlag; //点赞标识
     public String MemberType; //用户类型
     public String NickName;
     public String UnitName;
     public String ImgFileName;
     public String WorkAge;
     
     public int ClickGoodCount; //点赞数量
     
     public String ReplyTime;  //回复时间
     

    /**
     * Returns an empty list for empty or "[]" text. A missing ReplyList, or an entry that is not
     * an object, throws JSONException to the caller.
     */
    public static List<Reply> parse(String result) throws JSONException {
    	List<Reply> replyList = new ArrayList<Reply>();

    	XmlStrChangeToJsonStr changeToJson = new XmlStrChangeToJsonStr(result);
    	String jsonStr = changeToJson.getJsonStr();

    	if (TextUtils.isEmpty(jsonStr) || "[]".equals(jsonStr)) {
    		return replyList;
    	}
    	JSONObject jsonObject = new JSONObject(jsonStr);

    	String data = jsonObject.optString("ReplyList");
    	JSONArray dataArray = new JSONArray(data);
    	for(int i = 0;i < dataArray.length(); i++){
    		JSONObject obj = dataArray.getJSONObject(i);
    		Reply reply = Reply.parse(obj);
    		replyList.add(reply);
    	}
    	return replyList;
    }

    /**
     * Uses only opt reads, so missing keys never throw: strings default to empty text, ReplyID and
     * both click fields to 0, and MemberType to "0".
     */
    public static Reply parse(JSONObject obj) throws JSONException {
    	Reply reply = new Reply();
    	reply.ReplyID = obj.optInt("ReplyID");
    	reply.ReplyTime = obj.optString("ReplyTime");
    	reply.ReplyMemo = obj.optString("ReplyMemo");
    	reply.RegID = obj.optString("RegID");
    	reply.NickName = obj.optString("NickName");
    	reply.ImgFileName = obj.optString("ImgFileName");
    	reply.ClickGoodFlag = obj.optInt("ClickGoodFlag",0);
    	reply.MemberType = obj.optString("MemberType","0");
    	reply.UnitName = obj.optString("UnitName");
    	reply.WorkAge = obj.optString("WorkAge");
    	reply.ClickGoodCount = obj.optInt("ClickGoodCount",0);
		// The pattern is a regular expression whose parentheses only group, so each occurrence of
		// the text null becomes 普通用户. optString gives the text null for a JSON null, which is
		// therefore replaced, while an empty name stays empty.
		reply.UnitName =reply.UnitName.replaceAll("(null)", "普通用户");
    	return reply;
    }


    
    
    /**
     * Returns null when the converted text or ReplyInfo is empty or "[]". Otherwise it returns the
     * reply built from the first ReplyInfo entry only.
     */
    public static Reply parseReply(String result) throws JSONException {
        Reply reply=null;
        XmlStrChangeToJsonStr changeToJson = new XmlStrChangeToJsonStr(result);
        String jsonStr = changeToJson.getJsonStr();

        if (TextUtils.isEmpty(jsonStr) || "[]".equals(jsonStr)) {
            return null;
        }
        JSONObject jsonObject = new JSONObject(jsonStr);

        Log.i("jj", "--"+jsonObject.toString());
        String data = jsonObject.optString("ReplyInfo");
        Log.i("jj", data);
        if(!TextUtils.isEmpty(data)&&!"[]".equals(data))
        {
            JSONArray dataArray = new JSONArray(data);
            JSONObject obj = dataArray.getJSONObject(0);
            reply = Reply.parse(obj);
        }

        return reply;
    }



}
