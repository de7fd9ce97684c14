package com.tordelia.law.bean;

/**
 * Plain holder; nothing here fills it, and workage stays text.
 */
public class CloudGroup {
    /**
     *图片
     * 名字
     * 所在地区
     * 执业年限
     * 性别
     */

    public String img;
    public String nickname;
    public String belongtoffice;
    public String workage;
    public int sex;
}
