/*
 * Returns the telephony device id as an ActionScript string, or null when wrapping fails or a
 * SecurityException is thrown.
 */
package com.r2s.zooane.android;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.adobe.fre.FREWrongThreadException;

public class GetIMEI implements FREFunction {

	@Override
	public FREObject call(FREContext context, FREObject[] args) {
		FREObject sn = null;
		try {
			sn = FREObject.newObject(getSnNumber(context.getActivity()));
		} catch (FREWrongThreadException e) {
			e.printStackTrace();
		} catch (SecurityException e) {
			e.printStackTrace();
		}
		return sn;
	}
	
	/**
	 * Reads the id from TelephonyManager.getDeviceId for the given context; a SecurityException
	 * here propagates to call, which catches it.
	 */
	public String getSnNumber(Context context) {    
	
		TelephonyManager mTelephonyMgr = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);    
		return mTelephonyMgr.getDeviceId();    
	} 

}
