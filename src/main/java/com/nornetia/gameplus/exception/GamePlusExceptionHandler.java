/*
 * Reports an app crash to the server and then hands the exception back to the previous default
 * handler. The constructor captures whichever handler was installed before, so this instance
 * should be built before it is registered. On an uncaught exception it builds a form string of
 * device, version and stack details, signs it, and posts it asynchronously. It then waits briefly
 * before delegating. A static flag keeps later crashes from posting another report.
 */
package com.nornetia.gameplus.exception;

import android.content.Context;

import com.nornetia.gameplus.api.impl.network.GLPostRequest;
import com.belvatro.android.gt.sdk.push.api.impl.network.GLRequestExecutor;
import com.nornetia.gameplus.config.Assembly;
import com.nornetia.gameplus.log.LogDebugger;
import com.nornetia.gameplus.network.RequestConstant;
import com.belvatro.android.gt.sdk.push.util.EncoderUtil;
import com.belvatro.android.gt.sdk.push.util.IMEIUtil;
import com.nornetia.gameplus.util.ManifestUtil;
import com.nornetia.gameplus.util.SignUtil;

import java.util.Map;

/**
 * 
 * 捕获游戏异常Exception，上报到服务器
 * 
 * 参数列表(必选): 1.system_type 设备平台 2.sdk_version sdk版本 3.game_version 游戏版本号
 * 4.error_info 错误异常信息 5.deviceid deviceid
 * 
 * 
 */
public class GamePlusExceptionHandler implements Thread.UncaughtExceptionHandler {

	/**
	 * Captured at construction; delegating to it at the end preserves the platform's normal crash
	 * handling.
	 */
	private Thread.UncaughtExceptionHandler mDefaultHandler;

	/**
	 * Static, so it is shared by every instance; once true, later exceptions skip the report but
	 * still reach the previous handler.
	 */
	private static Boolean send = false;

	public GamePlusExceptionHandler(Context act) {
		this.act = act;
		mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
	}

	private Context act = null;

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		LogDebugger.println("exception:"+ex.getMessage());
		synchronized (send) {
			if (!send){
				send = true;
				sendCrashReport(ex);
			}
		}
		// sleep,发送崩溃日志
		try {
			// The report is sent asynchronously, so this pause gives the request time to go out
			// before the previous handler runs.
			Thread.sleep(1000);
		} catch (InterruptedException e) {
		}
		mDefaultHandler.uncaughtException(thread, ex);
	}

	/**
	 * 发送崩溃日志
	 * 
	 * @param ex
	 */
	private void sendCrashReport(Throwable ex) {
		// The Assembly switch turns reporting off while leaving delegation in place.
		if (!Assembly.sendReportWhenCrash) {
			return;
		}
		StringBuffer exceptionStr = new StringBuffer();
		exceptionStr.append(ex.getMessage());
		StackTraceElement[] elements = ex.getStackTrace();
		// Frames are appended straight after the message with no separator, e.g.
		// "boomcom.A.run(A.java:5)...".
		for (int i = 0; i < elements.length; i++) {
			exceptionStr.append(elements[i].toString());
			LogDebugger.println(elements[i].toString());
		}
		// Concatenating with "" yields a string even for a null id, which becomes "null".
		String deviceid = "" + IMEIUtil.getDeviceIdAndroidId(act);
		String system_type = "android";
		String sdk_version = "2.1.0.1";
		String game_version = ManifestUtil.getApkVersionName(act);
		String error_info = exceptionStr.toString();
		// Parameter names are in alphabetical order; the two fixed values are not URL-encoded, and
		// the signature covers this exact string.
		String postStr = "deviceid=" + EncoderUtil.encode(deviceid) + "&error_info=" + EncoderUtil.encode(error_info) + "&game_version=" + EncoderUtil.encode(game_version) + "&sdk_version=" + sdk_version + "&system_type=" + system_type;
		String sign = SignUtil.sign(postStr);
		GLRequestExecutor.doAsync(new GLPostRequest(RequestConstant.getExceptionReportUrl(), postStr, sign) {

			@Override
			protected void onSuccess(Map<?, ?> data) {
				LogDebugger.println("send exception message to server success.");
			}
			
			@Override
			protected void onFailure(Map<?, ?> map) {
				LogDebugger.println("send exception message to server failure.");
			}
		});
	}
}
