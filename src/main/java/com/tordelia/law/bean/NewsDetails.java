/*
 * Holds the fields of one news detail view, all public and unset.
 */
package com.tordelia.law.bean;

public class NewsDetails {

    public String commentNum;
    public String newsTitle;
    public String sendTime;
    public String newsInfo;
    public int collectFlag;
    public String newsImg;

}
