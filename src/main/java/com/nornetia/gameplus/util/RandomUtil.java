package com.nornetia.gameplus.util;

import java.security.SecureRandom;

public class RandomUtil {

	private static final String CHARS = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";

	/**
	 * 24位随机密钥，供DESUtil使用
	 */
	public static String getRandomKey() {
		SecureRandom random = new SecureRandom();
		StringBuilder key = new StringBuilder();
		for (int i = 0; i < 24; i++) {
			key.append(CHARS.charAt(random.nextInt(CHARS.length())));
		}
		return key.toString();
	}
}
