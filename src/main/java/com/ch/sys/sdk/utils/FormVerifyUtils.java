/*
 * Validates login form fields by length and, for mobile numbers, by pattern. Each check returns
 * false for null or empty input instead of throwing.
 */
package com.ch.sys.sdk.utils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

/**
 * 表单效验
 */
public class FormVerifyUtils {

	public static boolean checkUserName(String userName) {

		if (StringUtils.isEmpty(userName)) {
			return false;
		}
		// Both bounds are inclusive, so "abcdef" (6 characters) passes and "abcde" fails.
		if (userName.length() < 6 || userName.length() > 15) {
			return false;
		}
		return true;
	}

	public static boolean checkPassword(String password) {

		if (StringUtils.isEmpty(password)) {
			return false;
		}
		if (password.length() < 6 || password.length() > 30) {
			return false;
		}
		return true;
	}

	public static boolean checkMobile(String mobile) {

		boolean flag = false;
		try {
			// Length is checked before the regex, so only 11-character strings reach it.
			// "12345678901" matches because it starts with 1 followed by ten digits.
			if (mobile == null || mobile.length() != 11) {
				return false;
			}
			Pattern regex = Pattern.compile("^[1][0-9]{10}$");
			Matcher matcher = regex.matcher(mobile);
			flag = matcher.matches();
		} catch (PatternSyntaxException e) {
		}
		return flag;
	}

}
