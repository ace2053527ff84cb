package com.belvatro.android.gt.sdk.share.service;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;

import org.json.JSONObject;

/**
 * 微博token的本地保存
 */
public class WeiboAccessTokenUtil {

	private static final String PREFERENCES_NAME = "sharesdk_weibo";

	private static SharedPreferences prefs(Context context) {
		// Private to this app. Only this class uses this file, so clear() removes every saved
		// value.
		return context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
	}

	/**
	 * commit() writes synchronously, so the token is stored when this returns; avoid calling it on
	 * the UI thread.
	 */
	public static void writeAccessToken(Context context, Oauth2AccessToken token) {
		prefs(context).edit().putString("token", token.getToken()).putString("uid", token.getUid())
				.putLong("expiresTime", token.getExpiresTime()).commit();
	}

	/**
	 * 没有保存的token时返回null
	 */
	public static Oauth2AccessToken readAccessToken(Context context) {
		SharedPreferences sp = prefs(context);
		String token = sp.getString("token", "");
		// An empty token means nothing was saved, and uid and expiry are then not read.
		if (TextUtils.isEmpty(token)) {
			return null;
		}
		Oauth2AccessToken accessToken = new Oauth2AccessToken();
		accessToken.setToken(token);
		accessToken.setUid(sp.getString("uid", ""));
		// A missing expiry reads as 0.
		accessToken.setExpiresTime(sp.getLong("expiresTime", 0));
		return accessToken;
	}

	public static void clear(Context context) {
		prefs(context).edit().clear().commit();
	}

	/**
	 * users/show 返回内容中的 screen_name，解析失败时为空串
	 */
	public static String readScreenName(String usersShowJson) {
		try {
			// Invalid or null JSON and a missing key all give an empty string.
			return new JSONObject(usersShowJson).optString("screen_name", "");
		} catch (Exception e) {
			return "";
		}
	}
}
