/*
 * Sends intents as broadcasts, either at once through the context or later by handing a
 * PendingIntent to AlarmManager. Both methods do nothing when the context or the intent is null.
 */
package com.belvatro.android.gt.sdk.push.util;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.belvatro.android.gt.sdk.push.log.LogDebugger;

public class BroadcastUtil
{

	/**
	 * 发送广播
	 * 
	 * @param _ctx
	 * @param intent
	 */
	public static void sendBroadcast(Context _ctx, Intent intent)
	{
		if (_ctx != null && intent != null)
		{
			LogDebugger.info("BroadcastUtil","sendBroadcast");
			_ctx.sendBroadcast(intent);
		}
	}

	/**
	 * 延时发送广播
	 * 
	 * @param _ctx
	 * @param intent
	 * @param delayMillis
	 */
	public static void sendBroadcastDelayed(Context _ctx, Intent intent, long delayMillis)
	{
		if (_ctx != null && intent != null)
		{
		    // With request code 0 and FLAG_CANCEL_CURRENT, any earlier matching PendingIntent is
		    // cancelled, so only the most recent delayed broadcast of that intent is still
		    // delivered.
		    PendingIntent pi = PendingIntent.getBroadcast(_ctx, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);
            if (pi != null)
            {
                AlarmManager myAlarmManager = (AlarmManager) _ctx.getSystemService(Context.ALARM_SERVICE);
                long time = delayMillis;
                // A delay below 1 ms, including zero or a negative value, becomes 1000, so the
                // broadcast fires about one second later. RTC_WAKEUP counts in wall-clock time and
                // can wake the device.
                if (time < 1)
                {
                    time = 1000;
                }
                try
                {
                    // A failure to schedule the alarm is logged and swallowed; the caller gets no
                    // signal that the broadcast will not be sent.
                    myAlarmManager.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + time, pi);
                    LogDebugger.info("BroadcastUtil","sendBroadcastDelayed  time " + time);
                }
                catch (Exception e)
                {
                	LogDebugger.exception("sendBroadcastDelayed Exception" + e.toString());
                }
            }
		}
	}
}
