/*
 * Returns the push SDK's id for this app as an ActionScript string. If wrapping the string throws
 * FREWrongThreadException, the trace is printed and null is returned.
 */
package com.r2s.extension.gpush;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.adobe.fre.FREWrongThreadException;
import com.belvatro.android.gt.sdk.push.GTPushConfig;

public class GetPushIdFunction implements FREFunction {
	@Override
	public FREObject call(FREContext context, FREObject[] args) {
		String pushid = GTPushConfig.getPushId(context.getActivity());
		FREObject object = null;
		try {
			object = FREObject.newObject(pushid);
		} catch (FREWrongThreadException e) {
			e.printStackTrace();
		}
		return object;
	}
}
