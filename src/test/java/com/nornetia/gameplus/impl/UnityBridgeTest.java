package com.nornetia.gameplus.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.nornetia.gameplus.GamePlus;
import com.nornetia.gameplus.GamePlusTestBase;
import com.nornetia.gameplus.config.Assembly;
import com.nornetia.gameplus.config.Config;
import com.nornetia.gameplus.model.LoginInfoModel;
import com.nornetia.gameplus.util.ReflectorUtil;
import com.nornetia.gameplus.util.ResourceUtil;
import com.unity3d.player.UnityPlayer;

import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/**
 * Unity's part: the game calls Unity3d's static entries with its Activity and the name of the
 * game object that receives the answers.
 */
public class UnityBridgeTest extends GamePlusTestBase {

	/**
	 * The object name Unity answers are addressed to.
	 */
	private static final String GAME_OBJECT = "GameRoot";
	private Activity act;

	@Before
	public void game() throws Exception {
		// A static list of {object, method, JSON} entries, emptied so no earlier test's answers
		// remain.
		UnityPlayer.messages.clear();
		Unity3d.isFullscreen = false;
		Unity3d.isPortrait = false;
		act = Robolectric.buildActivity(Activity.class).setup().get();
		Unity3d.init(act, "1000");
		// The init answer is consumed here so later waits on GLInitialCallback see a fresh one.
		answer("GLInitialCallback");
	}

	@After
	public void closeDialogs() {
		LoginDialog.hasShowDialog = false;
	}

