package com.r2s.extension.android.meiyu;

import android.util.Log;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.nornetia.gameplus.GamePlus;

public class MyDologoutFunction implements FREFunction{
	private static String TAG = "MyFunction";
	@Override
	public FREObject call(FREContext context, FREObject[] args) {
			try {
				Log.d(TAG, "Dologout");
				// Uses the logout callback created in createContext. Any IllegalStateException is
				// only printed, and the caller always gets null.
				GamePlus.my_logout(context.getActivity(),MyExtension.mLogoutCallback);
			} catch (IllegalStateException e) {
				e.printStackTrace();
			}
		
			return null;
	}

}
