package com.nornetia.gameplus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.nornetia.gameplus.callback.LoginCallback;
import com.nornetia.gameplus.config.Assembly;
import com.nornetia.gameplus.impl.LoadingActivity;
import com.nornetia.gameplus.impl.LoginActivity;
import com.nornetia.gameplus.impl.LoginDialog;
import com.nornetia.gameplus.impl.LoginUI;
import com.nornetia.gameplus.model.LoginInfoModel;
import com.nornetia.gameplus.util.ResourceUtil;

import java.io.ByteArrayOutputStream;
import java.util.Map;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * Login, registration, reset and auto-login flows in the dialog, the full-screen LoginActivity and
 * LoadingActivity.
 */
public class LoginScreensTest extends GamePlusTestBase {

	private static final String PHONE = "13800000001";
	/**
	 * Accounts are stored with the "+86-" prefix, while the phone field takes only the national
	 * number.
	 */
	private static final String ACCOUNT = "+86-" + PHONE;

	/** The last answer of the login callback: {code, message, values}. */
	private final Object[] answer = new Object[3];
	private final LoginCallback callback = new LoginCallback() {
		public void callback(int code, String message, Map<String, String> values) {
			answer[0] = code;
			answer[1] = message;
			answer[2] = values;
		}
	};
	private Activity act;

	@Before
	public void game() {
		act = Robolectric.buildActivity(Activity.class).setup().get();
		GamePlus.my_initGame(act, "1000");
		// These static flags select the dialog rather than the full-screen activity and may have
		// been left set by another test.
		Assembly.isFullscreen = false;
		Assembly.isPortrait = false;
	}

	@After
	public void closeDialogs() {
		// A static flag; left set, it would carry into the next test's login view.
		LoginDialog.hasShowDialog = false;
	}

	private Dialog openDialog() throws Exception {
		GamePlus.my_loginView(act, callback);
		return loginDialog();
	}

	/** The login dialog shown last (a progress dialog may be shown after it). */
	static Dialog loginDialog() {
		java.util.List<Dialog> shown = ShadowDialog.getShownDialogs();
		// Searched newest first, so a dialog shown earlier in the same test is not picked.
		for (int i = shown.size() - 1; i >= 0; i--) {
			if (shown.get(i) instanceof LoginDialog) {
				assertTrue(shown.get(i).isShowing());
				return shown.get(i);
			}
		}
		throw new AssertionError("no login dialog");
	}

	static View view(Dialog d, String id) {
		return d.findViewById(ResourceUtil.getId(d.getContext(), id));
	}

	static void type(Dialog d, String id, String text) {
		((TextView) view(d, id)).setText(text);
	}

	static void click(Dialog d, String id) {
		view(d, id).performClick();
	}

	static String text(Dialog d, String id) {
		return ((TextView) view(d, id)).getText().toString();
	}

