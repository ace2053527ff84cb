package com.nornetia.gameplus.util;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESedeKeySpec;

/**
 * 3DES（DESede/ECB/PKCS5Padding）加解密，密文为Base64文本；密钥取key的前24个字节
 */
public class DESUtil {

	private static final String ALGORITHM = "DESede/ECB/PKCS5Padding";

	private static Cipher cipher(int mode, String key) throws Exception {
		byte[] keyBytes = new byte[24];
		byte[] raw = key.getBytes("UTF-8");
		System.arraycopy(raw, 0, keyBytes, 0, Math.min(raw.length, keyBytes.length));
		Cipher cipher = Cipher.getInstance(ALGORITHM);
		cipher.init(mode, SecretKeyFactory.getInstance("DESede").generateSecret(new DESedeKeySpec(keyBytes)));
		return cipher;
	}

	public static String des3encrypt(String plainText, String key) throws Exception {
		byte[] data = cipher(Cipher.ENCRYPT_MODE, key).doFinal(plainText.getBytes("UTF-8"));
		return Base64.encodeToString(data, Base64.NO_WRAP);
	}

	public static String des3decrypt(String encryptText, String key) throws Exception {
		byte[] data = cipher(Cipher.DECRYPT_MODE, key).doFinal(Base64.decode(encryptText, Base64.DEFAULT));
		return new String(data, "UTF-8");
	}
}
