/*
 * Holds one tool entry: an int image value, a name and a boxed id.
 */
package com.tordelia.law.bean;

/*
 * 工具实体类
 */
public class ToolsInfo {
	private int ToolImage;

	private String toolName;

	/**
	 * Boxed, so it stays null until setToolid is called, and unboxing it before then throws
	 * NullPointerException.
	 */
	private Integer Toolid;
	
	public Integer getToolid() {
		return Toolid;
	}

	public void setToolid(Integer toolid) {
		Toolid = toolid;
	}

	public int getToolImage() {
		return ToolImage;
	}

	public void setToolImage(int toolImage) {
		ToolImage = toolImage;
	}

	public String getToolName() {
		return toolName;
	}

	public void setToolName(String toolName) {
		this.toolName = toolName;
	}

}
