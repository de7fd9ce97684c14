/*
 * Serializable set of public profile fields, all strings except the int sex, with no behaviour.
 */
package com.tordelia.law.bean;

import java.io.Serializable;

public class UserInfoPostParams implements Serializable{
	
	public String username;
	public int sex;
	public String email;
	public String province;
	public String city;
	public String district;
	public String detailsAddress;
	public String lng;
	public String lat;
	public String introducePer;
}
