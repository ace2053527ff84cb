/*
 * Extension entry point for the push module; its static fields are the state shared with the FRE
 * functions and the push receiver.
 */
package com.r2s.extension.gpush;

import android.content.BroadcastReceiver;
import android.util.Log;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREExtension;

public class GPushFREExtension implements FREExtension {

	private static String TAG = "GpushFREExtension";
	/**
	 * Set by createContext and cleared by dispose; PushMessageReceiver dispatches foreground
	 * messages through it.
	 */
	public static FREContext context;
	/**
	 * PushMessageReceiver posts a notification while this is false and dispatches an event while
	 * it is true.
	 */
	public static boolean isInForeground = false;
    public static BroadcastReceiver mBroadcastReceiver = new PushMessageReceiver();
    
	@Override
	public void initialize() {
	}
	
	@Override
	public FREContext createContext(String extId) {
		Log.d(TAG, "GpushFREExtension.createContext extId: " + extId);	
		context = new GPushFREContext();
		return context;
	}

	@Override
	public void dispose() {
		Log.d(TAG, "GpushFREExtension dispose");	
		context = null;
	}
}
