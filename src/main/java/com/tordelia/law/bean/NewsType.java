/*
 * Keeps a two-level news type tree in static lists shared by all callers. parseParentType must run
 * first: it clears the lists and adds one parent name and one empty child list per RtnData entry.
 * parse then files each child type under its ParentID, and setTotal counts the children
 * afterwards.
 */
package com.tordelia.law.bean;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import com.tordelia.law.utils.XmlStrChangeToJsonStr;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewsType  {
	public static List<String> parentType = new ArrayList<String>();

	public static List<List<Integer>>  nums = new ArrayList<List<Integer>>();// 每个父分类下的类型ID
	public static List<List<String>> types = new ArrayList<List<String>>();
	@SuppressLint("UseSparseArrays")
	static Map<Integer, String> map = new HashMap<Integer, String>();
	public static int numTotal = 0;// 类型总数量

	/**
	 * Returns the static types list itself, so later parse calls change what the caller holds. The
	 * lists are cleared before the empty check, so empty input leaves all three empty.
	 */
	public static List<List<String>> parseParentType(String result)
			throws JSONException {

		parentType.clear();
		nums.clear();
		types.clear();

		XmlStrChangeToJsonStr changeToJson = new XmlStrChangeToJsonStr(result);
		String jsonStr = changeToJson.getJsonStr();

		if (TextUtils.isEmpty(jsonStr) || "[]".equals(jsonStr)) {
			return types;
		}
		JSONObject jsonObject = new JSONObject(jsonStr);

		String data = jsonObject.optString("RtnData");
		JSONArray array = new JSONArray(data);
		for (int i = 0; i < array.length(); i++) {
			JSONObject obj = array.optJSONObject(i);
			parentType.add(obj.optString("TypeName", ""));

			nums.add(new ArrayList<Integer>());
			types.add(new ArrayList<String>());
		}
		return types;
	}

	@SuppressLint("UseValueOf")
	public static void parse(String result ) throws JSONException {

		XmlStrChangeToJsonStr changeToJson = new XmlStrChangeToJsonStr(result);
		String jsonStr = changeToJson.getJsonStr();

		if (TextUtils.isEmpty(jsonStr) || "[]".equals(jsonStr)) {
			return;
		}
		JSONObject jsonObject = new JSONObject(jsonStr);

		String data = jsonObject.optString("RtnData");
		JSONArray array = new JSONArray(data);
		for (int i = 0; i < array.length(); i++) {
			JSONObject obj = array.optJSONObject(i);


			// ParentID counts from 1: an entry with ParentID 2 and TypeID 7 adds 7 to nums.get(1)
			// and its name to types.get(1). A ParentID outside 1 to the parent count throws
			// IndexOutOfBoundsException. Nothing is cleared here, so parsing the same data twice
			// adds each type twice.
			nums.get(obj.optInt("ParentID")-1).add(obj.optInt("TypeID"));
			types.get(obj.optInt("ParentID")-1).add(obj.optString("TypeName", ""));

		}
	}

	/**
	 * Sets numTotal to the sum of every list size. For example, sizes 3 and 2 give 5.
	 */
	public static void setTotal(){
		numTotal = 0;
		for(List<Integer> i : nums){
			numTotal+=i.size();
		}
	}

}
