/*
 * Parses one user's profile from a server reply into an instance of public fields. The reply is
 * converted by XmlStrChangeToJsonStr, its RtnData string is parsed as a JSON array and only
 * element 0 is read, each key falling back to "" when absent. Null is returned when the converted
 * text is empty or "[]" or the array is empty, and malformed JSON reaches the caller as
 * JSONException. parseUser does not write the static user field, SexID or SpecialtyJson.
 */
package com.tordelia.law.bean;

import android.text.TextUtils;

import com.tordelia.law.utils.XmlStrChangeToJsonStr;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**个人用户信息保存model*/
public class UserInfoReturnParams {
	/**
	 * Shared static slot for a user instance; nothing in this class assigns it.
	 */
	public static UserInfoReturnParams user;
	
	public String Result;
	public String ErrorCode;
	public String ErrorInfo;
	public String NickName;
	public String PhotoFileName;
	public String VideoFileName;
	public String FullAddress;
	public String LNG;
	public String LAT;
	public String UnitName;
	public String EMail;
	public String MemberType;
	public String Memo;
	public String SpecialtyJson;
	public List<String> Specialtys;
	public String CertificatesTime;
	public String WorkNum;
	public String WorkImgFileName;
	public String SexID;

	//解析用户信息
	public static UserInfoReturnParams parseUser(String jsonStr) throws JSONException {
		UserInfoReturnParams userInfoParams = null;
		String json = new XmlStrChangeToJsonStr(jsonStr).getJsonStr();
		if (!TextUtils.isEmpty(json) && !"[]".equals(json)) {
			String j = new JSONObject(json).optString("RtnData");
			// RtnData is read as a string and parsed again, so a missing key gives "" and new
			// JSONArray throws JSONException.
			JSONArray jarr = new JSONArray(j);
			if (jarr.length() > 0) {
				userInfoParams = new UserInfoReturnParams();
				JSONObject jo = jarr.getJSONObject(0);
				userInfoParams.Result = jo.optString("Result", "");
				userInfoParams.ErrorCode = jo.optString("ErrorCode", "");
				userInfoParams.ErrorInfo = jo.optString("ErrorInfo", "");
				userInfoParams.NickName = jo.optString("NickName", "");
				userInfoParams.PhotoFileName = jo.optString("PhotoFileName", "");
				userInfoParams.VideoFileName = jo.optString("VideoFileName", "");
				userInfoParams.FullAddress = jo.optString("FullAddress", "");
				userInfoParams.LNG = jo.optString("LNG", "");
				userInfoParams.LAT = jo.optString("LAT", "");
				userInfoParams.UnitName = jo.optString("UnitName", "");
				userInfoParams.EMail = jo.optString("EMail", "");
				userInfoParams.MemberType = jo.optString("MemberType", "");
				userInfoParams.Memo = jo.optString("Memo", "");
				String specialtyJson = jo.optString("SpecialtyJson", "");
				List<String> spes = new ArrayList<String>();
				String spe;
				String j1;
				JSONArray jarr1;
				// SpecialtyJson is itself JSON text:
				// {"Specialty":[{"Specialty":"A"},{"Specialty":"B"}]} yields Specialtys ["A","B"];
				// when it is empty, Specialtys is an empty list, never null.
				if (!TextUtils.isEmpty(specialtyJson)) {
					j1 = new JSONObject(specialtyJson).optString("Specialty");
					jarr1 = new JSONArray(j1);
					for (int m = 0; m < jarr1.length(); m++) {
						JSONObject jo1 = jarr1.optJSONObject(m);
						spe = jo1.optString("Specialty");
						spes.add(spe);
					}
				}
				userInfoParams.Specialtys = spes;
				userInfoParams.CertificatesTime = jo.optString("CertificatesTime", "");
				userInfoParams.WorkNum = jo.optString("WorkNum", "");
				userInfoParams.WorkImgFileName = jo.optString("WorkImgFileName", "");
			}
		}
		return userInfoParams;
	}
}
