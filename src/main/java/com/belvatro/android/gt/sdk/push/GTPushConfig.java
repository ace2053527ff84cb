/*
 * Holds the intent actions, extras and message-type codes shared by the push classes, plus the
 * calls an app makes at startup. init first gets a push id: it reads the id file, or asks the
 * server and writes the returned id there, then broadcasts PUSH_ACTION_GET_PUSHID_SUCCESS. It then
 * sends the PREPARE broadcast, which GTPushReceiver turns into a service start. With an appId,
 * init also reports the device, app and push id link once, and records success in the default
 * preferences. checkServiceState reads the running services to decide whether to start one.
 */
package com.belvatro.android.gt.sdk.push;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.belvatro.android.gt.sdk.push.api.callback.GLPushIdUpdateCB;
import com.belvatro.android.gt.sdk.push.api.impl.network.GLRequest;
import com.belvatro.android.gt.sdk.push.api.impl.network.GLRequestExecutor;
import com.belvatro.android.gt.sdk.push.config.Assembly;
import com.belvatro.android.gt.sdk.push.config.Config;
import com.belvatro.android.gt.sdk.push.log.LogDebugger;
import com.belvatro.android.gt.sdk.push.network.RequestConstant;
import com.belvatro.android.gt.sdk.push.util.BroadcastUtil;
import com.belvatro.android.gt.sdk.push.util.EncoderUtil;
import com.belvatro.android.gt.sdk.push.util.FileUtil;
import com.belvatro.android.gt.sdk.push.util.IMEIUtil;
import com.belvatro.android.gt.sdk.push.util.StringUtils;

import java.util.List;
import java.util.Map;

public class GTPushConfig {

	/**
	 * PREPARE and START form a chain in GTPushReceiver: PREPARE schedules START after a short
	 * random delay, and START launches GTPushService.
	 */
	static final String PUSH_ACTION_START = "com.belvatro.android.gt.sdk.push.intent.action.PUSH_START";
	public static final String PUSH_ACTION_PREPARE = "com.belvatro.android.gt.sdk.push.intent.action.PUSH_PREPARE";
	public static final String PUSH_ACTION_QUICK_RESTART = "com.belvatro.android.gt.sdk.push.intent.action.PUSH_QUICK_RESTART";
	/**
	 * The system boot broadcast; the receiver answers it with a delayed PREPARE and skips the
	 * target package check.
	 */
	static final String POWER_ON_ACTION = "android.intent.action.BOOT_COMPLETED";

	static final String PUSH_ACTION_DO_COMMAND = "com.belvatro.android.gt.sdk.push.intent.action.PUSH_DO_COMMAND";
	static final String PUSH_ACTION_SHOW_NOTIFICATION = "com.belvatro.android.gt.sdk.push.intent.action.PUSH_SHOW_NOTIFICATION";
	static final String PUSH_ACTION_CLEAR = "com.belvatro.android.gt.sdk.push.intent.action.PUSH_CLEAR";

	public static final String PUSH_ACTION_GET_PUSHID_SUCCESS = "com.belvatro.android.gt.sdk.push.intent.action.PUSH_GET_PUSHID_SUCCESS";
	
	/**
	 * Compared with MessageModel.get_tp() in the receiver: 1 opens ext as a URL, 2 launches the
	 * package named in ext, 4 opens GTPushActivity and keeps its unread count when tapped.
	 */
	public static final String PUSH_MSG_TYPE_URL = "1";
	public static final String PUSH_MSG_TYPE_GAME = "2";
	public static final String PUSH_MSG_TYPE_POPWINDOW = "3";
	public static final String PUSH_MSG_TYPE_RTF = "4";
	public static final String PUSH_MSG_TYPE_APP = "5";
	public static final String PUSH_MSG_TYPE_DEFAULT = "0";

	public static final String PUSH_EXTRA_NAME_ID = "PUSH_ID";
	public static final String PUSH_EXTRA_MESSAGE = "PUSH_MESSAGE";
	public static final String PUSH_EXTRA_NEED_DELETE = "PUSH_NEED_DELETE";
	
	/**
	 * pushservice定时执行服务时传递到广播的msg的name
	 */
	static final String PUSH_EXTRA_NAME_ALARM_MSG = "PUSH_ALARM_MSG";

	/**
	 * 启动pushsercie时，广播需要传递的目标包名的name
	 */
	public static final String PUSH_TARGET_PACKAGE = "PUSH_TARGET_PACKAGE";

	static final String PUSH_ACTION_ALARM = "com.belvatro.android.gt.sdk.push.intent.action.PUSH_ALARM";

