package com.r2s.extension.android.meiyu;

import android.util.Log;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;

import java.util.HashMap;
import java.util.Map;

public class MyContext extends FREContext {
	private static String TAG = "MyContext";

	public MyContext() {
		Log.d(TAG, "MyContext");
	}

	@Override
	public void dispose() {
		Log.d(TAG, "MyContext dispose");
	}

	@Override
	public Map<String, FREFunction> getFunctions() {
		Log.d(TAG, "MyContext getFunctions");
		// Keys are the names the ActionScript side passes to call each function. A new function is
		// reachable only once it is added here.
		Map<String, FREFunction> functionMap = new HashMap<String, FREFunction>();
		functionMap.put("SNS_Init", new MyInitFunction());
		functionMap.put("SNS_Login", new MyDologinFunction());
		functionMap.put("SNS_Logout", new MyDologoutFunction());
		functionMap.put("SNS_Payment", new MyPayFunction());
		functionMap.put("SNS_SetGameArea", new MySetGameAreaFunction());
		functionMap.put("SNS_Restart", new MyRestartFunction());
		return functionMap;
	}
}