	/**
	 * Tests set answer[0] to null before waiting for a second callback.
	 */
	private void waitForAnswer() throws Exception {
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return answer[0] != null;
			}
		});
	}

	@SuppressWarnings("unchecked")
	private Map<String, String> values() {
		return (Map<String, String>) answer[2];
	}

	/**
	 * Only the national number is typed; the country code field keeps its current value.
	 */
	private void login(Dialog d, String password) {
		type(d, "gl_edit_login_phone", PHONE);
		type(d, "gl_edit_login_pw", password);
		click(d, "gl_btn_login_submit");
	}

	@Test
	public void demoLoginShowsTheServerMessageThenLogsIn() throws Exception {
		String userid = server.addAccount(ACCOUNT, "secret1");
		Activity demo = Robolectric.buildActivity(DemoActivity.class).setup().get();
		demo.findViewById(ResourceUtil.getId(demo, "gl_btn_login")).performClick();
		Dialog d = loginDialog();
		// The wrong password comes first so the server's error toast is checked before the real
		// login.
		login(d, "wrong12");
		waitForToast("手机号或密码错误");
		login(d, "secret1");
		waitForToast("登录成功:userid=" + userid);
		assertFalse(d.isShowing());
		assertEquals(userid, GamePlus.getLoginInfo(demo).getUserid());
		TextView info = (TextView) demo.findViewById(ResourceUtil.getId(demo, "gl_user_info"));
		assertTrue(info.getText().toString().contains("phone：" + ACCOUNT + "\nuserid：" + userid));
	}

	@Test
	public void registerWithTheSmsCode() throws Exception {
		final Dialog d = openDialog();
		click(d, "gl_btn_login_next_register");
		type(d, "gl_edit_login_phone", PHONE);
		click(d, "gl_btn_login_next");
		// Without the agreement checked, the first press is refused.
		waitForToast("请先同意用户协议");
		((CheckBox) view(d, "gl_check_agreement")).setChecked(true);
		click(d, "gl_btn_login_next");
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				// Waits for both the issued code and the register screen before the SMS arrives.
				return server.smsCode(ACCOUNT) != null && view(d, "gl_btn_login_register") != null;
			}
		});
		// the code comes by SMS and fills the field
		deliverSms("【盛大游戏】验证码：" + server.smsCode(ACCOUNT) + "，请勿告诉他人。");
		// The SMS receiver fills the code field from the message text.
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return text(d, "gl_edit_login_code").equals(server.smsCode(ACCOUNT));
			}
		});
		type(d, "gl_edit_login_pw", "newpass1");
		click(d, "gl_btn_login_register");
		waitForAnswer();
		assertEquals(0, answer[0]);
		assertTrue(server.checkPassword(ACCOUNT, "newpass1"));
		assertEquals(ACCOUNT, values().get("phone"));
		assertNotNull(values().get("ticket"));
	}

	@Test
	public void resetPasswordThenLoginWithTheNewOne() throws Exception {
		server.addAccount(ACCOUNT, "secret1");
		final Dialog d = openDialog();
		type(d, "gl_edit_login_phone", PHONE);
		click(d, "gl_btn_login_lost_pw");
		click(d, "gl_btn_login_getcode");
		waitForToast("短信验证码已发送，请注意查收");
		// Here the code is typed by hand instead of arriving by SMS.
		type(d, "gl_edit_login_code", server.smsCode(ACCOUNT));
		type(d, "gl_edit_login_pw", "changed9");
		click(d, "gl_btn_login_reset_password");
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				// A successful reset returns to the login screen, shown by its submit button.
				return view(d, "gl_btn_login_submit") != null;
			}
		});
		assertTrue(server.checkPassword(ACCOUNT, "changed9"));
		login(d, "changed9");
		waitForAnswer();
		assertEquals(0, answer[0]);
	}

	@Test
	public void loginThatNeedsActivation() throws Exception {
		server.addAccount(ACCOUNT, "secret1");
		server.requireActivation(ACCOUNT, "A7C9");
		final Dialog d = openDialog();
		login(d, "secret1");
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return view(d, "gl_btn_activate") != null;
			}
		});
		type(d, "gl_edit_login_activate", "BAD");
		click(d, "gl_btn_activate");
		waitForToast("激活码错误");
		// Cleared in case the wrong code also reached the callback, so the wait sees the answer to
		// the right code.
		answer[0] = null;
		type(d, "gl_edit_login_activate", "A7C9");
		click(d, "gl_btn_activate");
		waitForAnswer();
		assertEquals(0, answer[0]);
		assertEquals(ACCOUNT, values().get("phone"));
	}

	@Test
	public void countryCodesFromTheServerAndTheSavedOneIsKept() throws Exception {
		LoginInfoModel m = new LoginInfoModel();
		// The saved phone is split at '-' into the country code field and the number field.
		m.setPhone("+852-5551234");
		m.setUserid("");
		m.setAutokey("");
		m.setTicket("");
		GamePlus.setLoginInfo(act, m);
		final Dialog d = openDialog();
		assertEquals("5551234", text(d, "gl_edit_login_phone"));
		assertEquals("+852", text(d, "gl_edit_login_phone_countrycode"));
		click(d, "gl_edit_login_phone_countrycode");
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return view(d, "gl_country_code_plate_scroll").getVisibility() == View.VISIBLE;
			}
		});
		ViewGroup plate = (ViewGroup) view(d, "gl_country_code_plate");
		// The server offers two codes: +86 first, then +852.
		assertEquals(2, plate.getChildCount());
		plate.getChildAt(0).performClick();
		assertEquals("+86", text(d, "gl_edit_login_phone_countrycode"));
		// Picking a code hides the plate.
		assertEquals(View.GONE, view(d, "gl_country_code_plate_scroll").getVisibility());
	}

	@Test
	public void agreementDialogOpensAndCloses() throws Exception {
		Dialog d = openDialog();
		click(d, "gl_btn_login_next_register");
		click(d, "gl_text_agreement");
		Dialog agreement = ShadowDialog.getLatestDialog();
		assertTrue(agreement != d && agreement.isShowing());
		assertEquals("file:///android_asset/agreement.html",
				shadowOf((android.webkit.WebView) view(agreement, "gl_web_agreement")).getLastLoadedUrl());
		click(agreement, "gl_button_close");
		assertFalse(agreement.isShowing());
	}

	@Test
	public void autoLoginWithTheStoredKeyAndARefusedKeyIsCleared() throws Exception {
		server.addAccount(ACCOUNT, "secret1");
		Dialog d = openDialog();
		login(d, "secret1");
		waitForAnswer();
		answer[0] = null;
		// The second open logs in with the stored autokey without any typing.
		openDialog();
		waitForAnswer();
		assertEquals(0, answer[0]);

		LoginInfoModel stale = GamePlus.getLoginInfo(act);
		// The server refuses this key; the dialog shows a toast and empties the stored autokey.
		stale.setAutokey("refused");
		GamePlus.setLoginInfo(act, stale);
		answer[0] = null;
		openDialog();
		waitForToast("自动登录已失效");
		// The key is cleared after the toast, so this needs its own wait.
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return "".equals(GamePlus.getLoginInfo(act).getAutokey());
			}
		});
	}

	@Test
	public void closingTheDialogGivesMinus100() throws Exception {
		Dialog d = openDialog();
		click(d, "gl_btn_close");
		waitForAnswer();
		// A closed dialog answers -100, while a closed LoginActivity answers -1 and back on
		// LoadingActivity answers 1.
		assertEquals(-100, answer[0]);
		assertFalse(d.isShowing());
	}

	@Test
	public void resetPasswordViewOpensTheResetScreen() throws Exception {
		GamePlus.my_resetPwView(act, callback, false, false);
		Dialog d = loginDialog();
		assertNotNull(view(d, "gl_btn_login_reset_password"));
	}

	private LoginActivity openLoginActivity() {
		// This overload starts LoginActivity instead of showing a dialog.
		GamePlus.my_loginView(act, callback, true, true);
		Intent i = shadowOf(act).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), i.getComponent().getClassName());
		return Robolectric.buildActivity(LoginActivity.class, i).setup().get();
	}

	/**
	 * Looked up within the named panel, so a view with the same id elsewhere in the activity is
	 * not picked.
	 */
	private static View panelView(Activity a, String panel, String id) {
		return a.findViewById(ResourceUtil.getId(a, panel)).findViewById(ResourceUtil.getId(a, id));
	}

	@Test
	public void fullScreenLoginActivityLogsIn() throws Exception {
		String userid = server.addAccount(ACCOUNT, "secret1");
		LoginActivity la = openLoginActivity();
		((TextView) panelView(la, "gl_inputpassword_panel", "gl_edit_login_phone")).setText(PHONE);
		((TextView) panelView(la, "gl_inputpassword_panel", "gl_edit_login_pw")).setText("secret1");
		panelView(la, "gl_inputpassword_panel", "gl_btn_login_submit").performClick();
		waitForAnswer();
		assertEquals(0, answer[0]);
		assertEquals(userid, values().get("userid"));
		assertTrue(la.isFinishing());
	}

	@Test
	public void fullScreenLoginActivityCloses() throws Exception {
		LoginActivity la = openLoginActivity();
		la.findViewById(ResourceUtil.getId(la, "gl_btn_close")).performClick();
		waitForAnswer();
		assertEquals(-1, answer[0]);
		assertEquals("登录窗口关闭。", answer[1]);
		assertTrue(la.isFinishing());
	}

	@Test
	public void fullScreenCountryListIsNotAppendedTwice() throws Exception {
		final LoginActivity la = openLoginActivity();
		final View code = panelView(la, "gl_inputpassword_panel", "gl_edit_login_phone_countrycode");
		final ViewGroup plate = (ViewGroup) panelView(la, "gl_inputpassword_panel", "gl_country_code_plate");
		// Opening the plate twice must not append the list again: it still holds two entries.
		for (int i = 0; i < 2; i++) {
			code.performClick();
			waitUntil(new Callable<Boolean>() {
				public Boolean call() {
					return plate.getChildCount() > 0;
				}
			});
			plate.getChildAt(1).performClick();
		}
		assertEquals(2, plate.getChildCount());
		assertEquals("+852", ((TextView) code).getText().toString());
	}

	@Test
	public void fullScreenRefusedAutoLoginClearsTheStoredLogin() throws Exception {
		// On a refused auto-login the full-screen activity clears the whole stored login, userid
		// included.
		LoginInfoModel stale = new LoginInfoModel();
		stale.setUserid("u1");
		stale.setAutokey("refused");
		stale.setPhone(ACCOUNT);
		GamePlus.setLoginInfo(act, stale);
		openLoginActivity();
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return "".equals(GamePlus.getLoginInfo(act).getUserid());
			}
		});
	}

	@Test
	public void loadingActivityAutoLogsIn() throws Exception {
		server.addAccount(ACCOUNT, "secret1");
		Dialog d = openDialog();
		login(d, "secret1");
		waitForAnswer();
		answer[0] = null;
		// LoadingActivity logs in with the key stored by the login above and then finishes.
		LoadingActivity la = Robolectric.buildActivity(LoadingActivity.class).setup().get();
		waitForAnswer();
		assertEquals(0, answer[0]);
		assertTrue(la.isFinishing());
	}

	@Test
	public void loadingActivityNeedsTheAgreementOpensTheLoginAndBackGives1() throws Exception {
		// LoadingActivity answers through this static callback, set directly because no login view
		// was opened.
		LoginUI.callback = callback;
		LoadingActivity la = Robolectric.buildActivity(LoadingActivity.class).setup().get();
		View gplus = la.findViewById(ResourceUtil.getId(la, "gl_btn_login_gplus"));
		gplus.performClick();
		waitForToast("请先同意用户协议");
		((CheckBox) la.findViewById(ResourceUtil.getId(la, "gl_check_agreement"))).setChecked(true);
		gplus.performClick();
		loginDialog();
		la.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		waitForAnswer();
		assertEquals(1, answer[0]);
		assertTrue(la.isFinishing());
	}

	/** Delivers an SMS_RECEIVED broadcast with one UCS-2 SMS-DELIVER PDU. */
	static void deliverSms(String body) throws Exception {
		ByteArrayOutputStream pdu = new ByteArrayOutputStream();
		pdu.write(new byte[] { 0x00, 0x04, 0x0b, (byte) 0x91, 0x31, 0x08, 0x00, 0x00, 0x00, (byte) 0xf0, 0x00, 0x08,
				0x62, 0x10, 0x21, 0x21, 0x43, 0x65, 0x00 });
		// UCS-2 text is written as big-endian UTF-16, preceded by its length in octets; one SMS
		// holds at most 140 octets, 70 such characters.
		byte[] text = body.getBytes("UTF-16BE");
		pdu.write(text.length);
		pdu.write(text);
		Intent sms = new Intent("android.provider.Telephony.SMS_RECEIVED");
		sms.putExtra("pdus", new Object[] { pdu.toByteArray() });
		// "3gpp" makes the receiver parse the PDU as a GSM message.
		sms.putExtra("format", "3gpp");
		RuntimeEnvironment.getApplication().sendBroadcast(sms);
	}
}
