package com.tordelia.law.bean;

import android.text.TextUtils;

import com.tordelia.law.utils.XmlStrChangeToJsonStr;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Natural order is newest PlanTime first, and parseTime expects a list in that order.
 */
public class TimeLine  implements Comparable<TimeLine>,Serializable{
	
	

    public int caseSourceID;
    public String ID;	//int	N	事件or法庭消息ID
    public int EventType;	//NVARCHAR(10)	Y	0：公共图标,1：法庭图标，2：时间轴
    public String Memo;	//NVARCHAR(500)	Y	内容
    public String RegID;	//NVARCHAR(20)	Y	律师随机串
    public String NickName;	//NVARCHAR(50)	Y	律师昵称
    public String ImgFileName;	//NVARCHAR(500)	Y	律师头像地址
    public String UserType;	//NVARCHAR(1)	Y	0:律师 1:当事人 -1普通用户
    public int EventState;	//NVARCHAR	Y	0：未完成，1：完成
    public String PlanTime;	//NVARCHAR(20)	Y	事件时间
    
    public int year,month,day;
    
    /**
     * A JSONException, or a PlanTime that is not a date, ends parsing quietly and returns the items
     * already added. RtnList must be present, because optJSONArray gives null otherwise.
     */
    public static List<TimeLine> parse(String result ){
        List<TimeLine> timeLines = new ArrayList<TimeLine>();
        XmlStrChangeToJsonStr changeToJson = new XmlStrChangeToJsonStr(result);
        String jsonStr = changeToJson.getJsonStr();

        if (TextUtils.isEmpty(jsonStr) || "[]".equals(jsonStr)) {
            return timeLines;
        }
        try {
			JSONObject jsonObject = new JSONObject(jsonStr);

	        JSONArray dataArray = jsonObject.optJSONArray("RtnList");
	        for(int i = 0;i < dataArray.length(); i++){
	        	TimeLine timeLine = new TimeLine();
	            JSONObject object = dataArray.getJSONObject(i);
	            timeLine.ID = object.optString("ID");
	            timeLine.EventType = object.optInt("EventType");
	            timeLine.Memo = object.optString("Memo");
	            timeLine.RegID = object.optString("RegID");
	            timeLine.NickName = object.optString("NickName");
	            timeLine.ImgFileName = object.optString("ImgFileName");
	            timeLine.UserType = object.optString("UserType");
	            timeLine.EventState = object.optInt("EventState");
	            timeLine.PlanTime = object.optString("PlanTime");
	            // PlanTime 格式为 年-月-日，其后可带时间
	        	String[] times = timeLine.PlanTime.split("[- ]");
	            timeLine.year = Integer.parseInt(times[0]);
	            timeLine.month = Integer.parseInt(times[1]);
	            timeLine.day = Integer.parseInt(times[2]);
	            timeLines.add(timeLine);
	        }
		} catch (JSONException | NumberFormatException | ArrayIndexOutOfBoundsException e) {
		}
        return timeLines;
    }

	@Override
	public int compareTo(TimeLine another) {
		// Compares the strings in reverse, which matches time order only when year, month and day
		// have fixed widths.
		return another.PlanTime.compareTo(PlanTime);
	}
	
	// 按年月分组，每遇到更早的年月开始新的一组
	public static List<List<TimeLine>> parseTime(List<TimeLine> list){
		List<List<TimeLine>> out =  new ArrayList<List<TimeLine>>();
		// Starting values exceed any real year and month, so the first item always opens a group.
		// For example, (Y,3),(Y,3),(Y,1),(Y-1,12) gives groups of 2, 1 and 1.
		int maxyear = 9999;
		int maxMonth = 13;
		for(TimeLine tl : list){
			if(tl.year<maxyear){
				out.add(new ArrayList<TimeLine>());
			}else if(tl.year==maxyear&&tl.month<maxMonth){
				out.add(new ArrayList<TimeLine>());
			}
			maxyear=tl.year;
			maxMonth=tl.month;
			out.get(out.size()-1).add(tl);
		}
		return out;
	}
	
}
