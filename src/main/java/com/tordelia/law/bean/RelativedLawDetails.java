package com.tordelia.law.bean;

public class RelativedLawDetails {

	/**
	 * All fields are strings, even int and DATETIME columns such as ID and ItemID. Convert them
	 * before numeric use.
	 */
	public String ID;//	int	N	条目ID
	public String LawItemTitle;//	NVARCHAR(20)	N	条目名称
	public String LawItemMemo;//	NVARCHAR(2000)	Y	条目内容
	public String CreateTime;//	DATETIME	N	（不用）
	public String RegID;//	NVARCHAR(20)	Y	（不用）
	public String NickName;//	NVARCHAR(50)	Y	（不用）
	public String ImgFileName;//	NVARCHAR(500)	Y	（不用）
	public String LawName;//	NVARCHAR(20)	N	法律名称（如：――法）
	public String IssueTime;//	NVARCHAR(20)	N	发布时间
	public String ExecuteTime;//	NVARCHAR(20)	N	执行时间
	public String ItemID;//	int	N	法律ID
	public String UserType;//	NVARCHAR(2)	Y	（不用）
	public String UnitName;//	NVARCHAR(20)	Y	（不用）

}
