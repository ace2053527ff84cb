package com.nornetia.gameplus.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SDK 的本地存储（登录信息、激活标记）
 */
public class SharedPreferencesUtil {

	public static final String PREFERENCES_NAME = "gl_gameplus";

	private static SharedPreferences get(Context ctx) {
		return ctx.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
	}

	public static String getSharedPreferencesValue(Context ctx, String key, String defValue) {
		return get(ctx).getString(key, defValue);
	}

	public static boolean getSharedPreferencesValue(Context ctx, String key, boolean defValue) {
		return get(ctx).getBoolean(key, defValue);
	}

	public static void setSharedPreferences(Context ctx, String key, String value) {
		get(ctx).edit().putString(key, value).commit();
	}

	public static void setSharedPreferences(Context ctx, String key, boolean value) {
		get(ctx).edit().putBoolean(key, value).commit();
	}
}
