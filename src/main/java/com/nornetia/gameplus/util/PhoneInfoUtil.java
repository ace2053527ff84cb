package com.nornetia.gameplus.util;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import com.belvatro.android.gt.sdk.push.util.IMEIUtil;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 设备信息，用于激活上报
 */
public class PhoneInfoUtil {

	public static Map<String, String> getInfo(Context ctx) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("model", Build.MODEL);
		map.put("version", Build.VERSION.RELEASE);
		map.put("cpu", Build.HARDWARE);
		map.put("deviceid", IMEIUtil.getDeviceIdAndroidId(ctx));
		map.put("mac", IMEIUtil.getMac(ctx));
		try {
			TelephonyManager tm = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
			map.put("operator", tm.getNetworkOperatorName());
			map.put("phonemum", tm.getLine1Number());
		} catch (Exception e) {
		}
		try {
			map.put("sdmaxmemory", "" + Environment.getExternalStorageDirectory().getTotalSpace());
			ActivityManager.MemoryInfo mem = new ActivityManager.MemoryInfo();
			((ActivityManager) ctx.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryInfo(mem);
			map.put("ram", "" + mem.totalMem);
		} catch (Exception e) {
		}
		DisplayMetrics dm = ctx.getResources().getDisplayMetrics();
		map.put("metrics", dm.widthPixels + "*" + dm.heightPixels);
		try {
			for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
				for (InetAddress addr : Collections.list(ni.getInetAddresses())) {
					if (!addr.isLoopbackAddress() && addr.getAddress().length == 4) {
						map.put("ip", addr.getHostAddress());
					}
				}
			}
		} catch (Exception e) {
		}
		return map;
	}

	/**
	 * 设备信息的json文本，字段与 GameActivator 上报的相同
	 */
	public static String getInfoJson(Context ctx) {
		Map<String, String> map = getInfo(ctx);
		String[][] names = { { "model", "model" }, { "version", "systemVersion" }, { "operator", "merchant" },
				{ "cpu", "cpu" }, { "deviceid", "deviceId" }, { "sdmaxmemory", "storage" }, { "ram", "ram" },
				{ "metrics", "metrics" }, { "phonemum", "phoneNumber" }, { "mac", "mac" }, { "ip", "ipAddress" } };
		JSONObject json = new JSONObject();
		try {
			for (String[] name : names) {
				String value = map.get(name[0]);
				json.put(name[1], value == null ? "" : value);
			}
		} catch (Exception e) {
		}
		return json.toString();
	}
}
