/*
 * Checks mobile numbers and user names with regular expressions.
 */
package com.belvonix.xhb.lib.util;

/**
 * 格式校验
 */
public class UtilMatcher {

	/** 大陆手机号：1 开头共 11 位 */
	public static boolean isMobileNO(String mobile) {
		// The whole string must match: "13812345678" passes, and "12812345678" fails on its second
		// digit.
		return mobile != null && mobile.matches("1[3-9]\\d{9}");
	}

	/**
	 * Letters, digits and Chinese characters only, at most 20 bytes with a Chinese character
	 * counted as 2.
	 */
	public static boolean checkName(String name) {
		// The replacement measures width: "张三ab" becomes "aaaaab", length 6, so ten Chinese
		// characters reach the limit of 20.
		return name != null && name.matches("[a-zA-Z0-9\\u4e00-\\u9fa5]+")
				&& name.replaceAll("[\\u4e00-\\u9fa5]", "aa").length() <= 20;
	}
}
