/*
 * Checks on each connectivity broadcast whether any network the ConnectivityManager reports is
 * connected. If one is, it sets a shared static flag and broadcasts a quick-restart action that
 * carries this app's package name; if none is, it clears both static flags.
 */
package com.belvatro.android.gt.sdk.push.network;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.belvatro.android.gt.sdk.push.util.BroadcastUtil;

public class ConnectionChangeReceiver extends BroadcastReceiver
{

	/**
	 * Static, so other code can read the last connectivity result without a receiver instance; it
	 * starts true before any broadcast has arrived.
	 */
	public static boolean isConnected = true;

	public static boolean isDisConnected = false;

	@Override
	public void onReceive(Context context, Intent intent)
	{
		boolean connected = false;
		ConnectivityManager connectMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (connectMgr != null)
		{
			NetworkInfo info[] = connectMgr.getAllNetworkInfo();
			if (info != null)
			{
				// The loop stops at the first CONNECTED entry; a null manager or a null array
				// leaves connected false, which is handled as offline.
				for (int i = 0; i < info.length && !connected; i++)
				{
					if (info[i].getState() == NetworkInfo.State.CONNECTED)
					{
						connected = true;
					}
				}
			}
		}

		if (connected)
		{
			isConnected = true;
			
			Intent i = new Intent("com.belvatro.android.gt.sdk.push.intent.action.PUSH_QUICK_RESTART");
			i.putExtra("PUSH_TARGET_PACKAGE", context.getPackageName());
			BroadcastUtil.sendBroadcast(context, i);
		}
		else
		{
			isConnected = false;
			isDisConnected = false;

		}

	}

}
