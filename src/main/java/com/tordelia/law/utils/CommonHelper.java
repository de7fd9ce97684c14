/*
 * Offers a static regex check that a whole string is a phone number.
 */
package com.tordelia.law.utils;

/**
 * 格式校验
 */
public class CommonHelper {

    /**
     * 是否为大陆手机号：1开头，第二位3-9，共11位
     */
    public static boolean isCellphone(String str) {
        return str.matches("^1[3-9]\\d{9}$");
    }
}