	/** Waits for the next message to the game object's method and returns its JSON. */
	private JSONObject answer(final String method) throws Exception {
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				synchronized (UnityPlayer.messages) {
					for (String[] m : UnityPlayer.messages) {
						if (m[1].equals(method)) {
							return true;
						}
					}
					return false;
				}
			}
		});
		synchronized (UnityPlayer.messages) {
			for (int i = 0; i < UnityPlayer.messages.size(); i++) {
				String[] m = UnityPlayer.messages.get(i);
				if (m[1].equals(method)) {
					UnityPlayer.messages.remove(i);
					return new JSONObject(m[2]);
				}
			}
		}
		throw new AssertionError();
	}

	@Test
	public void initAnswersCode0() throws Exception {
		Unity3d.init(act, "1000");
		assertEquals(0, answer("GLInitialCallback").getInt("code"));
		assertEquals("1000", Config.APP_ID);
	}

	@Test
	public void configurationQueriesAndAFailure() throws Exception {
		Unity3d.getAreaConfiguration(act, GAME_OBJECT);
		JSONObject areas = answer("GLGetAreaConfigurationCallback");
		assertEquals(0, areas.getInt("code"));
		assertEquals(new org.json.JSONArray(server.areaList).toString(), areas.getString("data"));
		Unity3d.getProductConfiguration(act, GAME_OBJECT);
		assertEquals(new org.json.JSONArray(server.productList).toString(),
				answer("GLGetProductConfigurationCallback").getString("data"));
		Unity3d.getGameUpdateUrl(act, GAME_OBJECT, "1.0");
		assertEquals(new JSONObject(server.packageUrl).toString(), answer("GLGetGameUpdateUrlCallback").getString("data"));
		server.failNext("/v1/basic/getProductList", "商品维护中");
		Unity3d.getProductConfiguration(act, GAME_OBJECT);
		JSONObject failed = answer("GLGetProductConfigurationCallback");
		// A server failure answers -1 with the server's message.
		assertEquals(-1, failed.getInt("code"));
		assertEquals("商品维护中", failed.getString("message"));
		// The receiver name passed with the calls is kept in a static field.
		assertEquals(GAME_OBJECT, Unity3dWrapper.unityMessageReceiver);
	}

	@Test
	public void getTicket() throws Exception {
		Unity3d.getTicket(act, GAME_OBJECT, "2", "0");
		JSONObject ticket = answer("GLGetTicketCallback");
		assertEquals(0, ticket.getInt("code"));
		assertEquals(server.tickets.get(0), ticket.getJSONObject("data").getString("ticket"));
	}

	@Test
	public void loginInTheDialogThenCloseAndLogout() throws Exception {
		String userid = server.addAccount("+86-13800000003", "secret1");
		Unity3d.login(act, GAME_OBJECT);
		// Login shows its dialog from a posted task, so the looper is idled first.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		Dialog d = ShadowDialog.getLatestDialog();
		((TextView) d.findViewById(ResourceUtil.getId(act, "gl_edit_login_phone"))).setText("13800000003");
		((TextView) d.findViewById(ResourceUtil.getId(act, "gl_edit_login_pw"))).setText("secret1");
		d.findViewById(ResourceUtil.getId(act, "gl_btn_login_submit")).performClick();
		JSONObject login = answer("GLLoginCallback");
		assertEquals(0, login.getInt("code"));
		assertEquals(userid, login.getJSONObject("data").getString("userid"));
		assertEquals("+86-13800000003", login.getJSONObject("data").getString("phone"));
		assertFalse(login.getJSONObject("data").getString("ticket").isEmpty());

		// With the stored login cleared, the second login shows the dialog again instead of
		// logging in automatically.
		GamePlus.setLoginInfo(act, null);
		Unity3d.login(act, GAME_OBJECT);
		shadowOf(android.os.Looper.getMainLooper()).idle();
		ShadowDialog.getLatestDialog().findViewById(ResourceUtil.getId(act, "gl_btn_close")).performClick();
		assertEquals(-100, answer("GLLoginCallback").getInt("code"));

		Unity3d.logout(act, GAME_OBJECT);
		assertEquals(0, answer("GLLogoutCallback").getInt("code"));
	}

	@Test
	public void fullScreenLoginOpensLoginActivity() throws Exception {
		Unity3d.login(act, GAME_OBJECT, "1", "1");
		shadowOf(android.os.Looper.getMainLooper()).idle();
		Intent i = shadowOf(act).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), i.getComponent().getClassName());
		// The "1", "1" login sets Assembly's static flags, which @Before does not reset, so they
		// are reset here.
		assertTrue(Assembly.isFullscreen && Assembly.isPortrait);
		Assembly.isFullscreen = false;
		Assembly.isPortrait = false;
	}

	@Test
	public void payAnswersUnpaidThenPaid() throws Exception {
		handshake(act);
		LoginInfoModel m = new LoginInfoModel();
		m.setUserid("u9");
		GamePlus.setLoginInfo(act, m);
		// The first pass finds the order unpaid (-2); markPaid at the end makes the second pass
		// answer 0.
		for (int paid = 0; paid < 2; paid++) {
			Unity3d.pay(act, "o/7", "1", "p0001", "ext", GAME_OBJECT);
			// The order's area is the "1" passed to pay, not the area set afterwards.
			Unity3d.setGameArea(act, "5区");
			shadowOf(android.os.Looper.getMainLooper()).idle();
			Intent order = shadowOf(act).getNextStartedActivity();
			assertEquals("1", ((com.nornetia.gameplus.model.OrderModel) order.getSerializableExtra("orderData")).getAreaid());
			Robolectric.buildActivity(PayActivity.class, order).setup().get().finish();
			JSONObject pay = answer("GLPayCallback");
			assertEquals(paid == 0 ? -2 : 0, pay.getInt("code"));
			// An order id with '/' comes back unchanged.
			assertEquals("o/7", pay.getJSONObject("data").getString("orderid"));
			assertEquals("u9", pay.getJSONObject("data").getString("userid"));
			server.markPaid(Config.TOKEN);
		}
		GamePlus.setLoginInfo(act, null);
	}

	@Test
	public void gameAreaPushIdAndLogSwitch() throws Exception {
		LoginInfoModel m = new LoginInfoModel();
		m.setUserid("u8");
		GamePlus.setLoginInfo(act, m);
		Unity3d.setGameArea(act, "5区");
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return !server.areaReports.isEmpty();
			}
		});
		assertEquals("5区", server.areaReports.get(0).get("area"));
		GamePlus.setLoginInfo(act, null);

		Unity3d.getPushId(act, GAME_OBJECT);
		assertEquals(0, answer("GLGetPushIdCallback").getInt("code"));

		Unity3d.setLogEnable(act, true);
		assertTrue(Assembly.showDebugLog);
		Unity3d.setLogEnable(act, false);
		assertFalse(Assembly.showDebugLog);
	}

	@Test
	public void reflectorWithoutTheClassDoesNotThrow() {
		// A missing class or method gives null instead of throwing.
		assertNull(ReflectorUtil.invoke("com.example.NoSuchPlayer", "UnitySendMessage", "a", "b", "c"));
		assertNull(ReflectorUtil.invoke("com.unity3d.player.UnityPlayer", "NoSuchMethod", "a"));
	}

	/**
	 * An Error thrown by the target arrives as the same type, not wrapped.
	 */
	@Test(expected = UnsatisfiedLinkError.class)
	public void reflectorRethrowsTheTargetsError() {
		ReflectorUtil.invoke(UnityBridgeTest.class.getName(), "failNatively");
	}

	/**
	 * Public and static so ReflectorUtil can call it by name.
	 */
	public static void failNatively() {
		throw new UnsatisfiedLinkError("no libmain");
	}
}
