package com.tordelia.law.bean;

/**
 * 待处理
 */
public class DoWith {
}
