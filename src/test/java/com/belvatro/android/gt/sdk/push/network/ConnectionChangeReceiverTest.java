package com.belvatro.android.gt.sdk.push.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class ConnectionChangeReceiverTest
{
	private static final String RESTART = "com.belvatro.android.gt.sdk.push.intent.action.PUSH_QUICK_RESTART";

	/**
	 * Sets mobile and Wi-Fi to the same state so the receiver sees it whichever network type it
	 * checks. Returns every broadcast the application has sent, including the one fired here.
	 */
	private List<Intent> deliver(NetworkInfo.State state)
	{
		Application app = RuntimeEnvironment.getApplication();
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Application.CONNECTIVITY_SERVICE);
		for (int type : new int[] {ConnectivityManager.TYPE_MOBILE, ConnectivityManager.TYPE_WIFI})
		{
			// The detailed state is looked up by the State's name, so only states whose names
			// exist in both enums work here.
			shadowOf(cm).setNetworkInfo(type, ShadowNetworkInfo.newInstance(
					NetworkInfo.DetailedState.valueOf(state.name()), type, 0, true, state));
		}
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		shadowOf(Looper.getMainLooper()).idle();
		return shadowOf(app).getBroadcastIntents();
	}

	@Test
	public void connectedAsksForQuickRestart()
	{
		// The flag is static and outlives a test, so each test first sets the opposite value to
		// prove the receiver changed it.
		ConnectionChangeReceiver.isConnected = false;
		List<Intent> sent = deliver(NetworkInfo.State.CONNECTED);
		assertTrue(ConnectionChangeReceiver.isConnected);
		Intent restart = sent.get(sent.size() - 1);
		assertEquals(RESTART, restart.getAction());
		assertEquals(RuntimeEnvironment.getApplication().getPackageName(), restart.getStringExtra("PUSH_TARGET_PACKAGE"));
	}

	@Test
	public void disconnectedSendsNothing()
	{
		ConnectionChangeReceiver.isConnected = true;
		List<Intent> sent = deliver(NetworkInfo.State.DISCONNECTED);
		assertFalse(ConnectionChangeReceiver.isConnected);
		for (Intent i : sent)
		{
			assertFalse(RESTART.equals(i.getAction()));
		}
	}
}
