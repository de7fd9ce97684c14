package com.tordelia.law.bean;

/**
 * Every field is a String, including FileFormat and UserType; nothing here fills them.
 */
public class EvidenceLine {
    /**
     * 图片
     * 名字
     * 寄宿期限
     * 时间 发证时间
     * 地点 发证地点
     * 类型 文件格式
     * 内容 简介
     */

    public String ImgFileName;
    public String NickName;
    public String SendTime;
    public String Memo;
    public String RegID;
    public String FileID;
    public String FileName;
    public String FileFormat;
    public String UserType;

}
