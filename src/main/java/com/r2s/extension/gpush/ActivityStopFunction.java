/*
 * Unregisters the shared push receiver from the activity, so it must follow Gpush_ActivityStart,
 * since Android throws IllegalArgumentException for a receiver that is not registered.
 */
package com.r2s.extension.gpush;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;

public class ActivityStopFunction implements FREFunction {
	@Override
	public FREObject call(FREContext context, FREObject[] args) {
		context.getActivity().unregisterReceiver(GPushFREExtension.mBroadcastReceiver);
		
		return null;
	}

}
