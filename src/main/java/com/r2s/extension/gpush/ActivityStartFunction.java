/*
 * Registers the shared GPushFREExtension receiver on the activity under the push SDK's
 * app-specific action name, so push broadcasts reach PushMessageReceiver until Gpush_ActivityStop
 * is called; it returns null to ActionScript.
 */
package com.r2s.extension.gpush;

import android.content.IntentFilter;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.belvatro.android.gt.sdk.push.GTPushConfig;

public class ActivityStartFunction implements FREFunction {
	@Override
	public FREObject call(FREContext context, FREObject[] args) {
		String receiverActionName = GTPushConfig.getAppPushActionName(context.getActivity());
		IntentFilter counterActionFilter = new IntentFilter(receiverActionName);		
		context.getActivity().registerReceiver(GPushFREExtension.mBroadcastReceiver, counterActionFilter);
		return null;
	}
}
