/*
 * Holds one timeline entry: a text shown as the row content, and a finished flag that selects the
 * status label.
 */
package com.tordelia.law.bean;

/**
 * 时间轴一条日程：内容和是否完成
 */
public class ChildStatusEntity {

	private String completeTime;
	private boolean isfinished;

	public String getCompleteTime() {
		return completeTime;
	}

	public void setCompleteTime(String completeTime) {
		this.completeTime = completeTime;
	}

	public boolean isIsfinished() {
		return isfinished;
	}

	public void setIsfinished(boolean isfinished) {
		this.isfinished = isfinished;
	}
}
