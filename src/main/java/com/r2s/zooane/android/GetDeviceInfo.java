/*
 * Returns device details as a JSON string with the keys MODEL, VERSIONSDK, VERSIONRELEASE, DEVICE
 * and PRODUCT, read from android.os.Build, for example {"MODEL":"...","VERSIONSDK":"19",...}.
 */
package com.r2s.zooane.android;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.adobe.fre.FREWrongThreadException;

import org.json.JSONException;
import org.json.JSONObject;

public class GetDeviceInfo implements FREFunction {

	@Override
	public FREObject call(FREContext context, FREObject[] args) {
		FREObject result = null;
		try {
			JSONObject info = new JSONObject();
			try {
				info.put("MODEL", android.os.Build.MODEL);
				info.put("VERSIONSDK", android.os.Build.VERSION.SDK);
				info.put("VERSIONRELEASE", android.os.Build.VERSION.RELEASE);
				info.put("DEVICE", android.os.Build.DEVICE);
				info.put("PRODUCT", android.os.Build.PRODUCT);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			String json = info.toString();
			result = FREObject.newObject(json);
		} catch (FREWrongThreadException e) {
			e.printStackTrace();
		}
		return result;
	}

}
