package com.r2s.extension.android.meiyu;

import android.util.Log;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.nornetia.gameplus.GamePlus;

public class MyDologinFunction implements FREFunction {
	private static String TAG = "MyFunction";

	@Override
	public FREObject call(FREContext context, FREObject[] args) {
		try {
			Log.d(TAG, "Dologin");
			// The callback is set in MyExtension.createContext, so it is null if this runs before
			// a context exists. IllegalStateException is logged and null is returned.
			GamePlus.my_loginView(context.getActivity(),
					MyExtension.mLoginCallback);
		} catch (IllegalStateException e) {
			e.printStackTrace();
		}
		return null;
	}

}
