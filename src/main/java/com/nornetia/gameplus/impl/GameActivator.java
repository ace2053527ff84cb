/*
 * Reports a device's first activation to the server, at most until the server confirms it. A flag
 * in the "gamelive" preferences gates the work: while it is false, each call posts a signed JSON
 * of device information and sends a signed activation request for the IMEI. Only a "1" in the
 * activation response sets the flag, and that write is done on the main thread through a static
 * Handler. Preferences and editor are static, cached from the first Activity passed in.
 */
package com.nornetia.gameplus.impl;

import android.app.Activity;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.nornetia.gameplus.api.impl.network.GLRequest;
import com.belvatro.android.gt.sdk.push.api.impl.network.GLRequestExecutor;
import com.nornetia.gameplus.log.LogDebugger;
import com.nornetia.gameplus.network.RequestConstant;
import com.belvatro.android.gt.sdk.push.util.IMEIUtil;
import com.nornetia.gameplus.util.PhoneInfoUtil;
import com.nornetia.gameplus.util.SignUtil;
import com.nornetia.gameplus.util.StringUtils;

import java.util.ArrayList;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * 收集游戏激活数
 */
public class GameActivator {

	private static final int ACTIVATE_SUCCESS = 0;
	/**
	 * Cached once and reused by the handler, which writes the activation flag.
	 */
	private static SharedPreferences preferences;
	private static Editor editor;

	/**
	 * Runs on the main looper, so the preference write happens on the UI thread, not the network
	 * callback thread.
	 */
	private static Handler mHandler = new Handler(Looper.getMainLooper()) {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case ACTIVATE_SUCCESS:
				editor.putBoolean("active", true);
				editor.commit();
				break;
			default:
				break;
			}
		}
	};

	public static void activate(Activity act) {
		// Lazily opened on the first call, using the first Activity passed in.
		if (preferences == null || editor == null) {
			preferences = act.getSharedPreferences("gamelive", Activity.MODE_PRIVATE);
			editor = preferences.edit();
		}
		// Once "active" is stored, later calls send nothing.
		boolean isActive = preferences.getBoolean("active", false);
		if (!isActive) {
			Map<String, String> map = PhoneInfoUtil.getInfo(act);
			JSONObject deviceInfo = new JSONObject();
			String dJson = "";
			try {
				String value = map.get("model");
				// A missing key becomes "", e.g. no "model" entry gives "model":"".
				deviceInfo.put("model", value == null ? "" : value + "");
				value = map.get("version");
				deviceInfo.put("systemVersion", value == null ? "" : value + "");
				value = map.get("operator");
				deviceInfo.put("merchant", value == null ? "" : value + "");
				value = map.get("cpu");
				deviceInfo.put("cpu", value == null ? "" : value + "");
				value = map.get("deviceid");
				deviceInfo.put("deviceId", value == null ? "" : value + "");
				value = map.get("sdmaxmemory");
				deviceInfo.put("storage", value == null ? "" : value + "");
				value = map.get("ram");
				deviceInfo.put("ram", value == null ? "" : value + "");
				value = map.get("metrics");
				deviceInfo.put("metrics", value == null ? "" : value + "");
				value = map.get("phonemum");
				deviceInfo.put("phoneNumber", value == null ? "" : value + "");
				value = map.get("mac");
				deviceInfo.put("mac", value == null ? "" : value + "");
				value = map.get("ip");
				deviceInfo.put("ipAddress", value == null ? "" : value + "");
				// If any put throws, dJson stays "" and the device-info post below is skipped.
				dJson = deviceInfo.toString();
			} catch (Exception e) {
			}
			if (!StringUtils.isNull(dJson)) {
				LogDebugger.info("getMobileDatas dJson ", dJson);
				ArrayList<NameValuePair> formparams = new ArrayList<NameValuePair>(1);
				formparams.add(new BasicNameValuePair("type", "android"));
				formparams.add(new BasicNameValuePair("data", dJson + ""));
				// The signature is computed over the JSON together with the fixed type "android",
				// matching the two fields sent with it.
				String sign = SignUtil.sign(dJson, "android");
				formparams.add(new BasicNameValuePair("sign", sign + ""));
				// Sent without success or failure handling; the result does not affect the
				// activation flag.
				GLRequestExecutor.doAsync(new GLRequest(RequestConstant.getMobileDatas(), "post", formparams));
			}

			String imei = IMEIUtil.getImei(act);
			String sign = SignUtil.sign(imei);
			// Sent whether or not the device-info post ran.
			GLRequestExecutor.doAsync(new GLRequest(RequestConstant.getActivateUri(imei, sign)) {
				@Override
				protected void onSuccess(Map<?, ?> map) {
					String data = (String) map.get("data");
					// Only "1" marks the device active; any other reply leaves the flag false, so
					// the next call retries.
					if ("1".equals(data)) {
						mHandler.sendMessage(mHandler.obtainMessage(ACTIVATE_SUCCESS));
					}
				}
			});
		}
	}
}
