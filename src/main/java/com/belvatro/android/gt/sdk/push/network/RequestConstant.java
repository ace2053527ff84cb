/*
 * Builds request URLs for the push servers: the first three methods use Config.PUSH_DOMAIN and the
 * last three use Config.GPUSH_DOMAIN with some fixed query parameters. Only title, content and ext
 * in getReceiveUrl pass through EncoderUtil; every other value is concatenated as given, so it
 * must already be safe inside a query string.
 */
package com.belvatro.android.gt.sdk.push.network;

import com.belvatro.android.gt.sdk.push.config.Config;
import com.belvatro.android.gt.sdk.push.util.EncoderUtil;

public class RequestConstant {

	public static final String getPushServerInfo() {
		return Config.PUSH_DOMAIN + "/active.php";
	}

	public static final String getPushIdUrl() {

		return Config.PUSH_DOMAIN + "/uid.php";
	}

	public static final String getReceiveUrl(String pushid, String title, String content, String type, String taskid, String packagename, String ext) {
		// A null title, content or ext becomes an empty parameter, because EncoderUtil.encode maps
		// null to ""; for example, the title "a b" is sent as "a+b".
		String params = "clientid=" + pushid + "&title=" + EncoderUtil.encode(title) + "&content=" + EncoderUtil.encode(content) + "&type=" + type + "&taskid=" + taskid + "&package=" + packagename + "&ext=" + EncoderUtil.encode(ext);
		String requestUrl = Config.PUSH_DOMAIN + "/receive.php?" + params;

		return requestUrl;
	}

	public static final String getPushSendUrl(String deviceid, String pushid, String taskid) {
		// appid, msg and tag are fixed at 0 and system_type at android; only deviceid, pushid and
		// taskid vary between calls.
		String params = "deviceid=" + deviceid + "&appid=0&pushid=" + pushid + "&msg=0&system_type=android&tag=0&taskid=" + taskid;
		String requestUrl = Config.GPUSH_DOMAIN + "/v1/push/send?" + params;
		return requestUrl;
	}

	public static final String getPushActionUrl(String deviceid, String pushid, String type, String area, String taskid) {
		String params = "deviceid=" + deviceid + "&appid=0&pushid=" + pushid + "&system_type=android&type=" + type + "&area=" + area + "&taskid=" + taskid;
		String requestUrl = Config.GPUSH_DOMAIN + "/v1/push/action?" + params;
		return requestUrl;
	}

	public static final String getPushRelationUrl(String deviceid, String appid, String pushid) {

		String params = "deviceid=" + deviceid + "&appid=" + appid + "&pushid=" + pushid;

		String requestUrl = Config.GPUSH_DOMAIN + "/push/relation/android?" + params;
		return requestUrl;
	}
}