	/**
	 * Returned by checkServiceState; the receiver starts the service on STOP or MINE and does
	 * nothing on START.
	 */
	public static final int PUSH_SERVICE_STOP = 0;// 服务未启动
	public static final int PUSH_SERVICE_START = 1;// 服务启动，服务进程与当前进程不在一个包下
	public static final int PUSH_SERVICE_MINE = 2;// 服务启动，服务进程是当前进程，整个应用活着

	/**
	 * 应用入口
	 * 尽量在应用初始化时加上，保证每次启动应用时，不错过任何push消息
	 * @param _context 生命周期是整个应用
	 */
	public static void init(Context _context, String appId) {
		init(_context, appId, null);
	}

	public static void init(final Context _context, String appId, GLPushIdUpdateCB cb) {
		init(_context, cb);
		if (!StringUtils.isNull(appId)) {
			String pushId = "";
			// getPushId throws only for a null context; the exception is swallowed, so pushId
			// stays "" and the link step is skipped.
			try {
				pushId = getPushId(_context);
			} catch (Exception e) {
			}
			SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(_context);
			// The flag is set only in onSuccess, so a failed or skipped report leaves it false and
			// a later init tries again.
			boolean isRelationed = sp.getBoolean("isRelationed", false);
			// On a first launch the id may still be on its way through the async fetch started by
			// init above, so the link is sent on a later init once the file holds an id.
			if (!StringUtils.isNull(pushId) && !isRelationed) {
				String imei = IMEIUtil.getDeviceIdAndroidId(_context);
				final String url = RequestConstant.getPushRelationUrl(imei, appId, pushId);
				GLRequest request = new GLRequest(url) {

					@Override
					protected void onSuccess(Map<?, ?> map) {
						if (_context != null) {
							SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(_context);
							SharedPreferences.Editor editor = sp.edit();
							editor.putBoolean("isRelationed", true);
							editor.commit();
						}
					}
				};
				GLRequestExecutor.doAsync(request);
			}
		}
	}

	/**
	 * 应用入口
	 * 尽量在应用初始化时加上，保证每次启动应用时，不错过任何push消息
	 * @param _ctx 生命周期是整个应用
	 */
	public static void init(Context _ctx, GLPushIdUpdateCB cb) {
		// The id is requested before the service is started, so a cached id is already on disk
		// when the service comes up.
		initPushId(_ctx, false, cb);
		startPushService(_ctx);
	}

	/**
	 * With isForce a new id is always requested and "" is returned. Otherwise the cached file
	 * content is returned and onNoUpdate fires, or, if the file is empty, a request starts and the
	 * new id arrives only through onHasUpdate and the broadcast.
	 */
	public static String initPushId(final Context context, boolean isForce, final GLPushIdUpdateCB cb) {
		String ret = "";
		if (context == null) {
			if (cb != null) {
				cb.onError("Context == null");
			}
			return ret;
		}
		if (isForce) {
			// The forced path builds the device key with getDeviceIdAndroidId, while the cached
			// path concatenates getImei and getAndroidId.
			String imei = IMEIUtil.getDeviceIdAndroidId(context);
			String url = RequestConstant.getPushIdUrl() + "?imei=" + EncoderUtil.encode(imei);
			GLRequest request = new GLRequest(url) {

				@Override
				protected void onSuccess(Map<?, ?> map) {
					// The id comes from the "data" key of the response map; an empty id changes
					// nothing and calls neither onHasUpdate nor onError.
					String id = (String) map.get("data");
					if (!StringUtils.isNull(id)) {
						FileUtil.writeFile(Config.FILE_PUSH_ID.getAbsolutePath(), id);
						if (cb != null) {
							cb.onHasUpdate(id);
						}
						// GTPushReceiver treats this broadcast like a quick restart of the
						// service.
						Intent intent = new Intent(PUSH_ACTION_GET_PUSHID_SUCCESS);
						intent.putExtra(PUSH_TARGET_PACKAGE, context.getPackageName());
						intent.putExtra(PUSH_EXTRA_NAME_ID, "" + id);
						BroadcastUtil.sendBroadcast(context, intent);
					}
				}

				@Override
				protected void onFailure(Map<?, ?> errorMap) {
					if (cb != null) {
						cb.onError("onFailure");
					}
				}

			};
			GLRequestExecutor.doAsync(request);
		} else {
			String oldPushid = FileUtil.readFile(Config.FILE_PUSH_ID.getAbsolutePath());
			ret = oldPushid;
			if (StringUtils.isNull(oldPushid)) {
				String imei = IMEIUtil.getImei(context) + IMEIUtil.getAndroidId(context);
				String url = RequestConstant.getPushIdUrl() + "?imei=" + EncoderUtil.encode(imei);
				GLRequest request = new GLRequest(url) {

					@Override
					protected void onSuccess(Map<?, ?> map) {
						String id = (String) map.get("data");
						if (!StringUtils.isNull(id)) {
							FileUtil.writeFile(Config.FILE_PUSH_ID.getAbsolutePath(), id);
							if (cb != null) {
								cb.onHasUpdate(id);
							}
							Intent intent = new Intent(PUSH_ACTION_GET_PUSHID_SUCCESS);
							intent.putExtra(PUSH_TARGET_PACKAGE, context.getPackageName());
							intent.putExtra(PUSH_EXTRA_NAME_ID, "" + id);
							BroadcastUtil.sendBroadcast(context, intent);
						}
					}

					@Override
					protected void onFailure(Map<?, ?> errorMap) {
						if (cb != null) {
							cb.onError("onFailure");
						}
					}

				};
				GLRequestExecutor.doAsync(request);
			} else {
				if (cb != null) {
					cb.onNoUpdate(ret);
				}
			}
		}
		return ret;
	}

