/*
 * Runs one HttpUtil.openUrl call on a new thread per request and hands the response string or
 * WeiboException to the listener on that background thread, so listeners must post any UI work
 * themselves.
 */
package com.belvatro.android.gt.sdk.share.util;

import android.content.Context;
import android.graphics.Bitmap;

import com.sina.weibo.sdk.auth.WeiboParameters;
import com.sina.weibo.sdk.exception.WeiboException;

public class AsyncWebRunner {

	public static void request(final Context context, final String url,
			final WeiboParameters params, final Bitmap bitmap, final String httpMethod,
			final RequestListener listener) {
		// Each call starts its own thread.
		Thread thread = new Thread() {
			@Override
			public void run() {
				try {
					String resp = HttpUtil.openUrl(context, url, httpMethod,
							params, bitmap);
					listener.onComplete(resp);
				} catch (WeiboException e) {
					listener.onError(e);
				}
			}
		};
		thread.start();
	}

	/**
	 * Callback interface for API requests.
	 * 
	 */
	public static interface RequestListener {

		public void onComplete(String response);

		public void onError(WeiboException e);
	}
}
