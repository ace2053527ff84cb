/*
 * Holds process-wide server addresses, intent action names, stored-value keys and on-device folder
 * paths, and sends MessageModel objects to receivers as broadcasts. The domain fields, RANDOM_KEY
 * and TOKEN are mutable statics, so a change made anywhere applies to the whole process. The
 * folder constants are File objects built once from the external storage root when the class
 * loads. Nothing here creates those folders.
 */
package com.belvatro.android.gt.sdk.push.config;

import android.content.Context;
import android.content.Intent;
import android.os.Environment;

import com.belvatro.android.gt.sdk.push.log.LogDebugger;
import com.belvatro.android.gt.sdk.push.model.MessageModel;
import com.belvatro.android.gt.sdk.push.util.StringUtils;

import java.io.File;

/**
 * Config to set some parameters which relative to server
 */
public class Config {

	/**
	 * gt push message domain
	 */
	public static String PUSH_DOMAIN = "http://push.mam.vendor.example:8000" ;

	/**
	 * gt share message domain
	 */
	public static String GSHARE_DOMAIN = "http://share.vendor.example";

	/**
	 * gt push message domain
	 */
	public static String GPUSH_DOMAIN = "http://gpush.vendor.example";

	public static String RANDOM_KEY = "";

	public static String TOKEN = "";

	/**
	 * 消息传递广播
	 */
	public static final String DISPLAY_MESSAGE_ACTION = "com.belvatro.android.gt.sdk.push.DISPLAY_MESSAGE";

	/**
	 * Only a prefix; displayAppMessage appends the target package name to form the full action.
	 */
	public final static String DISPLAY_APP_MESSAGE_ACTION = "com.GTSdkPushAppAction.";
	
	public static final String EXTRA_MESSAGE = "message";
	
	public static final String KEY_ACTIVATOR_FLAG = "KEY_ACTIVATOR_FLAG";

	public static final String KEY_LOGIN_USERID = "gl_userid";

	public static final String KEY_LOGIN_PHONE = "gl_phone";

	public static final String KEY_LOGIN_TICKET = "gl_ticket";

	public static final String KEY_LOGIN_AUTOKEY = "gl_autokey";

	public static final String RTF_MESSAGE_SEPARATOR = "\t\n";

	/**
	 * Resolved once at class load, and every folder constant below is derived from it.
	 */
	public static final File FILE_SDCARD = Environment.getExternalStorageDirectory();

	public static final File FILE_LOCAL = new File(FILE_SDCARD, "gtpush");

	public static final File FILE_APK_FILES = new File(FILE_LOCAL, "apkfiles");

	public static final File FILE_SHOT_FILES = new File(FILE_LOCAL, "screenshot");

	/**
	 * The id, content, img and rtf paths all sit under this folder, which is itself under
	 * FILE_LOCAL.
	 */
	public static final File FILE_PUSH = new File(FILE_LOCAL, "pushfiles");

	public static final File FILE_PUSH_ID = new File(FILE_PUSH, "id");

	public static final File FILE_PUSH_CONTENT = new File(FILE_PUSH, "content");

	public static final File FILE_PUSH_IMG = new File(FILE_PUSH, "img");

	public static final File FILE_PUSH_RTF = new File(FILE_PUSH, "rtf");

	/**
	 * Setting the package limits delivery to receivers in the caller's own app. The message
	 * travels as a Serializable extra under EXTRA_MESSAGE.
	 */
	public static void displayMessage(Context context, MessageModel message) {
		Intent intent = new Intent(DISPLAY_MESSAGE_ACTION);
		intent.setPackage(context.getPackageName());
		intent.putExtra(EXTRA_MESSAGE, message);
		context.sendBroadcast(intent);
	}

	public static void displayAppMessage(Context context, String packagename, MessageModel message){
		// A null context or an unset package name is logged and ignored, and no broadcast is sent.
		if(context == null || StringUtils.isNull(packagename)){
			LogDebugger.info("displayAppMessage", "context == null || packagename == null");
			return;
		}
		// Both the action and the package name the target app, so only that app's receiver for its
		// own per-app action gets the message.
		Intent intent = new Intent(DISPLAY_APP_MESSAGE_ACTION + packagename);
		intent.setPackage(packagename);
		intent.putExtra(EXTRA_MESSAGE, message);
		context.sendBroadcast(intent);
	}
}
