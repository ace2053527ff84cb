package com.quararex.gsk;

import static com.nornetia.gameplus.GamePlusTestBase.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Base64;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.alipay.android.app.AlipayClient;
import com.belvatro.android.gt.sdk.push.util.MD5Util;
import com.belvatro.android.gt.sdk.share.util.ResourceHelper;
import com.quararex.gsk.api.GskWebApi;
import com.quararex.gsk.ui.WebViewGsk;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class GskWebApiTest {

	private ActivityController<WebViewGsk> controller;
	private WebViewGsk page;
	private WebView web;
	private GskWebApi api;

	@Before
	public void open() {
		controller = Robolectric.buildActivity(WebViewGsk.class,
				new Intent(Intent.ACTION_VIEW, Uri.parse("file:///android_asset/agreement.html"))).setup();
		page = controller.get();
		// The WebView is the first child of the first child of the content view, so a layout
		// change breaks this lookup.
		web = (WebView) ((android.view.ViewGroup) ((android.view.ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0);
		// This is the object the page itself calls through the name JS_INTERFACE_NAME.
		api = (GskWebApi) shadowOf(web).getJavascriptInterface(WebViewGsk.JS_INTERFACE_NAME);
	}

	@After
	public void close() {
		// The paid flag is static, so it is reset to leave the next test unpaid.
		AlipayClient.setPaid(false);
		controller.destroy();
	}

	/** The JavaScript the bridge ran last. */
	private String js() {
		// The bridge posts its javascript: loads to the main looper, so the looper is drained
		// before the last URL is read.
		shadowOf(Looper.getMainLooper()).idle();
		return shadowOf(web).getLastLoadedUrl();
	}

	/**
	 * Polls for callbacks that do not arrive within one looper pass.
	 */
	private void waitForJs(final String expected) throws Exception {
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return expected.equals(js());
			}
		});
	}

	@Test
	public void loadsItsUrlAndRsaRoundTrip() throws Exception {
		assertEquals("file:///android_asset/agreement.html", js());
		KeyPairGenerator gen = KeyPairGenerator.getInstance("RSA");
		gen.initialize(1024);
		KeyPair pair = gen.generateKeyPair();
		String pub = Base64.encodeToString(pair.getPublic().getEncoded(), Base64.NO_WRAP);
		String priv = Base64.encodeToString(pair.getPrivate().getEncoded(), Base64.NO_WRAP);
		String secret = api.rsaEncrypt(pub, "密码123");
		assertEquals("密码123", api.rsaDecrypt(priv, secret));
		// Failures return an empty string rather than throwing, and this includes decrypting with
		// the public key.
		assertEquals("", api.rsaEncrypt("not a key", "x"));
		assertEquals("", api.rsaDecrypt(pub, secret));
	}

	@Test
	public void storeAndLoadingOverlay() {
		api.setValue("uid", "42");
		assertEquals("42", api.getValue("uid"));
		// An unknown key reads as "", not null.
		assertEquals("", api.getValue("none"));
		View overlay = page.findViewById(ResourceHelper.id2id(page, "youyun_loading_image"));
		// Visibility is switched on the overlay's parent, so the parent is the view checked.
		assertEquals(View.GONE, ((View) overlay.getParent()).getVisibility());
		api.setLoadingEnable(true);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(overlay.isShown());
		api.setLoadingEnable(false);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.GONE, ((View) overlay.getParent()).getVisibility());
	}

	private TouchMatrixActivity openPanel() {
		api.showPwdPanel("onPwd");
		api.setPwdPanelTitle("设置密码");
		api.setPwdPanelTip("请绘制手势");
		api.setPwdPanelMessage("至少连接4个点");
		api.setPwdPanelFooter("<a href=\"http://127.0.0.1/forgot\">忘记手势</a>");
		api.showBackInPwdPanel(1);
		// All setters run before the panel activity is built from this intent, and patternPanel
		// expects the built panel to show every one of them.
		Intent i = shadowOf(page).getNextStartedActivity();
		assertEquals(TouchMatrixActivity.class.getName(), i.getComponent().getClassName());
		return Robolectric.buildActivity(TouchMatrixActivity.class, i).setup().get();
	}

	private static String text(TouchMatrixActivity a, String id) {
		return ((TextView) a.findViewById(ResourceHelper.id2id(a, id))).getText().toString();
	}

	/** Draws through the points (0-8 of the 3x3 grid) with one touch. */
	private static void draw(View matrix, int... points) {
		// A 300x300 layout makes each grid cell 100 pixels wide.
		matrix.layout(0, 0, 300, 300);
		long t = SystemClock.uptimeMillis();
		for (int i = 0; i < points.length; i++) {
			// Point p sits at the centre of its cell, so point 5 is at (250, 150).
			float x = 50 + 100 * (points[i] % 3);
			float y = 50 + 100 * (points[i] / 3);
			// The first point goes down and each later point moves, so the whole pattern is one
			// gesture that ends with the UP below.
			matrix.dispatchTouchEvent(MotionEvent.obtain(t, t, i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, x, y, 0));
		}
		matrix.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 0, 0, 0));
	}

	@Test
	public void patternPanel() throws Exception {
		TouchMatrixActivity panel = openPanel();
		assertEquals("设置密码", text(panel, "txt_title"));
		assertEquals("请绘制手势", text(panel, "txt_tip"));
		assertEquals("至少连接4个点", text(panel, "txt_message"));
		// The footer HTML is rendered, so only the link text is left.
		assertEquals("忘记手势", text(panel, "txt_footer"));
		assertEquals(View.VISIBLE, panel.findViewById(ResourceHelper.id2id(panel, "btn_back")).getVisibility());
		View matrix = panel.findViewById(ResourceHelper.id2id(panel, "touch_matrix"));

		draw(matrix, 0, 1, 2, 5, 8);
		// An accepted pattern reports 0 and the MD5 of its point digits in drawn order. Here
		// 0,1,2,5,8 gives "01258".
		assertEquals("javascript:onPwd(0,\"" + MD5Util.md5("01258") + "\")", js());
		draw(matrix, 0, 4);
		// Two points are rejected with code 1 and an empty hash.
		assertEquals("javascript:onPwd(1,\"\")", js());

		api.showErrorInPwdPanel("密码错误", "还可以再试2次");
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("密码错误", text(panel, "txt_tip"));
		assertEquals("还可以再试2次", text(panel, "txt_message"));
		api.closePwdPanel();
		// Closing the panel finishes its activity.
		assertTrue(panel.isFinishing());
	}

	@Test
	public void backKeyGoesToThePage() {
		api.listenBackKeyClick("onBack");
		page.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals("javascript:onBack()", js());
	}

	@Test
	public void alipayAnswersUnpaidUntilPaid() throws Exception {
		assertEquals(0, api.hasAlipayClient());
		PackageInfo alipay = new PackageInfo();
		alipay.packageName = "com.alipay.android.app";
		shadowOf(page.getPackageManager()).installPackage(alipay);
		assertEquals(1, api.hasAlipayClient());
		api.goAlipay("order=1", "onPay");
		// While unpaid, the client answers 6001. After setPaid(true), it answers 0.
		waitForJs("javascript:onPay(6001, \"用户中途取消\")");
		AlipayClient.setPaid(true);
		api.goAlipay("order=1", "onPay");
		waitForJs("javascript:onPay(0, \"支付成功\")");
	}

	/** The phone's SMS store, holding what a test writes into it. */
	public static class Sms extends ContentProvider {
		/**
		 * The field is static, so the provider that Robolectric creates and the test share one
		 * store. Rows are never cleared.
		 */
		static final MatrixCursor rows = new MatrixCursor(new String[] { "address", "body", "date" });

		public boolean onCreate() {
			return true;
		}

		/**
		 * Only the last inserted row is returned, with its values in address, body, date order.
		 * The projection must therefore list three columns in that order.
		 */
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			MatrixCursor newest = new MatrixCursor(projection);
			if (rows.moveToLast()) {
				newest.addRow(new Object[] { rows.getString(0), rows.getString(1), rows.getString(2) });
			}
			return newest;
		}

		public Uri insert(Uri uri, ContentValues v) {
			rows.addRow(new Object[] { v.getAsString("address"), v.getAsString("body"), v.getAsString("date") });
			// Anything observing this URI learns of the new row from this notice.
			getContext().getContentResolver().notifyChange(uri, null);
			return uri;
		}

		public String getType(Uri uri) {
			return null;
		}

		public int delete(Uri uri, String s, String[] a) {
			return 0;
		}

		public int update(Uri uri, ContentValues v, String s, String[] a) {
			return 0;
		}
	}

	private void sms(String body) {
		ContentValues v = new ContentValues();
		v.put("address", "10690000");
		v.put("body", body);
		v.put("date", "1700000000000");
		page.getContentResolver().insert(Uri.parse("content://sms/inbox"), v);
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void smsRunsTheCallbackUntilStopped() {
		Robolectric.setupContentProvider(Sms.class, "sms");
		api.startGetSMS("onSms");
		shadowOf(Looper.getMainLooper()).idle();
		sms("验证码 123456");
		assertEquals("javascript:onSms(\"10690000\",\"验证码 123456\",\"1700000000000\")", js());
		api.stopGetSMS();
		shadowOf(Looper.getMainLooper()).idle();
		sms("验证码 654321");
		// After stopGetSMS, a new message leaves the last callback unchanged.
		assertEquals("javascript:onSms(\"10690000\",\"验证码 123456\",\"1700000000000\")", js());
	}
}
