/*
 * String checks for blank text, Chinese personal names and identity numbers.
 */
package com.ch.sys.sdk.utils;

import java.util.regex.Pattern;

/**
 * 字符串校验
 */
public class StringUtils {
	private static final Pattern CHINESE_NAME = Pattern.compile("^[\\u4e00-\\u9fa5]+(·[\\u4e00-\\u9fa5]+)*$");
	private static final Pattern ID_15 = Pattern.compile("^\\d{15}$");
	private static final Pattern ID_18 = Pattern.compile("^\\d{17}[\\dXx]$");
	private static final int[] ID_WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
	private static final String ID_CHECKS = "10X98765432";

	public static boolean isEmpty(String str) {
		// Text of only spaces also counts as empty, unlike TextUtils.isEmpty.
		return str == null || str.trim().length() == 0;
	}

	/** 两个及以上汉字的姓名，少数民族姓名可用“·”分隔 */
	public static boolean isChina(String name) {
		// The length of at least 2 rejects a single character that the pattern alone would accept.
		return name != null && name.length() >= 2 && CHINESE_NAME.matcher(name).matches();
	}

	/** 15 位身份证号，或校验位正确的 18 位身份证号 */
	public static boolean isIdentityCard(String id) {
		if (id == null) {
			return false;
		}
		if (ID_15.matcher(id).matches()) {
			return true;
		}
		if (!ID_18.matcher(id).matches()) {
			return false;
		}
		// Weighted sum of the first 17 digits. sum % 11 indexes ID_CHECKS, so remainder 0 needs
		// '1', remainder 2 needs 'X', and remainder 10 needs '2'.
		int sum = 0;
		for (int i = 0; i < 17; i++) {
			sum += (id.charAt(i) - '0') * ID_WEIGHTS[i];
		}
		// Upper-casing lets a lowercase x match 'X'.
		return Character.toUpperCase(id.charAt(17)) == ID_CHECKS.charAt(sum % 11);
	}
}
