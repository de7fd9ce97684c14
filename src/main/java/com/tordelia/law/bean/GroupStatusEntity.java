/*
 * Holds one timeline group: its heading text and the child entries shown beneath it when it is
 * expanded.
 */
package com.tordelia.law.bean;

import java.util.List;

/**
 * 时间轴一组：月份和该月的日程
 */
public class GroupStatusEntity {

	private String groupName;
	private List<ChildStatusEntity> childList;

	public String getGroupName() {
		return groupName;
	}

	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}

	public List<ChildStatusEntity> getChildList() {
		return childList;
	}

	/**
	 * The adapter counts this list, so it must be set before the group is displayed.
	 */
	public void setChildList(List<ChildStatusEntity> childList) {
		this.childList = childList;
	}
}
