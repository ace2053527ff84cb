package com.nornetia.gameplus.util;

import com.nornetia.gameplus.log.LogDebugger;
import com.quararex.gsk.utils.RSAHelper;

public class RSAUtil {

	/**
	 * 用Base64的X.509公钥加密（RSA/ECB/PKCS1Padding），返回Base64文本；失败时为空串
	 */
	public static String rsaEncrypt(String plainText, String publicKey) {
		try {
			return RSAHelper.encrypt(publicKey, plainText);
		} catch (Exception e) {
			LogDebugger.exception("rsaEncrypt " + e);
			return "";
		}
	}
}
