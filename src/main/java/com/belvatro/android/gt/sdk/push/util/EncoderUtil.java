/*
 * URL-encodes a string as UTF-8 for use in query parameters, turning null into an empty string. If
 * encoding throws, the exception is logged and the original input is returned.
 */
package com.belvatro.android.gt.sdk.push.util;

import com.belvatro.android.gt.sdk.push.log.LogDebugger;

import java.net.URLEncoder;

/**
 * 转码中文字符
 */
public class EncoderUtil
{

	public static String encode(String chinese)
	{
		String encodeString = chinese;
		try
		{
		    if (chinese == null)
		    {
		        chinese = "";
		    }
			encodeString = URLEncoder.encode(chinese, "UTF-8");
		}
		catch (Exception e)
		{
			LogDebugger.exception(e.getMessage());
		}
		return encodeString;
	}
}
