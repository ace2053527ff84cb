package com.r2s;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.widget.TextView;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREExtension;
import com.adobe.fre.FREObject;
import com.nornetia.gameplus.DemoActivity;
import com.nornetia.gameplus.GamePlus;
import com.nornetia.gameplus.GamePlusTestBase;
import com.nornetia.gameplus.config.Config;
import com.nornetia.gameplus.impl.LoginDialog;
import com.nornetia.gameplus.impl.PayActivity;
import com.nornetia.gameplus.model.LoginInfoModel;
import com.nornetia.gameplus.util.ResourceUtil;
import com.r2s.extension.android.meiyu.MyExtension;
import com.r2s.zooane.android.AS3Extension;
import com.r2s.zooane.android.ZooWebview;

import java.util.concurrent.Callable;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The AIR runtime's part: each extension creates its context, which gets the Activity, and its
 * functions are called by name.
 */
public class AirExtensionsTest extends GamePlusTestBase {

	private Activity act;

	/**
	 * Each call builds a fresh Activity into act, and the context gets it before any function is
	 * called.
	 */
	private FREContext context(FREExtension ext) {
		act = Robolectric.buildActivity(Activity.class).setup().get();
		ext.initialize();
		FREContext ctx = ext.createContext("");
		ctx.setActivity(act);
		return ctx;
	}

	/**
	 * Each string becomes an FREObject, and the function is looked up by its registered name.
	 */
	static FREObject call(FREContext ctx, String name, String... args) throws Exception {
		FREObject[] objs = new FREObject[args.length];
		for (int i = 0; i < args.length; i++) {
			objs[i] = FREObject.newObject(args[i]);
		}
		return ctx.getFunctions().get(name).call(ctx, objs);
	}

