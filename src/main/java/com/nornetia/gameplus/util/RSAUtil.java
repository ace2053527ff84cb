package com.nornetia.gameplus.util;

import android.util.Base64;

import com.nornetia.gameplus.log.LogDebugger;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

public class RSAUtil {

	/**
	 * 用Base64的X.509公钥加密，返回Base64文本；失败时为空串
	 */
	public static String rsaEncrypt(String plainText, String publicKey) {
		try {
			PublicKey key = KeyFactory.getInstance("RSA")
					.generatePublic(new X509EncodedKeySpec(Base64.decode(publicKey, Base64.DEFAULT)));
			Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
			cipher.init(Cipher.ENCRYPT_MODE, key);
			return Base64.encodeToString(cipher.doFinal(plainText.getBytes("UTF-8")), Base64.NO_WRAP);
		} catch (Exception e) {
			LogDebugger.exception("rsaEncrypt " + e);
			return "";
		}
	}
}
