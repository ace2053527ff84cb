/*
 * Runs startup in stages and handles notification actions. Boot sends PREPARE after 3 to 23 s, and
 * PREPARE sends START after 1 to 3 s. START, QUICK_RESTART and GET_PUSHID_SUCCESS start the
 * service unless it is running under another package. Apart from boot, an intent acts only when
 * PUSH_TARGET_PACKAGE equals this app's package. CLEAR and DO_COMMAND also need a PendingIntent
 * created by this app. DO_COMMAND reports the tap to the server, resets the unread count and opens
 * a URL, another app or GTPushActivity.
 */
package com.belvatro.android.gt.sdk.push;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.belvatro.android.gt.sdk.push.api.impl.network.GLRequest;
import com.belvatro.android.gt.sdk.push.api.impl.network.GLRequestExecutor;
import com.belvatro.android.gt.sdk.push.log.LogDebugger;
import com.belvatro.android.gt.sdk.push.model.MessageModel;
import com.belvatro.android.gt.sdk.push.network.RequestConstant;
import com.belvatro.android.gt.sdk.push.util.BroadcastUtil;
import com.belvatro.android.gt.sdk.push.util.IMEIUtil;
import com.belvatro.android.gt.sdk.push.util.StringUtils;

import java.util.Random;

/**
 * 作用：接收启动服务广播，启动Push服务
 * 
 */
public class GTPushReceiver extends BroadcastReceiver {

	/** Extra holding a PendingIntent that this app created; only such intents may clear or run a message. */
	static final String PUSH_SENDER = "PUSH_SENDER";

	/**
	 * getCreatorPackage gives the package that created the PendingIntent, which the sending app
	 * cannot set, so a broadcast from another app without such a sender is ignored.
	 */
	private static boolean fromThisApp(Context _ctx, Intent _intent) {
		PendingIntent sender = _intent.getParcelableExtra(PUSH_SENDER);
		return sender != null && _ctx.getPackageName().equals(sender.getCreatorPackage());
	}

