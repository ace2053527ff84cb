package com.r2s.extension.android.meiyu;

import android.util.Log;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREExtension;
import com.r2s.extension.android.meiyu.callback.MyLoginCallback;
import com.r2s.extension.android.meiyu.callback.MyLogoutCallback;
import com.r2s.extension.android.meiyu.callback.MyPayCallback;

public class MyExtension implements FREExtension {
	/**
	 * These static fields are shared by every function class. createContext replaces all four on
	 * each call.
	 */
	public static FREContext mycontext;
	public static MyLoginCallback mLoginCallback;
	public static MyLogoutCallback mLogoutCallback;
	public static MyPayCallback mPayCallback;
	
	private static String TAG = "MyExtension";

	@Override
	public FREContext createContext(String extId) {
		Log.d(TAG, "MyExtension.createContext extId: " + extId);
		mycontext = new MyContext();
		mLoginCallback = new MyLoginCallback();
		mLogoutCallback = new MyLogoutCallback();
		mPayCallback = new MyPayCallback();
		return mycontext;
	}

	@Override
	public void dispose() {
		// Only the context is cleared. The callbacks stay set until the next createContext.
		mycontext =  null;
	}

	@Override
	public void initialize() {

	}
}
