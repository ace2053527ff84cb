/*
 * Callback for a push id check: id changed, id unchanged, or error.
 */
package com.belvatro.android.gt.sdk.push.api.callback;

public interface GLPushIdUpdateCB {

	public void onHasUpdate(String pushId);
	public void onNoUpdate(String pushId);
	public void onError(String message);
	
}
