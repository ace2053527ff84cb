/*
 * Creates a new SdgShareApi per call, which also resets its static scheme and host.
 */
package com.belvatro.android.gt.sdk.share.api;

import android.content.Context;

public class SdgShareSdk {

	public static ISdgShareApi createShareApi(Context ctx,ShareAppKey appKey,String scheme,String host,String downloadUrl){
		return new SdgShareApi(ctx,appKey,scheme,host,downloadUrl);
	}
	
}