	/**
	 * Only the newest event counts, so an earlier event with the same code does not end the wait.
	 * The result holds the code and then the level.
	 */
	static String[] waitForEvent(final FREContext ctx, final String code) throws Exception {
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return last(ctx) != null && code.equals(last(ctx)[0]);
			}
		});
		return last(ctx);
	}

	static String[] last(FREContext ctx) {
		// The event list is read under its own lock, the same lock UpdateTest takes.
		synchronized (ctx.events) {
			return ctx.events.isEmpty() ? null : ctx.events.get(ctx.events.size() - 1);
		}
	}

	@After
	public void closeDialogs() {
		// The flag is static and outlives a test, so it is cleared to keep one test's login state
		// out of the next.
		LoginDialog.hasShowDialog = false;
	}

	@Test
	public void meiyuLoginLogoutAndGameArea() throws Exception {
		final FREContext ctx = context(new MyExtension());
		call(ctx, "SNS_Init", "1000");
		// SNS_Init stores the app id in static configuration.
		assertEquals("1000", Config.APP_ID);
		// The account holds the phone with its country prefix, but the dialog takes only the local
		// number. The login event reports the prefixed form.
		String userid = server.addAccount("+86-13800000002", "secret1");

		call(ctx, "SNS_Login");
		Dialog d = ShadowDialog.getLatestDialog();
		assertTrue(d instanceof LoginDialog);
		((TextView) d.findViewById(ResourceUtil.getId(act, "gl_edit_login_phone"))).setText("13800000002");
		((TextView) d.findViewById(ResourceUtil.getId(act, "gl_edit_login_pw"))).setText("wrong99");
		d.findViewById(ResourceUtil.getId(act, "gl_btn_login_submit")).performClick();
		// A wrong password gives a login-fail event at level "-1".
		assertEquals("-1", waitForEvent(ctx, "SNS_EVENT_LOGIN_FAIL")[1]);
		((TextView) d.findViewById(ResourceUtil.getId(act, "gl_edit_login_pw"))).setText("secret1");
		d.findViewById(ResourceUtil.getId(act, "gl_btn_login_submit")).performClick();
		JSONObject login = new JSONObject(waitForEvent(ctx, "SNS_EVENT_LOGIN")[1]);
		assertEquals(userid, login.getString("userid"));
		assertEquals("+86-13800000002", login.getString("phone"));

		call(ctx, "SNS_SetGameArea", "2区");
		// The area report reaches the server asynchronously.
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return !server.areaReports.isEmpty();
			}
		});
		assertEquals("2区", server.areaReports.get(0).get("area"));

		call(ctx, "SNS_Logout");
		assertEquals("0", waitForEvent(ctx, "SNS_EVENT_LOGOUT")[1]);
		assertFalse(GamePlus.isLogin(act));
	}

	@Test
	public void meiyuPaymentFailsWhileUnpaidAndSucceedsOncePaid() throws Exception {
		final FREContext ctx = context(new MyExtension());
		call(ctx, "SNS_Init", "1000");
		handshake(act);
		LoginInfoModel m = new LoginInfoModel();
		m.setUserid("u5");
		GamePlus.setLoginInfo(act, m);
		// The first pass runs unpaid and must fail. markPaid then lets the second pass succeed.
		for (int paid = 0; paid < 2; paid++) {
			call(ctx, "SNS_Payment", "o9", "1", "p0001", "ext");
			Intent pay = shadowOf(act).getNextStartedActivity();
			assertEquals(PayActivity.class.getName(), pay.getComponent().getClassName());
			// Finishing the pay activity is what makes the extension report the result.
			Robolectric.buildActivity(PayActivity.class, pay).setup().get().finish();
			if (paid == 0) {
				waitForEvent(ctx, "SNS_EVENT_PAY_FAILD");
				// The server is told the order is paid under the token that handshake set.
				server.markPaid(Config.TOKEN);
			}
		}
		JSONObject order = new JSONObject(waitForEvent(ctx, "SNS_EVENT_PAY_SUCCESS")[1]);
		assertEquals("o9", order.getString("orderid"));
		assertEquals("u5", order.getString("userid"));
	}

	@Test
	public void meiyuRestartFinishesAndStartsTheLaunchIntent() throws Exception {
		FREContext ctx = context(new MyExtension());
		call(ctx, "SNS_Restart");
		assertTrue(act.isFinishing());
		assertEquals(DemoActivity.class.getName(), shadowOf(act).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void zooaneDeviceFunctions() throws Exception {
		FREContext ctx = context(new AS3Extension());
		shadowOf((android.telephony.TelephonyManager) act.getSystemService(Activity.TELEPHONY_SERVICE)).setDeviceId("860000000000001");
		assertEquals("860000000000001", call(ctx, "getIMEI").getAsString());
		// Without the phone-state permission, getIMEI returns null instead of an object.
		shadowOf((android.telephony.TelephonyManager) act.getSystemService(Activity.TELEPHONY_SERVICE)).setReadPhoneStatePermission(false);
		assertEquals(null, call(ctx, "getIMEI"));
		JSONObject info = new JSONObject(call(ctx, "GetDeviceInfo").getAsString());
		assertEquals(android.os.Build.MODEL, info.getString("MODEL"));
		assertEquals(android.os.Build.VERSION.RELEASE, info.getString("VERSIONRELEASE"));

		call(ctx, "openAPK", "http://127.0.0.1/game.apk");
		assertEquals("http://127.0.0.1/game.apk", shadowOf(act).getNextStartedActivity().getData().toString());
		// SendSMSTO opens the composer with the body filled in, rather than sending.
		call(ctx, "SendSMSTO", "10086", "hello");
		Intent sms = shadowOf(act).getNextStartedActivity();
		assertEquals("smsto:10086", sms.getData().toString());
		assertEquals("hello", sms.getStringExtra("sms_body"));
		call(ctx, "CallPhone", "10010");
		Intent tel = shadowOf(act).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, tel.getAction());
		assertEquals("tel:10010", tel.getData().toString());
		call(ctx, "showMSG", "你好");
		assertEquals("你好", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void zooaneDialogButtonsDispatchTheirEvents() throws Exception {
		FREContext ctx = context(new AS3Extension());
		call(ctx, "showDIALOG", "标题", "内容", "确定", "取消");
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// OK dispatches level "1", and cancel dispatches "2".
		assertEquals("1", waitForEvent(ctx, "ZOOANE_DIAG_OK")[1]);
		call(ctx, "showDIALOG", "标题", "内容", "确定", "取消");
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		assertEquals("2", waitForEvent(ctx, "ZOOANE_DIAG_CANCEL")[1]);
	}

	/** The phone's contacts provider, holding the rows a test puts in it. */
	public static class Contacts extends android.content.ContentProvider {
		/**
		 * The rows are static, so rows added after the first query show up in the next one.
		 */
		static final MatrixCursor rows = new MatrixCursor(new String[] {
				ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, ContactsContract.CommonDataKinds.Phone.NUMBER });

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			MatrixCursor copy = new MatrixCursor(projection);
			for (rows.moveToFirst(); !rows.isAfterLast(); rows.moveToNext()) {
				copy.addRow(new Object[] { rows.getString(0), rows.getString(1) });
			}
			return copy;
		}

		public boolean onCreate() {
			return true;
		}

		public String getType(Uri uri) {
			return null;
		}

		public Uri insert(Uri uri, android.content.ContentValues values) {
			return null;
		}

		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		public int update(Uri uri, android.content.ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	@Test
	public void zooaneContacts() throws Exception {
		FREContext ctx = context(new AS3Extension());
		Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
		// An empty provider gives an empty JSON array.
		assertEquals(0, new JSONArray(call(ctx, "GetContacts").getAsString()).length());
		Contacts.rows.addRow(new Object[] { "张三", "13900000000" });
		JSONArray contacts = new JSONArray(call(ctx, "GetContacts").getAsString());
		assertEquals(1, contacts.length());
		assertEquals("张三", contacts.getJSONObject(0).getString("name"));
		assertEquals("13900000000", contacts.getJSONObject(0).getString("number"));
	}

	@Test
	public void zooaneWebPageShowsTheUrlAndDispatchesItsClose() throws Exception {
		FREContext ctx = context(new AS3Extension());
		call(ctx, "OpenWebPage", "http://127.0.0.1/page.html", "VERTICAL");
		Dialog page = ShadowDialog.getLatestDialog();
		assertTrue(page instanceof ZooWebview && page.isShowing());
		page.dismiss();
		assertEquals("1", waitForEvent(ctx, "ZOOWEBVIEW_COLOSED")[1]);
	}

	@Test
	public void gpushIdAndAppMessages() throws Exception {
		stubs.server.PushServer push = new stubs.server.PushServer();
		// Push is pointed at a local server, and the stored id is deleted so the first init has to
		// obtain a new one.
		com.belvatro.android.gt.sdk.push.config.Config.PUSH_DOMAIN = push.start();
		com.belvatro.android.gt.sdk.push.config.Config.FILE_PUSH_ID.delete();
		try {
			final FREContext ctx = context(new com.r2s.extension.gpush.GPushFREExtension());
			call(ctx, "Gpush_Init", "app1");
			String id = waitForEvent(ctx, "GPUSH_CLIENTID_HAS_UPDATE")[1];
			assertEquals(id, call(ctx, "Gpush_GetPushId").getAsString());
			// A second init with the id already stored reports NO_UPDATE with the same id.
			call(ctx, "Gpush_Init", "app1");
			assertEquals(id, waitForEvent(ctx, "GPUSH_CLIENTID_NO_UPDATE")[1]);

			com.belvatro.android.gt.sdk.push.model.MessageModel m = new com.belvatro.android.gt.sdk.push.model.MessageModel(
					"", "礼包", "领取礼包", act.getPackageName(), "5", "gift=1", "t9");
			call(ctx, "Gpush_ActivityStart");
			// In the foreground, a message arrives as an event. In the background, it becomes a
			// notification.
			call(ctx, "GPush_SetAppForeground", "true");
			com.belvatro.android.gt.sdk.push.GTPushService.showPushMessage(act, m);
			JSONObject msg = new JSONObject(waitForEvent(ctx, "GPUSH_RECEVICE_MESSAGE")[1]);
			assertEquals("礼包", msg.getString("title"));
			assertEquals("gift=1", msg.getString("ext"));

			call(ctx, "GPush_SetAppForeground", "false");
			com.belvatro.android.gt.sdk.push.GTPushService.showPushMessage(act, m);
			org.robolectric.shadows.ShadowLooper.idleMainLooper();
			android.app.NotificationManager nm = (android.app.NotificationManager) act.getSystemService(Activity.NOTIFICATION_SERVICE);
			assertEquals(1, shadowOf(nm).getAllNotifications().size());

			call(ctx, "Gpush_ActivityStop");
			// Stopping the activity unregisters the extension's receiver.
			assertFalse(receiverRegistered(com.r2s.extension.gpush.GPushFREExtension.mBroadcastReceiver));
		} finally {
			push.stop();
		}
	}

	private boolean receiverRegistered(android.content.BroadcastReceiver r) {
		for (org.robolectric.shadows.ShadowApplication.Wrapper w : shadowOf(act.getApplication()).getRegisteredReceivers()) {
			// Receivers are compared by identity.
			if (w.broadcastReceiver == r) {
				return true;
			}
		}
		return false;
	}
}