	/**
	 * Reads only the local id file and makes no network call, so the result is empty until
	 * initPushId has stored an id.
	 */
	public static String getPushId(Context _context) {
		LogDebugger.print("GTPush.getPushId() ");
		if (_context == null) {
			throw new IllegalArgumentException("Parameter is null.");
		}

		String ret = FileUtil.readFile(Config.FILE_PUSH_ID.getAbsolutePath());
		LogDebugger.println(ret);
		return ret;
	}

	/**
	 * 发送准备广播以启动push服务
	 * 
	 * @param ctx
	 *            required
	 */
	public static void startPushService(Context ctx) {
		if (ctx != null) {
			Intent intent = new Intent(PUSH_ACTION_PREPARE);
			// The receiver acts only when this extra equals its own package, so this scopes the
			// broadcast to the calling app.
			intent.putExtra(PUSH_TARGET_PACKAGE, "" + ctx.getPackageName());
			BroadcastUtil.sendBroadcast(ctx, intent);
		} else {
			LogDebugger.info("startPushService", "error ctx == null");
		}
	}

	/**
	 * 查看服务的运行情况<br/>
	 * PUSH_SERVICE_STOP 服务未启动<br/>
	 * PUSH_SERVICE_START 服务启动，服务进程与当前进程不在一个包下<br/>
	 * PUSH_SERVICE_MINE 服务启动，服务进程是当前进程，说明整个应用活着<br/>
	 */
	public static int checkServiceState(final Context context, String targetServiceName, String targetPackageName) {
		// 只有服务和包名同时存在时才有意义
		if (context == null || targetServiceName == null || targetPackageName == null) {
			// A null in any argument reads as "not running".
			return PUSH_SERVICE_STOP;
		}
		final ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		// Integer.MAX_VALUE asks for every running service rather than a truncated list.
		final List<ActivityManager.RunningServiceInfo> services = activityManager.getRunningServices(Integer.MAX_VALUE);
		LogDebugger.info("isServiceRunning", "services size " + services.size() + " " + GTPushService.class.getName());

		// The first service with a matching class name decides. For example, GTPushService running
		// from another package gives START, and the receiver then leaves it alone.
		for (ActivityManager.RunningServiceInfo runningServiceInfo : services) {
			if (runningServiceInfo.service.getClassName().equals(targetServiceName)) {
				if (runningServiceInfo.service.getPackageName().equals(targetPackageName)) {// 当前服务和包名和目标对应
					return PUSH_SERVICE_MINE;
				} else {// 当前服务和目标一致但是包名不一致
					return PUSH_SERVICE_START;
				}
			}
		}
		return PUSH_SERVICE_STOP;
	}

	/**
	 * 判断是否是相同的包名
	 * 
	 * @param context
	 * @param packageName
	 * @return 任一参数为null时返回false
	 */
	public static boolean isSamePackageName(Context context, String packageName) {
		if (context != null && packageName != null) {
			return packageName.equals(context.getPackageName());
		}
		return false;
	}

	public static void setLogEnabled(boolean enable) {
		// A process-wide static switch that LogDebugger output depends on.
		Assembly.showDebugLog = enable;
	}

	public static String getAppPushActionName(Context context) {
		// Per-package action name, for example "com.GTSdkPushAppAction.com.example.app".
		return "com.GTSdkPushAppAction." + context.getPackageName();
	}

}
