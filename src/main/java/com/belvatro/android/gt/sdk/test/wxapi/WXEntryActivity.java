/*
 * Entry activity that receives intents coming back to the app and passes them to the share API,
 * with a listener that reports the results. onCreate fetches the API instance, handles the
 * launching intent and finishes at once. onNewIntent stores the new intent with setIntent so
 * getIntent returns it, then hands it to the same API and listener.
 */
package com.belvatro.android.gt.sdk.test.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.belvatro.android.gt.sdk.share.Share;
import com.belvatro.android.gt.sdk.share.api.ISdgShareApi;
import com.belvatro.android.gt.sdk.share.api.ISdgShareApi.HandleAppListener;
import com.belvatro.android.gt.sdk.test.DemoActivity;

public class WXEntryActivity extends Activity {
	ISdgShareApi api;
	/**
	 * onAppCallback reopens the demo screen and toasts the received extra. onShareCallback logs
	 * the code and toasts success only for code 0.
	 */
	private HandleAppListener listener = new HandleAppListener() {
		@Override
		public void onAppCallback(String extra) {
			startActivity(new Intent(WXEntryActivity.this, DemoActivity.class));
			Toast.makeText(WXEntryActivity.this, "receive:extra" + extra, Toast.LENGTH_LONG).show();
		}

		@Override
		public void onShareCallback(int code, String msg) {
			System.out.println("code "+code+" msg "+msg);
			if (code ==0) {
				Toast.makeText(WXEntryActivity.this, "分享成功", Toast.LENGTH_LONG).show();
			}else {
				Toast.makeText(WXEntryActivity.this, "分享失败 ", Toast.LENGTH_LONG).show();
			}
			
		}
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		api = Share.getApiInstance(this);
		api.handleAppIntent(this.getIntent(), listener);
		finish();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
		api.handleAppIntent(getIntent(), listener);
	}
}
