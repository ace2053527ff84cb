/*
 * Shows the first argument as a short Toast on the activity and returns "good"; any exception,
 * such as a missing argument, makes it return null.
 */
package com.r2s.zooane.android;

import android.widget.Toast;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;

public class ShowMessage implements FREFunction {

	@Override
	public FREObject call(FREContext context, FREObject[] params) {
		FREObject result = null;
		try {
			String msg = params[0].getAsString();
			Toast.makeText(context.getActivity(), msg, Toast.LENGTH_SHORT).show();
			result = FREObject.newObject("good");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
	


}
