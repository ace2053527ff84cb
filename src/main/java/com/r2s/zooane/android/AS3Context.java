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
		HashMap<String, FREFunction> hashmap = new HashMap<String, FREFunction>();
		hashmap.put("getIMEI",new GetIMEI());
		hashmap.put("openAPK", new OpenAPK());
		hashmap.put("showMSG", new ShowMessage());
		hashmap.put("showDIALOG", new ShowDialog());
		hashmap.put("GetContacts", new GetContacts());
		hashmap.put("SendSMSTO", new SendSMSTO());
		hashmap.put("CallPhone", new CallPhone());
		hashmap.put("OpenWebPage", new OpenWebPage());
		hashmap.put("GetDeviceInfo", new GetDeviceInfo());
		return hashmap;
	}

}
