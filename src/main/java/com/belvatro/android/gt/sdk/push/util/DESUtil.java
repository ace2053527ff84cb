package com.belvatro.android.gt.sdk.push.util;

import com.belvatro.android.gt.sdk.push.log.LogDebugger;

/**
 * 上报推送服务器的数据（_d）用3DES加密，密钥与推送服务器约定
 */
public class DESUtil
{
	public static final String KEY = "GTPush3DesKey20140410Gsk";

	/**
	 * 3DES加密，返回Base64文本；失败时为空串
	 */
	public static String Des3(String text)
	{
		// Any failure is logged and returns an empty string, so callers must check for that
		// instead of catching.
		try
		{
			return com.nornetia.gameplus.util.DESUtil.des3encrypt(text, KEY);
		}
		catch (Exception e)
		{
			LogDebugger.exception("Des3 " + e);
			return "";
		}
	}
}
