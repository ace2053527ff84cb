package com.belvatro.android.gt.sdk.push.util;

import java.security.MessageDigest;

public class MD5Util
{
	/**
	 * 32位小写十六进制MD5；null按空串计算
	 */
	public static String md5(String str)
	{
		try
		{
			byte[] digest = MessageDigest.getInstance("MD5").digest((str == null ? "" : str).getBytes("UTF-8"));
			StringBuilder hex = new StringBuilder();
			for (byte b : digest)
			{
				// The mask keeps negative bytes positive, and %02x pads, so 0x0a gives "0a" and 16
				// bytes give 32 characters.
				hex.append(String.format("%02x", b & 0xff));
			}
			return hex.toString();
		}
		catch (Exception e)
		{
			return "";
		}
	}
}
