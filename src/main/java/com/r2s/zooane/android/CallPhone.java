/*
 * Calls the number in the first argument with ACTION_CALL, which dials directly instead of opening
 * the dialer. It returns an empty string object, or null only if creating that object fails; later
 * errors are only printed.
 */
package com.r2s.zooane.android;

import android.content.Intent;
import android.net.Uri;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;

public class CallPhone implements FREFunction {

	@Override
	public FREObject call(FREContext pContext, FREObject[] pParams) {
		
		FREObject result = null;
		try {
			result = FREObject.newObject("");						
			String phoneNum = pParams[0].getAsString();	
			Intent dialIntent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"+phoneNum));// 直接拨号的Action
			pContext.getActivity().startActivity(dialIntent);
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		
		
		return result;
	}
	


}
