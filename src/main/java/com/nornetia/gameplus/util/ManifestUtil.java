package com.nornetia.gameplus.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

/**
 * 市场编码与应用版本
 */
public class ManifestUtil {

	/**
	 * 市场编码，GamePlus.setMarketCode 设置的值优先
	 */
	public static String marketCode = "";

	/**
	 * 未设置市场编码时，读取清单中的 APPLICATION_CHANNEL
	 */
	public static void initMarketCode(Context ctx) {
		if (!StringUtils.isBlank(marketCode)) {
			return;
		}
		try {
			ApplicationInfo info = ctx.getPackageManager().getApplicationInfo(ctx.getPackageName(),
					PackageManager.GET_META_DATA);
			if (info.metaData != null && info.metaData.get("APPLICATION_CHANNEL") != null) {
				marketCode = info.metaData.get("APPLICATION_CHANNEL").toString();
			}
		} catch (Exception e) {
			marketCode = "";
		}
	}

	public static String getMarketCode() {
		return marketCode == null ? "" : marketCode;
	}

	public static String getApkVersionName(Context ctx) {
		try {
			return ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0).versionName;
		} catch (Exception e) {
			return "";
		}
	}
}
