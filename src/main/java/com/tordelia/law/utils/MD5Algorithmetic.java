/*
 * Hashes text into uppercase hex with MessageDigest and derives a digit string from two random
 * keys made once when the class loads. getSecretNum cuts a 10-digit window from each key, with the
 * start chosen by the other key's last digit, and XORs them digit by digit; encodeByMD5 hashes
 * that result.
 */
package com.tordelia.law.utils;

import java.security.MessageDigest;
import java.security.SecureRandom;

/**
 * 
 * MD5算法(信息摘要)
 * 
 * @说明 MD5(message digest algorithm 5)信息摘要算法
 * 
 */
public class MD5Algorithmetic {
	
	private static final String ALGORITHM = "MD5";
	public static final String SHA1 = "SHA1";

	/** 随机数生成器 */
	private static final SecureRandom RANDOM = new SecureRandom();

	/** 加密1*/
	public static String key1=getRandomNum();
	/** 加密2 */
	public static String key2=getRandomNum();

	/** 用于十六进制的计算 */
	private static final char[] HEX_DIGITS = { '0', '1', '2', '3', '4', '5',
			'6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F' };

	/**
	 * string加密方法
	 * 
	 * @param algorithm算法
	 * @param text要加密的数据
	 */
	public static String encode(String algorithm, String text) {
		// Null text yields null; an unknown algorithm name surfaces as an unchecked
		// RuntimeException. getBytes uses the platform default charset, so non-ASCII text can hash
		// differently across platforms.
		if (text == null) {
			return null;
		}
		try {
			MessageDigest digest = MessageDigest.getInstance(algorithm);
			digest.update(text.getBytes());
			return getFormattedText(digest.digest());
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * 把字节数组转换成十六进制字符串
	 */
	private static String getFormattedText(byte[] bytes) {
		final int len = bytes.length;
		final StringBuilder buf = new StringBuilder(len * 2);
		// 把密文转换成十六进制的字符串形式
		for (int j = 0; j < len; j++) {
			// The right shift sign-extends negative bytes, so masking with 0x0f keeps just the
			// high nibble: byte 0xAB (-85) gives 'A' then 'B'. A 16-byte MD5 digest becomes 32
			// characters.
			buf.append(HEX_DIGITS[(bytes[j] >> 4) & 0x0f]);
			buf.append(HEX_DIGITS[bytes[j] & 0x0f]);
		}
		return buf.toString();
	}

	/**
	 * 对结果进行MD5加密
	 */
	public static String encodeByMD5() {
		MessageDigest digest;
		try {
			digest = MessageDigest.getInstance(ALGORITHM);
			digest.update(getSecretNum().getBytes());
			return getFormattedText(digest.digest());
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * 获取20位随机数
	 */
	public static String getRandomNum() {
		StringBuilder buffer = new StringBuilder();
		for (int i = 0; i < 20; i++) {
			String num = String.valueOf(RANDOM.nextInt(10));
			buffer.append(num);
		}
		return buffer.toString();
	}

	/**
	 * 对Key1和Key2进行异或运算
	 */
	public static String getSecretNum() {
		StringBuilder buffer=new StringBuilder();
		
		/** 加密1的最后一位*/
		String key1Index=key1.substring(key1.length()-1);
		/** 加密2的最后一位*/
		String key2Index=key2.substring(key2.length()-1);
		
		// The last digit of each key (0 to 9) picks where to start in the other key, so the end
		// index is at most 19, within a 20-digit key: if key1 ends in 3, newkey1 is key2's digits
		// 3 to 12.
		String newkey1=key2.substring(Integer.parseInt(key1Index),Integer.parseInt(key1Index)+10);
		String newkey2=key1.substring(Integer.parseInt(key2Index),Integer.parseInt(key2Index)+10);
		
			for (int k = 0; k < 10; k++) {
				int c=Integer.parseInt(String.valueOf(newkey1.charAt(k)));
				int d=Integer.parseInt(String.valueOf(newkey2.charAt(k)));
				// XOR of two digits ranges 0 to 15, so a pair like 9 and 6 appends "15" and the
				// result can exceed 10 characters.
				String yihuo=String.valueOf(c^d);
				buffer.append(yihuo);
			}
		
		return buffer.toString();
	}
}
