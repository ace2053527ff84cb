/*
 * Native extension context for the device utilities. getFunctions maps each ActionScript name to a
 * new FREFunction instance, and the runtime looks calls up by these case-sensitive keys. dispose
 * does nothing, so no resources are released with the context.
 */
package com.r2s.zooane.android;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;

import java.util.HashMap;
import java.util.Map;

public class AS3Context extends FREContext {

	@Override
	public void dispose() {
		return;
	}

	@Override
	public Map<String, FREFunction> getFunctions() {
		HashMap<String, FREFunction> functionMap = new HashMap<String, FREFunction>();
		functionMap.put("getIMEI",new GetIMEI());
		functionMap.put("openAPK", new OpenAPK());
		functionMap.put("showMSG", new ShowMessage());
		functionMap.put("showDIALOG", new ShowDialog());
		functionMap.put("GetContacts", new GetContacts());
		functionMap.put("SendSMSTO", new SendSMSTO());
		functionMap.put("CallPhone", new CallPhone());
		functionMap.put("OpenWebPage", new OpenWebPage());
		functionMap.put("GetDeviceInfo", new GetDeviceInfo());
		return functionMap;
	}

}
