package com.quararex.gsk.utils;

import android.content.Context;
import android.os.Build;
import android.webkit.JavascriptInterface;

import com.belvatro.android.gt.sdk.push.util.IMEIUtil;

/**
 * 网页读取的设备信息
 */
public class SystemInfo {

	private final String model;
	private final String systemVersion;
	private final String appVersion;
	private final String deviceId;

	public SystemInfo(Context context) {
		model = Build.MODEL;
		systemVersion = Build.VERSION.RELEASE;
		String version = "";
		try {
			version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (Exception e) {
		}
		appVersion = version;
		deviceId = IMEIUtil.getDeviceIdAndroidId(context);
	}

	@JavascriptInterface
	public String getModel() {
		return model;
	}

	@JavascriptInterface
	public String getSystemVersion() {
		return systemVersion;
	}

	@JavascriptInterface
	public String getAppVersion() {
		return appVersion;
	}

	@JavascriptInterface
	public String getDeviceId() {
		return deviceId;
	}
}
