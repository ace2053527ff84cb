package com.nornetia.gameplus.util;

import com.belvatro.android.gt.sdk.push.util.MD5Util;

/**
 * 请求签名：MD5的十六进制小写文本
 */
public class SignUtil {

	public static String sign(String data) {
		return MD5Util.md5(data);
	}

	public static String sign(String data, String key) {
		return MD5Util.md5(data + key);
	}
}
