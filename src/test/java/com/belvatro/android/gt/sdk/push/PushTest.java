package com.belvatro.android.gt.sdk.push;

import static com.nornetia.gameplus.GamePlusTestBase.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.belvatro.android.gt.sdk.push.api.callback.GLPushIdUpdateCB;
import com.belvatro.android.gt.sdk.push.config.Config;
import com.belvatro.android.gt.sdk.push.model.MessageModel;
import com.belvatro.android.gt.sdk.push.network.ConnectionChangeReceiver;
import com.belvatro.android.gt.sdk.push.util.FileUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;

import stubs.server.PushServer;

@RunWith(RobolectricTestRunner.class)
public class PushTest {

	private PushServer server;
	private Application app;
	private ServiceController<GTPushService> service;

	@Before
	public void startServer() throws Exception {
		server = new PushServer();
		Config.PUSH_DOMAIN = Config.GPUSH_DOMAIN = server.start();
		app = RuntimeEnvironment.getApplication();
		Config.FILE_PUSH_ID.delete();
		GTPushService.isStop = true;
		GTPushService.pushState = 0;
		GTPushService.alarmMsg = 0;
		GTPushService.clientid = null;
		// the service keeps the AlarmManager of the first application in a static field
		java.lang.reflect.Field alarmMgr = GTPushService.class.getDeclaredField("alarmMgr");
		alarmMgr.setAccessible(true);
		alarmMgr.set(null, null);
		for (String flag : new String[] { "isStart_Check_Beat", "isStart_Get_Message" }) {
			java.lang.reflect.Field f = GTPushService.class.getDeclaredField(flag);
			f.setAccessible(true);
			f.set(null, false);
		}
	}

	@After
	public void stopServer() {
		if (service != null) {
			service.destroy();
			shadowOf(Looper.getMainLooper()).idle();
		}
		server.stop();
	}

	/** Records what GLPushIdUpdateCB receives: "has:ID", "no:ID" or "error:MESSAGE". */
	static class Recorder implements GLPushIdUpdateCB {
		final List<String> calls = new ArrayList<String>();

		public synchronized void onNoUpdate(String id) {
			calls.add("no:" + id);
		}

		public synchronized void onHasUpdate(String id) {
			calls.add("has:" + id);
		}

		public synchronized void onError(String message) {
			calls.add("error:" + message);
		}

		synchronized String last() {
			return calls.isEmpty() ? null : calls.get(calls.size() - 1);
		}
	}

	static void waitFor(final Callable<Boolean> c) throws Exception {
		waitUntil(c);
	}

