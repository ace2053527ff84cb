/*
 * Opens the URI string in the first argument with ACTION_VIEW, letting Android pick the handling
 * activity, and returns the same string. Any failure, including no matching activity, returns
 * null.
 */
package com.r2s.zooane.android;

import android.content.Intent;
import android.net.Uri;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;

public class OpenAPK implements FREFunction {

	@Override
	public FREObject call(FREContext pContext, FREObject[] pParams) {
		FREObject result = null;
		try {
			String apk = pParams[0].getAsString();
			pContext.getActivity().startActivity(new Intent(Intent.ACTION_VIEW,
					Uri.parse(apk)));
			result = FREObject.newObject(apk);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

}
