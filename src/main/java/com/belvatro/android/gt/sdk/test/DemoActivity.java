/*
 * Demo screen that wires one layout's buttons to the share and push APIs and shows the current
 * push id in a text field. onCreate sets up sharing once through Share.init with a result
 * listener, then attaches click handlers. Two of them open share windows, one initialises and
 * starts the push service, and one reports the service state as a toast. Every push-id refresh
 * goes through mHandler posting REFRESH, so the text field is only written on the main thread.
 */
package com.belvatro.android.gt.sdk.test;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;

import com.belvatro.android.gt.sdk.push.GTPushConfig;
import com.belvatro.android.gt.sdk.push.GTPushService;
import com.belvatro.android.gt.sdk.push.api.callback.GLPushIdUpdateCB;
import com.belvatro.android.gt.sdk.push.util.ToastUtil;
import com.belvatro.android.gt.sdk.share.Share;
import com.belvatro.android.gt.sdk.share.api.ISdgShareApi;
import com.belvatro.android.gt.sdk.share.util.ResourceHelper;

public class DemoActivity extends Activity {

	EditText									gl_txt_info;
	/**
	 * Bound to the main looper, so REFRESH messages posted from push callbacks on any thread are
	 * handled on the UI thread. It reads the id fresh from GTPushConfig each time rather than
	 * using the clientid a callback received.
	 */
	private Handler	mHandler	= new Handler(Looper.getMainLooper()) {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {

				case REFRESH:
					String pushid = GTPushConfig.getPushId(DemoActivity.this);
					gl_txt_info.setText("推送的id = "+pushid);
					break;
				default:
					break;
			}
		}
	};

	/**
	 * The only message code the handler acts on; any other what value falls to the default branch
	 * and is ignored.
	 */
	final int REFRESH =1000;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(ResourceHelper.layout2id(DemoActivity.this, "gl_activity_demo"));

		// Share results come back through this listener: code 0 shows a success toast and any
		// other code a failure toast.
		Share.init("YOUR_WX_APP_ID", "YOUR_GT_APP_KEY", "YOUR_GT_APP_SECRET", "http://share.demo.example"
				,"YOUR_SDO_APP_ID", "http://backurl.com",new ISdgShareApi.HandShareListener() {

					@Override
					public void onShareCallback(int code, String msg) {
						if (code ==0 ) {
							ToastUtil.showMessage(DemoActivity.this, "分享成功");
						} else {
							ToastUtil.showMessage(DemoActivity.this,"分享失败 ");
						}

					}
				});
		findViewById(ResourceHelper.id2id(DemoActivity.this, "gl_btn_share_txt"))
				.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Share.showShareTextWindow(DemoActivity.this, "分享文字");
					}
				});
		
		findViewById(ResourceHelper.id2id(DemoActivity.this, "gl_btn_share_img"))
		.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				Share.showShareScreenshotWindow(DemoActivity.this, "分享图片");
			
				
			}
		});

		findViewById(ResourceHelper.id2id(DemoActivity.this, "gl_btn_push")).setOnClickListener(
				new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// All three callback outcomes, an error included, post the same REFRESH,
						// so the field simply reshows whatever id GTPushConfig holds afterwards.
						// The callback is registered through init before the service is started.
						GTPushConfig.init(DemoActivity.this, "0", new GLPushIdUpdateCB() {

							@Override
							public void onNoUpdate(String clientid) {

								mHandler.sendMessage(mHandler.obtainMessage(REFRESH));
							}

							@Override
							public void onHasUpdate(String clientid) {
								mHandler.sendMessage(mHandler.obtainMessage(REFRESH));

							}

							@Override
							public void onError(String errorMessage) {
								mHandler.sendMessage(mHandler.obtainMessage(REFRESH));
							}
						});
						
						GTPushConfig.startPushService(DemoActivity.this);
					}
				});
		findViewById(ResourceHelper.id2id(DemoActivity.this, "gl_btn_push_state")).setOnClickListener(
				new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// Only the three state constants compared below produce a toast; any other
						// returned value leaves the click silent.
						int state =GTPushConfig.checkServiceState(DemoActivity.this, GTPushService.class.getName(), getPackageName());
						if (state == GTPushConfig.PUSH_SERVICE_MINE) {
							ToastUtil.showMessage(DemoActivity.this, "push service is started by mime");
						}else if(state == GTPushConfig.PUSH_SERVICE_STOP){
							ToastUtil.showMessage(DemoActivity.this, "push service is stop ");
						}else if (state == GTPushConfig.PUSH_SERVICE_START) {
							ToastUtil.showMessage(DemoActivity.this, "push service is started");
						}
						
					}
				});
		// Looked up before the first REFRESH is queued, because the handler writes to this field.
		// That message is processed on the main looper after onCreate returns.
		gl_txt_info =(EditText) findViewById(ResourceHelper.id2id(DemoActivity.this, "gl_txt_info"));
		mHandler.sendMessage(mHandler.obtainMessage(REFRESH));
		GTPushConfig.setLogEnabled(true);
	}

}
