package com.tordelia.law.bean;

/**
 * 用户注册时的咨询类型
 */
public class CaseType {

}
