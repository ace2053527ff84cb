/*
 * Holds one process-wide Context; getApplicationContext returns null until setApplicationContext
 * has been called.
 */
package com.belvatro.android.gt.sdk.push.util;

import android.content.Context;

public class EnvUtil {
	private static Context mContext;

	public static void setApplicationContext(Context ctx) {
		mContext = ctx;
	}

	public static Context getApplicationContext() {
		return mContext;
	}
}