	@Override
	public void onReceive(final Context _ctx, final Intent _intent) {

		if (GTPushConfig.POWER_ON_ACTION.equals(_intent.getAction())) {// 必须延迟发送消息
			Random rand = new Random(System.currentTimeMillis());
			// nextInt(20000) gives 0 to 19999, so the delay is 3000 to 22999 ms after boot.
			long delayMillis = 3 * 1000 + rand.nextInt(20 * 1000);
			Intent intent = new Intent(GTPushConfig.PUSH_ACTION_PREPARE);
			intent.putExtra(GTPushConfig.PUSH_TARGET_PACKAGE, "" + _ctx.getPackageName());
			BroadcastUtil.sendBroadcastDelayed(_ctx, intent, delayMillis);
		} else {
			String target_package = _intent.getStringExtra(GTPushConfig.PUSH_TARGET_PACKAGE);

			LogDebugger.println("PushReceiver " + _intent.getAction() + " target_package " + target_package);
			if (GTPushConfig.isSamePackageName(_ctx, target_package)) {
				if (GTPushConfig.PUSH_ACTION_PREPARE.equals(_intent.getAction())) {
					Random rand = new Random(System.currentTimeMillis());
					// Delay of 1000 to 2999 ms before START.
					long delayMillis = 1000 + rand.nextInt(2 * 1000);
					Intent intent = new Intent(GTPushConfig.PUSH_ACTION_START);
					intent.putExtra(GTPushConfig.PUSH_TARGET_PACKAGE, "" + _ctx.getPackageName());
					BroadcastUtil.sendBroadcastDelayed(_ctx, intent, delayMillis);
					LogDebugger.println("PushReceiver  delayMillis " + delayMillis);
				} else if (GTPushConfig.PUSH_ACTION_START.equals(_intent.getAction())) {

					int serviceState = GTPushConfig.checkServiceState(_ctx, GTPushService.class.getName(), _ctx.getPackageName());
					// MINE means it already runs in this package; actionStart is still called in
					// that case.
					if (serviceState == GTPushConfig.PUSH_SERVICE_MINE || serviceState == GTPushConfig.PUSH_SERVICE_STOP) {
						//在这里启动服务
						GTPushService.actionStart(_ctx);
						LogDebugger.println("PushReceiver  serviceState " + serviceState);
					} else if (serviceState == GTPushConfig.PUSH_SERVICE_START) {
						LogDebugger.println("PushReceiver push service is started!  serviceState " + serviceState);
					}
				} else if (GTPushConfig.PUSH_ACTION_QUICK_RESTART.equals(_intent.getAction())
						|| GTPushConfig.PUSH_ACTION_GET_PUSHID_SUCCESS.equals(_intent.getAction())) {

					int serviceState = GTPushConfig.checkServiceState(_ctx, GTPushService.class.getName(), _ctx.getPackageName());
					if (serviceState == GTPushConfig.PUSH_SERVICE_MINE || serviceState == GTPushConfig.PUSH_SERVICE_STOP) {
						//在这里启动服务
						GTPushService.actionQuickReStart(_ctx);
						LogDebugger.println("PushReceiver  serviceState " + serviceState);
					} else if (serviceState == GTPushConfig.PUSH_SERVICE_START) {
						LogDebugger.println("PushReceiver push service is started!  serviceState " + serviceState);
					}
				} else if (GTPushConfig.PUSH_ACTION_ALARM.equals(_intent.getAction())) {
					// 0 when the extra is absent.
					int msg = _intent.getIntExtra(GTPushConfig.PUSH_EXTRA_NAME_ALARM_MSG, 0);
					GTPushService.actionReceiverStart(_ctx, msg);
				} else if (GTPushConfig.PUSH_ACTION_CLEAR.equals(_intent.getAction()) && fromThisApp(_ctx, _intent)) {
					MessageModel message = (MessageModel) _intent.getSerializableExtra(GTPushConfig.PUSH_EXTRA_MESSAGE);
					if (message != null) {
						String saveKey = message.getSaveKey();
						String _tp = message.get_tp();
						if (GTPushConfig.PUSH_MSG_TYPE_RTF.equals(_tp)) {
							// Blanks the rich-text file stored under target_package, which after
							// the check above equals this app's package.
							GTPushFileUtil.saveRtfFile(target_package, "");
						}
						GTPushFileUtil.resetMsgCount(_ctx, saveKey);
					}
				} else if (GTPushConfig.PUSH_ACTION_SHOW_NOTIFICATION.equals(_intent.getAction())) {
					MessageModel message = (MessageModel) _intent.getSerializableExtra(GTPushConfig.PUSH_EXTRA_MESSAGE);
					if (message != null) {
						GTPushService.showPushMessage(_ctx, message);
					}
				} else if (GTPushConfig.PUSH_ACTION_DO_COMMAND.equals(_intent.getAction()) && fromThisApp(_ctx, _intent)) {
					if (_ctx == null) {
						System.out.println("START_GAME_ACTION _ctx == null");
					} else {
						MessageModel message = (MessageModel) _intent.getSerializableExtra(GTPushConfig.PUSH_EXTRA_MESSAGE);
						if (message != null) {
							String saveKey = message.getSaveKey();
							String _tp = message.get_tp();
							String ext = message.getExt();

							String _tid = message.get_tid();
							String imei = IMEIUtil.getDeviceIdAndroidId(_ctx);
							String pushid = GTPushConfig.getPushId(_ctx);
							String url = RequestConstant.getPushActionUrl(imei, pushid, _tp, "0", _tid);
							GLRequest request = new GLRequest(url);

							GLRequestExecutor.doAsync(request);

							// Rich-text messages keep their unread count on open; it is reset by
							// CLEAR.
							if (!GTPushConfig.PUSH_MSG_TYPE_RTF.equals(_tp)) {
								GTPushFileUtil.resetMsgCount(_ctx, saveKey);
							}

							Intent i = null;

							if (GTPushConfig.PUSH_MSG_TYPE_URL.equals(_tp)) {// url
								if (!StringUtils.isNull(ext)) {
									i = new Intent(Intent.ACTION_VIEW, Uri.parse(ext));
								}

							} else if (GTPushConfig.PUSH_MSG_TYPE_GAME.equals(_tp)) {// game
								if (!StringUtils.isNull(ext)) {
									try {// 直接拉取游戏
										// getLaunchIntentForPackage gives null for a package with
										// no launch activity or one that is not installed, and
										// that leaves i null.
										i = _ctx.getPackageManager().getLaunchIntentForPackage(ext);
									} catch (Exception e) {
									}
								}

							} else if (GTPushConfig.PUSH_MSG_TYPE_RTF.equals(_tp)) {// rtf
								i = new Intent(_ctx, GTPushActivity.class);
								i.putExtra(GTPushConfig.PUSH_EXTRA_MESSAGE, message);

							}

							if (i == null) {
								System.out.println("PUSH_ACTION_DO_COMMAND i == null ");
							} else {
								try {
									// NEW_TASK is required because the activity is started from a
									// receiver context, not from an activity.
									i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
									_ctx.startActivity(i);
								} catch (Exception e) {
									e.printStackTrace();
								}
							}

						}
					}
				}
			} else {
				// Broadcasts aimed at another package, or sent without a target, end here.
				LogDebugger.println("PushReceiver do nothing  _ctx " + _ctx.getPackageName() + " target_package " + target_package);
			}

		}
	}

}
