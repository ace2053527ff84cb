package com.quararex.gsk.utils;

import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

/**
 * RSA/ECB/PKCS1Padding：公钥为Base64的X.509，私钥为Base64的PKCS#8，密文为Base64文本
 */
public class RSAHelper {

	private static final String TRANSFORMATION = "RSA/ECB/PKCS1Padding";

	private static byte[] keyBytes(String key) throws InvalidKeySpecException {
		try {
			return Base64.decode(key, Base64.DEFAULT);
		} catch (IllegalArgumentException e) {
			throw new InvalidKeySpecException(e);
		}
	}

	public static String encrypt(String publicKey, String data) throws NoSuchAlgorithmException, InvalidKeySpecException,
			NoSuchPaddingException, InvalidKeyException, UnsupportedEncodingException, IllegalBlockSizeException,
			BadPaddingException {
		Key key = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(keyBytes(publicKey)));
		Cipher cipher = Cipher.getInstance(TRANSFORMATION);
		cipher.init(Cipher.ENCRYPT_MODE, key);
		return Base64.encodeToString(cipher.doFinal(data.getBytes("UTF-8")), Base64.NO_WRAP);
	}

	public static String decrypt(String privateKey, String data) throws NoSuchAlgorithmException, InvalidKeySpecException,
			NoSuchPaddingException, InvalidKeyException, UnsupportedEncodingException, IllegalBlockSizeException,
			BadPaddingException {
		Key key = KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(keyBytes(privateKey)));
		Cipher cipher = Cipher.getInstance(TRANSFORMATION);
		cipher.init(Cipher.DECRYPT_MODE, key);
		byte[] cipherText;
		try {
			cipherText = Base64.decode(data, Base64.DEFAULT);
		} catch (IllegalArgumentException e) {
			throw new IllegalBlockSizeException(e.getMessage());
		}
		return new String(cipher.doFinal(cipherText), "UTF-8");
	}
}
