package com.tordelia.law.utils;

import android.content.Context;
import android.text.TextUtils;

import com.tordelia.law.SlidingSlippingActivity;
import com.tordelia.law.setting.userinfo.UserInfoBaseActivity;

/**
 * 登陆
 */
public class Login {
	/** 是否登录 */
	public static boolean isLogin = false;
	/** 用户id */
	public static String userid="";
	
	/**
	 * 从本地存储读取登录状态
	 * 
	 * @param context
	 */
	public static void initLogin(Context context) {
		userid=(String) SPUtils.get(context, "userid", "");
		if (TextUtils.isEmpty(userid)) {
			//没有登录
			isLogin=false;
		}else {
			//有登录
			isLogin=true;
		}
	}
	
	/**
	 * 设置登录状态
	 * 
	 * @param falg 是否登录
	 * @param userid 用户id
	 */
	public static void setLogin(boolean falg,String userid){
		isLogin=falg;
		Login.userid=userid;
		SlidingSlippingActivity.flaginfo=false;
		UserInfoBaseActivity.needUpdateData=true;//需要更新用户数据
	}
}
