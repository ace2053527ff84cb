/*
 * Log wrapper: verbose output appears only while d is true, and error output is always written.
 */
package com.belvatro.android.gt.sdk.share.util;

import android.util.Log;

public class ShareLog {
	
	public static boolean d = true;
	
	public static void v(String tag,String msg) {
		if(d) Log.v(tag, msg);
	}
	
	public static void e(String tag,String msg) {
			Log.e(tag, msg);
	}
	
	public static void e(String tag,String msg,Exception e) {
		Log.e(tag, msg, e);
	}
	

}
