package com.nornetia.gameplus.impl;

import android.app.Activity;

import com.nornetia.gameplus.callback.LoginCallback;

import java.util.HashMap;

/**
 * 盛大账号服务的入口；本包不含该账号服务
 */
public class YouyunServiceWrapper {

	/**
	 * Sent to LoginCallback when the account service is not available.
	 */
	public static final int CODE_NOT_AVAILABLE = -1;

	/**
	 * 在UI线程中回调：盛大账号服务不可用
	 */
	public static void login(Activity act, final LoginCallback callback) {
		// The callback always runs on the UI thread. A null callback is ignored.
		act.runOnUiThread(new Runnable() {
			public void run() {
				if (callback != null) {
					callback.callback(CODE_NOT_AVAILABLE, "盛大账号服务不可用。", new HashMap<String, String>());
				}
			}
		});
	}

	/**
	 * 清除网页端保存的登录数据（youyun_cookie_db）
	 */
	public static void logout(Activity act) {
		// Errors are ignored so logout never throws.
		try {
			act.getSharedPreferences("youyun_cookie_db", 0).edit().clear().commit();
		} catch (Exception e) {
		}
	}
}
