package com.belvatro.android.gt.sdk.share.util;

import com.belvatro.android.gt.sdk.push.util.MD5Util;

public class EncryptUtil {

	/**
	 * 32位小写十六进制MD5
	 */
	public static String get32MD5Str(String str) {
		// Same result as MD5Util.md5, so null hashes the same as an empty string.
		return MD5Util.md5(str);
	}
}
