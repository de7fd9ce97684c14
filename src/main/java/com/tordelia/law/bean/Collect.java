/*
 * Holds one saved item (its ID, title, save time and type code) and parses the saved-items reply
 * into a list. It reads every element of CollectionList after XmlStrChangeToJsonStr conversion.
 */
package com.tordelia.law.bean;

import com.tordelia.law.utils.XmlStrChangeToJsonStr;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Collect {
    /**
     * 我的咨询-》我的收藏
     */

    public int ID;//收藏ID（用于删除收藏）
    public String Title;//标题
    public String CollectionTime;//收藏时间
    public int CollectionType;//收藏类型（0=解答，1=案例，2=法律法规，3=文书范本，4=文章）

    /**
     * Unlike the sibling parsers there is no empty-text check, so the converted text must already
     * be a JSON object; getJSONObject throws if any element is not an object.
     */
    public static List<Collect> parse(String inStr) throws JSONException {
        List<Collect> typeList = new ArrayList<Collect>();
        XmlStrChangeToJsonStr xmlStrChangeToJsonStr = new XmlStrChangeToJsonStr(inStr);
        String jsonStr = xmlStrChangeToJsonStr.getJsonStr();
        JSONObject jo = new JSONObject(jsonStr);
        String CollectionList = jo.optString("CollectionList");
        JSONArray array= new JSONArray(CollectionList);
        for (int i = 0; i < array.length(); i++) {
            Collect info = new Collect();
            JSONObject temp = array.getJSONObject(i);
            info.ID=temp.optInt("ID");//收藏ID（用于删除收藏）
            info.Title=temp.optString("Title", "");//标题
            info.CollectionTime=temp.optString("CollectionTime", "");//收藏时间
            info.CollectionType=temp.optInt("CollectionType");//收藏类型（0=解答，1=案例，2=法律法规，3=文书范本，4=文章）

            typeList.add(info);
        }
        return typeList;
    }

}