	private String pushId() throws Exception {
		final Recorder cb = new Recorder();
		GTPushConfig.init(app, cb);
		// the new id is also broadcast (PUSH_GET_PUSHID_SUCCESS); let it arrive before a service starts
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				for (Intent i : shadowOf(app).getBroadcastIntents()) {
					if (GTPushConfig.PUSH_ACTION_GET_PUSHID_SUCCESS.equals(i.getAction())) {
						return true;
					}
				}
				return false;
			}
		});
		return GTPushConfig.getPushId(app);
	}

	private ShadowAlarmManager alarms() {
		return shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
	}

	/** Fires the earliest alarm and returns the broadcast it carried. */
	private Intent fireAlarm() throws Exception {
		ShadowAlarmManager.ScheduledAlarm alarm = alarms().getNextScheduledAlarm();
		assertNotNull("an alarm", alarm);
		return fire(alarm);
	}

	private Intent fire(ShadowAlarmManager.ScheduledAlarm alarm) throws Exception {
		Intent sent = shadowOf(alarm.operation).getSavedIntent();
		alarm.operation.send();
		shadowOf(Looper.getMainLooper()).idle();
		return sent;
	}

	/** The service's live alarm (each new one cancels the one before) when it is for this handler message, or null. */
	private ShadowAlarmManager.ScheduledAlarm serviceAlarm(int msg) {
		ShadowAlarmManager.ScheduledAlarm found = null;
		for (ShadowAlarmManager.ScheduledAlarm a : alarms().getScheduledAlarms()) {
			if (!shadowOf(a.operation).isCanceled() && shadowOf(a.operation).getSavedIntent().getIntExtra("PUSH_ALARM_MSG", 0) == msg) {
				found = a;
			}
		}
		return found;
	}

	@Test
	public void pushIdIsFetchedStoredAndRelated() throws Exception {
		final Recorder cb = new Recorder();
		GTPushConfig.init(app, "app42", cb);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return cb.last() != null;
			}
		});
		String id = GTPushConfig.getPushId(app);
		assertEquals("has:" + id, cb.last());
		assertTrue(id.startsWith("gt"));

		GTPushConfig.init(app, "app42", cb);
		assertEquals("no:" + id, cb.last());
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return server.reports.toString().contains("/push/relation/android?");
			}
		});
		String relation = server.reports.get(server.reports.size() - 1);
		assertTrue(relation, relation.contains("appid=app42&pushid=" + id));
	}

	@Test
	public void pushIdServerFailureCallsOnError() throws Exception {
		server.failNext("/uid.php", "busy");
		final Recorder cb = new Recorder();
		GTPushConfig.init(app, cb);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return cb.last() != null;
			}
		});
		assertEquals("error:onFailure", cb.last());
	}

	@Test
	public void startChainStartsTheService() throws Exception {
		GTPushConfig.startPushService(app);
		shadowOf(Looper.getMainLooper()).idle();
		Intent start = fireAlarm();
		assertEquals(GTPushConfig.PUSH_ACTION_START, start.getAction());
		Intent started = shadowOf(app).getNextStartedService();
		assertEquals(GTPushService.class.getName(), started.getComponent().getClassName());
	}

	@Test
	public void bootStartsTheChain() throws Exception {
		app.sendBroadcast(new Intent("android.intent.action.BOOT_COMPLETED"));
		shadowOf(Looper.getMainLooper()).idle();
		Intent prepare = fireAlarm();
		assertEquals(GTPushConfig.PUSH_ACTION_PREPARE, prepare.getAction());
		assertEquals(GTPushConfig.PUSH_ACTION_START, fireAlarm().getAction());
	}

	private String connect() throws Exception {
		final String id = pushId();
		service = Robolectric.buildService(GTPushService.class).create();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return server.isOnline(id) && GTPushService.pushState == GTPushService.GET_MESSAGE_START;
			}
		});
		return id;
	}

	@Test
	public void serviceRegistersReceivesAcknowledgesAndBeats() throws Exception {
		String id = connect();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return serviceAlarm(GTPushService.GET_MESSAGE_CHECK) != null;
			}
		});
		final PendingIntent firstWait = serviceAlarm(GTPushService.GET_MESSAGE_CHECK).operation;
		final String mid = server.queue(id, "1", "活动", "新活动开始了", "", "http://127.0.0.1/event");
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return server.receipts.contains(mid);
			}
		});
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		assertEquals(1, shadowOf(nm).getAllNotifications().size());
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				String r = server.reports.toString();
				return r.contains("/v1/push/send?") && r.contains("/receive.php?") && r.contains("taskid=t" + mid);
			}
		});

		// the next message wait times out: its alarm (not the first wait's) makes the service beat, and the server answers
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				ShadowAlarmManager.ScheduledAlarm next = serviceAlarm(GTPushService.GET_MESSAGE_CHECK);
				return GTPushService.pushState == GTPushService.GET_MESSAGE_START && next != null && next.operation != firstWait;
			}
		});
		fire(serviceAlarm(GTPushService.GET_MESSAGE_CHECK));
		service.withIntent(shadowOf(app).getNextStartedService()).startCommand(0, 2);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return server.heartbeats.get() == 1 && GTPushService.pushState == GTPushService.GET_MESSAGE_START;
			}
		});
	}

	@Test
	public void serverGoneSchedulesARestart() throws Exception {
		connect();
		server.stopTcp();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return serviceAlarm(GTPushService.START_CONNECT) != null;
			}
		});
		assertEquals(GTPushService.RESTART_CONNECT, GTPushService.pushState);
	}

	@Test
	public void serverInfoWithoutDataSchedulesARestart() throws Exception {
		server.emptyActive = true;
		pushId();
		service = Robolectric.buildService(GTPushService.class).create();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return serviceAlarm(GTPushService.START_CONNECT) != null;
			}
		});
		assertEquals(GTPushService.RESTART_CONNECT, GTPushService.pushState);
	}

	@Test
	public void connectivityChangeRestartsTheConnection() throws Exception {
		GTPushService.isStop = false;
		GTPushService.pushState = GTPushService.RESTART_CONNECT;
		new ConnectionChangeReceiver().onReceive(app, new Intent("android.net.conn.CONNECTIVITY_CHANGE"));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(GTPushService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
		assertTrue(GTPushService.isStop);
	}

	private Notification show(String type, String ext) {
		GTPushService.showPushMessage(app, new MessageModel("", "标题" + type, "内容" + type, "", type, ext, "t" + type));
		shadowOf(Looper.getMainLooper()).idle();
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		List<Notification> all = shadowOf(nm).getAllNotifications();
		return all.isEmpty() ? null : all.get(all.size() - 1);
	}

	private static void send(PendingIntent pi) throws Exception {
		pi.send();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void notificationClickOpensTheUrlOrTheAppAndClearResetsTheCount() throws Exception {
		Notification url = show("1", "http://127.0.0.1/news");
		assertEquals("标题1", url.tickerText.toString());
		send(url.contentIntent);
		Intent view = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("http://127.0.0.1/news", view.getDataString());

		Notification game = show("2", app.getPackageName());
		send(game.contentIntent);
		assertEquals(com.nornetia.gameplus.DemoActivity.class.getName(),
				shadowOf(app).getNextStartedActivity().getComponent().getClassName());

		Notification plain = show("0", "");
		assertEquals(1, plain.number);
		assertEquals(2, show("0", "").number);
		send(plain.deleteIntent);
		assertEquals(1, show("0", "").number);
	}

	@Test
	public void appMessageIsBroadcastToThePackage() throws Exception {
		GTPushService.showPushMessage(app, new MessageModel("", "t", "c", app.getPackageName(), "5", "{}", "t5"));
		Intent sent = shadowOf(app).getBroadcastIntents().get(shadowOf(app).getBroadcastIntents().size() - 1);
		assertEquals(GTPushConfig.getAppPushActionName(app), sent.getAction());
		assertEquals("t", ((MessageModel) sent.getSerializableExtra("message")).get_t());
	}

	@Test
	public void imageMessageIsDownloadedAndShownInAWindow() throws Exception {
		android.graphics.Bitmap bmp = android.graphics.Bitmap.createBitmap(8, 8, android.graphics.Bitmap.Config.ARGB_8888);
		java.io.ByteArrayOutputStream png = new java.io.ByteArrayOutputStream();
		bmp.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, png);
		server.files.put("ad.png", png.toByteArray());
		String url = Config.PUSH_DOMAIN + "/files/ad.png";
		GTPushService.showPushMessage(app, new MessageModel("", "广告", url, "", "3", "http://127.0.0.1/ad", "t3"));
		final java.io.File file = new java.io.File(Config.FILE_PUSH_IMG, com.belvatro.android.gt.sdk.push.util.MD5Util.md5(url));
		final android.view.WindowManager wm = (android.view.WindowManager) app.getSystemService(Context.WINDOW_SERVICE);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return file.length() == png.size() && !((org.robolectric.shadows.ShadowWindowManagerImpl) org.robolectric.shadow.api.Shadow.extract(wm)).getViews().isEmpty();
			}
		});
		android.view.View window = ((org.robolectric.shadows.ShadowWindowManagerImpl) org.robolectric.shadow.api.Shadow.extract(wm)).getViews().get(0);
		android.widget.ImageView img = (android.widget.ImageView) window.findViewById(
				com.belvatro.android.gt.sdk.push.util.ResourceUtil.getId(app, "gl_img"));
		assertNotNull(img.getDrawable());
		img.performClick();
		assertEquals("http://127.0.0.1/ad", shadowOf(app).getNextStartedActivity().getDataString());
		assertTrue(((org.robolectric.shadows.ShadowWindowManagerImpl) org.robolectric.shadow.api.Shadow.extract(wm)).getViews().isEmpty());
	}

	@Test
	public void pagesMessageOpensGTPushActivityWithPaging() throws Exception {
		Notification first = show("4", "{\"url\":\"http://127.0.0.1/p1\",\"pop\":\"0\"}");
		show("4", "{\"url\":\"http://127.0.0.1/p2\",\"pop\":\"0\"}");
		send(first.contentIntent);
		Intent pages = shadowOf(app).getNextStartedActivity();
		assertEquals(GTPushActivity.class.getName(), pages.getComponent().getClassName());
		GTPushActivity act = Robolectric.buildActivity(GTPushActivity.class, pages).setup().get();
		android.webkit.WebView web = (android.webkit.WebView) act.findViewById(
				com.belvatro.android.gt.sdk.push.util.ResourceUtil.getId(act, "gl_push_webview"));
		android.widget.TextView count = (android.widget.TextView) act.findViewById(
				com.belvatro.android.gt.sdk.push.util.ResourceUtil.getId(act, "gl_push_pages"));
		assertEquals("2/2", count.getText().toString());
		assertEquals("http://127.0.0.1/p1", shadowOf(web).getLastLoadedUrl());
		assertEquals(act, shadowOf(web).getJavascriptInterface("gameplus"));
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://example.org/next");
		assertEquals(null, shadowOf(web).getJavascriptInterface("gameplus"));
		act.findViewById(com.belvatro.android.gt.sdk.push.util.ResourceUtil.getId(act, "gl_btn_left")).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("1/2", count.getText().toString());
		assertEquals("http://127.0.0.1/p2", shadowOf(web).getLastLoadedUrl());
		assertEquals(act, shadowOf(web).getJavascriptInterface("gameplus"));
		act.closeWindow();
		assertTrue(act.isFinishing());
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return server.reports.toString().contains("/v1/push/action?");
			}
		});
		assertEquals(1, GTPushFileUtil.readRtfFile(app.getPackageName()).split("\t\n").length);
	}

	@Test
	public void fileUtilReadsChineseAcrossChunkEdges() {
		StringBuilder text = new StringBuilder("a");
		for (int i = 0; i < 700; i++) {
			text.append("推送");
		}
		String path = new java.io.File(Config.FILE_PUSH, "utf8").getAbsolutePath();
		assertTrue(FileUtil.writeFile(path, text.toString()));
		assertEquals(text.toString(), FileUtil.readFile(path));
		assertFalse(FileUtil.writeFile(path + "/under-a-file", "x"));
	}

	@Test
	public void messageFramesRoundTrip() throws Exception {
		byte[] register = com.belvatro.android.gt.sdk.push.util.MessageUtil.spellRegisterMsg("cid", "tok", "123");
		assertEquals("0021", new String(register, 1, 4));
		byte[] push = ("\u0002" + "0000" + "0002" + "77\u0003{\"_t\":\"标题\",\"_tp\":\"1\",\"_tid\":\"t1\"}\u0004")
				.getBytes("UTF-8");
		System.arraycopy(String.format("%04d", push.length).getBytes(), 0, push, 1, 4);
		assertEquals(com.belvatro.android.gt.sdk.push.util.MessageUtil.MESSAGE_TYPE_PUSH,
				com.belvatro.android.gt.sdk.push.util.MessageUtil.readMessageType(push));
		MessageModel m = com.belvatro.android.gt.sdk.push.util.MessageUtil.readMessage(push);
		assertEquals("77", m.getMessageid());
		assertEquals("标题", m.get_t());
		push[2] = '9';
		assertEquals(com.belvatro.android.gt.sdk.push.util.MessageUtil.MESSAGE_TYPE_ERROR,
				com.belvatro.android.gt.sdk.push.util.MessageUtil.readMessageType(push));
	}
}
