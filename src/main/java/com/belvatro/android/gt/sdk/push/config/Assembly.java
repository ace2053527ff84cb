/*
 * Process-wide build switches; LogDebugger prints only while showDebugLog is true.
 */
package com.belvatro.android.gt.sdk.push.config;

public class Assembly {

	public static boolean showDebugLog = false;
	public static boolean releaseCode = false;
	public static boolean supportGamePushFunction = false;

}
