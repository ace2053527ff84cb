package com.nornetia.gameplus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.nornetia.gameplus.config.Config;
import com.nornetia.gameplus.impl.PayActivity;
import com.nornetia.gameplus.model.LoginInfoModel;
import com.nornetia.gameplus.model.OrderModel;
import com.nornetia.gameplus.util.ResourceUtil;
import com.nornetia.gameplus.util.SharedPreferencesUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/**
 * Drives DemoActivity's buttons against the per-test server and checks the outcome through toasts,
 * server records and started intents.
 */
public class DemoActivityTest extends GamePlusTestBase {

	/**
	 * setup() runs create, start and resume, so the activity's startup work, including the device
	 * report, has begun when this returns.
	 */
	private Activity launch() throws Exception {
		Activity act = Robolectric.buildActivity(DemoActivity.class).setup().get();
		return act;
	}

	private void click(Activity act, String id) {
		act.findViewById(ResourceUtil.getId(act, id)).performClick();
	}

	/**
	 * Blocks until the server has recorded a request to the given path.
	 */
	private void waitForCall(final String path) throws Exception {
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return server.calls.contains(path);
			}
		});
	}

	@Test
	public void initReportsTheDeviceOnceThenActivateSaysAlreadyActive() throws Exception {
		final Activity act = launch();
		// Both the server record and the stored flag must hold before clicking; otherwise the
		// click could race the startup report and get a different answer.
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return server.isActivated(GamePlus.getDeviceId(act))
						&& SharedPreferencesUtil.getSharedPreferencesValue(act, "KEY_ACTIVATOR_FLAG", false);
			}
		});
		click(act, "gl_btn_activate");
		waitForToast("激活失败 已激活");
	}

	@Test
	public void activateReportsAgainWhenTheFirstReportFailed() throws Exception {
		// The queued failure is taken by the startup report, so the button press is the second
		// attempt and succeeds.
		server.failNext("/v1/account/active", "服务器忙");
		Activity act = launch();
		// The click must come after the failed startup report; clicked earlier, the button itself
		// would take the queued failure.
		waitForCall("/v1/account/active");
		click(act, "gl_btn_activate");
		waitForToast("激活成功 ");
		assertTrue(server.isActivated(GamePlus.getDeviceId(act)));
	}

	@Test
	public void activateShowsTheServerError() throws Exception {
		// Two failures are queued: the first goes to the startup report, the second to the button,
		// so the toast shows the second message.
		server.failNext("/v1/account/active", "服务器忙");
		server.failNext("/v1/account/active", "设备信息错误");
		Activity act = launch();
		waitForCall("/v1/account/active");
		click(act, "gl_btn_activate");
		waitForToast("请求出错 设备信息错误");
	}

	@Test
	public void deviceIdToast() throws Exception {
		Activity act = launch();
		click(act, "gl_btn_getDeviceId");
		waitForToast(GamePlus.getDeviceId(act));
	}

	@Test
	public void configurationQueriesShowTheServerData() throws Exception {
		Activity act = launch();
		click(act, "gl_btn_getareaconfig");
		// The expected text is the server data serialized through org.json, the same form the
		// toast shows.
		waitForToast(new org.json.JSONArray(server.areaList).toString());
		click(act, "gl_btn_getproductconfig");
		waitForToast(new org.json.JSONArray(server.productList).toString());
		click(act, "gl_btn_getupdateurl");
		waitForToast(new org.json.JSONObject(server.packageUrl).toString());
		// The failure is queued only after the successful queries, so it hits just this next area
		// request.
		server.failNext("/v1/basic/getAreaList", "区服维护中");
		click(act, "gl_btn_getareaconfig");
		waitForToast("区服维护中");
	}

	@Test
	public void getTicketOpensTheTicketUrl() throws Exception {
		final Activity act = launch();
		click(act, "gl_btn_getticket");
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return !server.tickets.isEmpty();
			}
		});
		// Only one ticket is issued in this test, so the first entry is the one the callback
		// received.
		String ticket = server.tickets.get(0);
		waitForToast("获取票据成功:ticket=" + ticket);
		// the callback posts the toast, then opens the page on its own thread
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return shadowOf(act).peekNextStartedActivity() != null;
			}
		});
		Intent view = shadowOf(act).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("https://api.demo.example/v1/account/demoLogin?ticket=" + ticket, view.getData().toString());
	}

	@Test
	public void logoutClearsTheStoredLogin() throws Exception {
		Activity act = launch();
		LoginInfoModel m = new LoginInfoModel();
		m.setUserid("u1");
		m.setPhone("+86-13800000000");
		m.setAutokey("k");
		m.setTicket("t");
		// A login is stored first so logout has something to clear.
		GamePlus.setLoginInfo(act, m);
		click(act, "gl_btn_logout");
		waitForToast("注销成功 ");
		assertFalse(GamePlus.isLogin(act));
		// After logout the stored userid reads back as an empty string, not null.
		assertEquals("", GamePlus.getLoginInfo(act).getUserid());
		TextView info = (TextView) act.findViewById(ResourceUtil.getId(act, "gl_user_info"));
		// The label is redrawn with every field empty; the full-width colons match the demo's own
		// text.
		assertEquals("用户信息：\nphone：\nuserid：\nticket：", info.getText().toString());
	}

	@Test
	public void payNeedsATokenThenReportsTheStatusWhenThePayScreenCloses() throws Exception {
		Activity act = launch();
		click(act, "gl_btn_pay");
		// Before any handshake there is no token, so pay refuses and asks for a login.
		waitForToast("请您先登录。");

		handshake(act);
		// The market code is set before pay so the order carries channel G13.
		click(act, "gl_btn_setmarketcode");
		click(act, "gl_btn_pay");
		Intent pay = shadowOf(act).getNextStartedActivity();
		assertEquals(PayActivity.class.getName(), pay.getComponent().getClassName());
		OrderModel order = (OrderModel) pay.getSerializableExtra("orderData");
		assertEquals("order12345", order.getOrderid());
		assertEquals("p0001", order.getProductid());
		assertEquals("G13", order.getChannel());
		// The order is marked paid before the pay screen closes, so the status query on close
		// answers paid.
		server.markPaid(Config.TOKEN);
		PayActivity page = Robolectric.buildActivity(PayActivity.class, pay).setup().get();
		// The pay page's WebView is expected as the first child of the content view.
		WebView web = (WebView) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
		// A page-side window close arrives through the chrome client and must finish the pay
		// activity.
		shadowOf(web).getWebChromeClient().onCloseWindow(web);
		assertTrue(page.isFinishing());
		waitForToast("购买成功。");
	}

	@Test
	public void payReportsUnpaidUntilTheOrderIsPaid() throws Exception {
		Activity act = launch();
		handshake(act);
		final Map<String, Object> result = new HashMap<String, Object>();
		GamePlus.my_payInGame(act, "o2", "1", "p0001", "x", new com.nornetia.gameplus.callback.PayCallback() {
			public void callback(int code, String message, Map<String, String> values) {
				result.put("code", code);
				result.put("orderid", values.get("orderid"));
			}
		});
		Intent pay = shadowOf(act).getNextStartedActivity();
		// The pay screen is closed without markPaid, so the status check answers -2 (unpaid).
		Robolectric.buildActivity(PayActivity.class, pay).setup().get().finish();
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return result.containsKey("code");
			}
		});
		assertEquals(-2, result.get("code"));
		assertEquals("o2", result.get("orderid"));
	}

	@Test
	public void gameAreaIsReportedForTheLoggedInUser() throws Exception {
		Activity act = launch();
		LoginInfoModel m = new LoginInfoModel();
		m.setUserid("u7");
		GamePlus.setLoginInfo(act, m);
		// The area report carries the userid of the stored login.
		GamePlus.my_setGameArea(act, "3区");
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return !server.areaReports.isEmpty();
			}
		});
		assertEquals("3区", server.areaReports.get(0).get("area"));
		assertEquals("u7", server.areaReports.get(0).get("userid"));
		GamePlus.setLoginInfo(act, null);
	}

	@Test
	public void crashReportIsSent() throws Exception {
		// A one-element array so the anonymous handler can write to it.
		final Throwable[] passedOn = new Throwable[1];
		Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
		// This handler is installed before launch, so the SDK's handler, installed during launch,
		// passes the crash on to it.
		Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
			public void uncaughtException(Thread t, Throwable e) {
				passedOn[0] = e;
			}
		});
		try {
			launch();
			// The '&' and '=' in the message check that the report sends it as one field: no
			// separate "mode" key may appear.
			RuntimeException crash = new RuntimeException("bad save slot=3&mode=2");
			Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), crash);
			waitUntil(new Callable<Boolean>() {
				public Boolean call() {
					return !server.crashReports.isEmpty();
				}
			});
			assertTrue(server.crashReports.get(0).get("error_info").startsWith("bad save slot=3&mode=2"));
			assertFalse(server.crashReports.get(0).containsKey("mode"));
			assertEquals("android", server.crashReports.get(0).get("system_type"));
			assertEquals(crash, passedOn[0]);
		} finally {
			// Restored in finally so later tests don't keep the chained handler.
			Thread.setDefaultUncaughtExceptionHandler(before);
		}
	}
}
