package com.nornetia.gameplus;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.nornetia.gameplus.config.Config;

import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubs.server.GamePlusServer;

/**
 * A fresh GamePlus API stand-in per test, with the SDK's settings pointed at it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class GamePlusTestBase {

	/**
	 * A new server per test, so recorded calls and queued failures never carry over.
	 */
	protected GamePlusServer server;

	@Before
	public void startServer() throws Exception {
		server = new GamePlusServer();
		String url = server.start();
		// Both domains point at this test's server before any SDK call.
		Config.DOMAIN = url;
		Config.WEB_DOMAIN = url;
		// Static settings are reset because an earlier test's init or handshake may have changed
		// them.
		Config.APP_ID = "";
		Config.TOKEN = "";
		Config.RANDOM_KEY = "";
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/** Runs the main looper until the condition holds (network answers come on worker threads). */
	public static void waitUntil(Callable<Boolean> condition) throws Exception {
		// A 10 s deadline; on timeout the latest toast is included to show where the flow stopped.
		long end = System.currentTimeMillis() + 10000;
		while (System.currentTimeMillis() < end) {
			// The main looper is idled each turn so results posted from worker threads run; the 20
			// ms sleep lets those threads progress.
			shadowOf(Looper.getMainLooper()).idle();
			if (Boolean.TRUE.equals(condition.call())) {
				return;
			}
			Thread.sleep(20);
		}
		fail("timed out; latest toast: " + ShadowToast.getTextOfLatestToast());
	}

	/** Exchanges the random key with the stand-in, as every encrypted call does first. */
	public static void handshake(android.content.Context ctx) throws Exception {
		final java.util.Map<?, ?>[] answer = new java.util.Map<?, ?>[1];
		GamePlus.my_handshake(ctx, new com.nornetia.gameplus.callback.my_handshakeCallback() {
			public void callback(java.util.Map<?, ?> data) {
				answer[0] = data;
			}
		});
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return answer[0] != null;
			}
		});
		// The handshake answer's code is the string "0", not a number.
		org.junit.Assert.assertEquals("0", answer[0].get("code"));
	}

	public static void waitForToast(final String text) throws Exception {
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				// Only the latest toast is compared: a matching toast replaced by a later one is
				// missed, and an earlier matching toast satisfies the wait at once.
				return text.equals(ShadowToast.getTextOfLatestToast());
			}
		});
	}
}
