package com.tordelia.law.bean;

/**
 * EventType is a String here, while TimeLine keeps it as an int.
 */
public class TimeAxis {

	public String ID;
	public String Memo;	// 内容
	public String RegID;	// 律师随机串
	public String NickName;	// 律师昵称
	public String ImgFileName;	// 律师头像地址
	public int EventState;	// 0：未完成，1：完成
	public String EventType;	// 0：公共图标,1：法庭图标，2：时间轴
	public String PlanTime;	// 事件时间
	public int UserType;	// 0:律师 1:当事人

}
