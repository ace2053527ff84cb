/*
 * Initialises the push SDK with the app id from the first ActionScript argument, then relays each
 * of the SDK's three id-update outcomes as a GPUSH_CLIENTID_* status event on the calling context.
 */
package com.r2s.extension.gpush;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.belvatro.android.gt.sdk.push.GTPushConfig;
import com.belvatro.android.gt.sdk.push.api.callback.GLPushIdUpdateCB;

public class InitFunction implements FREFunction {
	@Override
	public FREObject call(final FREContext context, FREObject[] args) {
		try
		{
			String appId = args[0].getAsString();
			GTPushConfig.init(context.getActivity(), appId, new GLPushIdUpdateCB() {
				@Override
				public void onNoUpdate(String clientid) {
					context.dispatchStatusEventAsync("GPUSH_CLIENTID_NO_UPDATE", clientid);
				}
				@Override
				public void onHasUpdate(String clientid) {
					context.dispatchStatusEventAsync("GPUSH_CLIENTID_HAS_UPDATE", clientid);
				}
				@Override
				public void onError(String errorMessage) {
					context.dispatchStatusEventAsync("GPUSH_CLIENTID_ERROR", errorMessage);
				}
			});
			

		}catch(Exception e){
			context.dispatchStatusEventAsync("GPUSH_CLIENTID_ERROR", "" + e);
		}
		
		return null;
	}
}
