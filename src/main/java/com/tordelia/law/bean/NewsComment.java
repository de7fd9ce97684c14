/*
 * Holds one comment record in public fields; the like count starts at 0 and the liked state at
 * false until code sets them.
 */
package com.tordelia.law.bean;

public class NewsComment {

    public int CommentID;
    public int ClickGoodFlag;
    public String UserType;
    public String CommentTime;
    public String CommentMemo;
    public String RegID;
    public String NickName;
    public String PhotoFileName;
    public String UnitName;
    public String WorkAge;

    public int ClickGoodCount=0;    //点赞数
    public boolean isPraise=false;    //点赞状态

}
