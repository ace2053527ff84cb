/*
 * Vibrates the device only while a user setting allows it. The setting is stored as a boolean in
 * the app's default SharedPreferences under "isNeedVibrate". Each vibrate call rereads it,
 * defaulting to true, and copies it into the static field, so assigning the public field directly
 * has no effect on the vibrate methods.
 */
package com.belvatro.android.gt.sdk.push.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Vibrator;
import android.preference.PreferenceManager;

public class VibrateUtil {

	/**
	 * 是否开启震动
	 */
	public static boolean isNeedVibrate = true;

	/**
	 * 按照指定的时长，去震动手机
	 * @param context 上下文
	 * 
	 * @param milliseconds
	 *            震动的时长，单位是毫秒
	 */
	public static void Vibrate(Context context, long milliseconds) {
		if (getIsNeedVibrate(context)) {
			Vibrator vib = (Vibrator) context
					.getSystemService(Context.VIBRATOR_SERVICE);
			vib.vibrate(milliseconds);
		}
	}

	/**
	 * 按照指定的模式，去震动手机
	 * 
	 * @param pattern
	 *            震动的模式，数组中数字的含义依次是
	 *            [静止时长，震动时长，静止时长，震动时长。。。。」时长的单位是毫秒
	 * @param isRepeat
	 *            是否反复震动，如果是true，反复震动，如果是false，只震动一次
	 */
	public static void Vibrate(Context context, long[] pattern, boolean isRepeat) {
		if (getIsNeedVibrate(context)) {
			Vibrator vib = (Vibrator) context
					.getSystemService(Context.VIBRATOR_SERVICE);
			// A repeat index of 1 makes the pattern loop from its first vibrate duration, skipping
			// the leading pause; -1 plays it once.
			vib.vibrate(pattern, isRepeat ? 1 : -1);
		}
	}

	/**
	 * 控制是否开启震动
	 * @param ctx
	 * 
	 * @param isNeed 是否开启震动
	 */
	public static void setIsNeedVibrate(Context ctx, boolean isNeed) {
		isNeedVibrate = isNeed;

		SharedPreferences sp = PreferenceManager
				.getDefaultSharedPreferences(ctx);
		SharedPreferences.Editor editor = sp.edit();
		editor.putBoolean("isNeedVibrate", isNeedVibrate);
		// commit writes synchronously, so the next getIsNeedVibrate call sees the new value.
		editor.commit();
	}

	/**
	 * 是否开启震动
	 * @param ctx
	 * @return true 允许震动 false 不允许震动
	 */
	public static boolean getIsNeedVibrate(Context ctx) {
		isNeedVibrate = PreferenceManager.getDefaultSharedPreferences(ctx)
				.getBoolean("isNeedVibrate", true);

		return isNeedVibrate;
	}
}
