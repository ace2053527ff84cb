package com.r2s.extension.android.meiyu;

import android.content.Intent;
import android.util.Log;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;

public class MyRestartFunction implements FREFunction{
	private static String TAG = "MyFunction";
	@Override
	public FREObject call(FREContext context, FREObject[] args) {
			try {
				Log.d(TAG, "Dologout");
				// Finishes the current activity, then starts the package's launch intent to
				// restart the app from its entry screen.
				context.getActivity().finish();
			    Intent launchIntent = context.getActivity().getPackageManager().getLaunchIntentForPackage(context.getActivity().getPackageName());
			    context.getActivity().startActivity(launchIntent);  
			}catch (IllegalStateException e) {
				e.printStackTrace();
			}
			return null;
	}

}
