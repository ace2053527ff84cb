package com.belvatro.android.gt.sdk.push.util;

public class StringUtils
{
	/**
	 * 是否为空：null 或空串
	 */
	public static boolean isNull(String str)
	{
		// Whitespace-only text also counts as empty, so "  " returns true.
		return str == null || str.trim().length() == 0;
	}
}
