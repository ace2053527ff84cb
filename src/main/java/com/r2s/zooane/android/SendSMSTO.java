/*
 * Opens a messaging app addressed to the number in the first argument, with the second argument
 * prefilled as sms_body; the message is not sent by this code. It returns an empty string object
 * whatever happens later, and failures are only printed.
 */
package com.r2s.zooane.android;

import android.content.Intent;
import android.net.Uri;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;

public class SendSMSTO implements FREFunction {


	@Override
	public FREObject call(FREContext pContext, FREObject[] pParams) {
		
		FREObject result = null;
		try {
			result = FREObject.newObject("");						
			String phoneNum = pParams[0].getAsString();	
			String content = pParams[1].getAsString();	
			Uri uri=Uri.parse("smsto:"+phoneNum);  

			Intent intent=new Intent(Intent.ACTION_VIEW, uri);  
			intent.putExtra("sms_body", content);  
			pContext.getActivity().startActivity(intent);
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		
		
		return result;
	}
	


}
