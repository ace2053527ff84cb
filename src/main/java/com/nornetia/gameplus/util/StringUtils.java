package com.nornetia.gameplus.util;

public class StringUtils {

	/**
	 * null 或空串
	 */
	public static boolean isNull(String str) {
		return str == null || str.length() == 0;
	}

	/**
	 * null、空串或只有空白
	 */
	public static boolean isBlank(String str) {
		return str == null || str.trim().length() == 0;
	}

	/**
	 * 全部为数字
	 */
	public static boolean isNumber(String str) {
		return str != null && str.matches("[0-9]+");
	}
}
