/*
 * Static server hosts, runtime app values and shared preference key names used across the SDK.
 */
package com.nornetia.gameplus.config;

import android.os.Environment;

import java.io.File;

public class Config {

	/**
	 * 配置server请求地址
	 */
	public static String DOMAIN = "https://api.sdkhost.example";
	/**
	 * Kept separate from DOMAIN so web pages and API calls can point at different hosts.
	 */
	public static String WEB_DOMAIN = "https://api.sdkhost.example";

	public static String APP_ID = "";
	public static String APP_VERSION = "";
	/**
	 * Serves as the 3DES key when LoadingActivity decrypts the auto-login response, so it must be
	 * filled before auto login runs.
	 */
	public static String RANDOM_KEY = "";
	public static String TOKEN = "";
	/**
	 * Resolved once, when the class is first loaded.
	 */
	public static final File FILE_SDCARD = Environment.getExternalStorageDirectory();
	public static final String GAME_PLUS_ID = "GamePlus";
	/**
	 * A subfolder of external storage, named by GAME_PLUS_ID.
	 */
	public static final File FILE_LOCAL = new File(FILE_SDCARD, GAME_PLUS_ID);

	/*
	 * 登陆信息
	 */
	public static final String KEY_LOGIN_USERID = "gl_userid";
	public static final String KEY_LOGIN_PHONE = "gl_phone";
	public static final String KEY_LOGIN_AUTOKEY = "gl_autokey";
	public static final String KEY_LOGIN_TICKET = "gl_ticket";
	
	public static final String KEY_ACTIVATOR_FLAG = "KEY_ACTIVATOR_FLAG";
}
