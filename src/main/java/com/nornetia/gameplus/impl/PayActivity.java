package com.nornetia.gameplus.impl;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.belvatro.android.gt.sdk.push.util.EncoderUtil;
import com.nornetia.gameplus.config.Config;
import com.nornetia.gameplus.model.OrderModel;
import com.nornetia.gameplus.network.RequestConstant;

/**
 * 支付页面：打开支付网页，关闭时通知 GamePlus 查询支付结果
 */
public class PayActivity extends Activity {

	/**
	 * Static and shared by every pay page. Set it before starting the activity; each page calls it
	 * at most once, when it closes.
	 */
	public static ExitPayActivityEvent event;

	/**
	 * Keeps the event from firing twice, since finish() can run more than once, e.g. from
	 * window.close() and the back key.
	 */
	private boolean closed = false;

	public interface ExitPayActivityEvent {
		void onEvent();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// With no "orderData" extra, only the token is posted.
		OrderModel order = (OrderModel) getIntent().getSerializableExtra("orderData");
		WebView webView = new WebView(this);
		// JavaScript is needed for the page to call window.close().
		webView.getSettings().setJavaScriptEnabled(true);
		// A plain WebViewClient keeps links inside this WebView instead of opening a browser.
		webView.setWebViewClient(new WebViewClient());
		// 页面调用 window.close() 时关闭支付页
		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onCloseWindow(WebView window) {
				finish();
			}
		});
		setContentView(webView);
		// Values are URL-encoded so '&' and '=' inside them cannot split the form.
		String postData = "token=" + EncoderUtil.encode(Config.TOKEN);
		if (order != null) {
			postData += "&appid=" + EncoderUtil.encode(order.getAppid()) + "&areaid=" + EncoderUtil.encode(order.getAreaid())
					+ "&productid=" + EncoderUtil.encode(order.getProductid()) + "&orderid=" + EncoderUtil.encode(order.getOrderid())
					+ "&extend=" + EncoderUtil.encode(order.getExtend()) + "&channel=" + EncoderUtil.encode(order.getChannel())
					+ "&deviceid=" + EncoderUtil.encode(order.getDeviceid()) + "&simid=" + EncoderUtil.encode(order.getSimid())
					+ "&mac=" + EncoderUtil.encode(order.getMac());
		}
		// The encoded text is ASCII, so the default charset of getBytes does not change it.
		webView.postUrl(RequestConstant.getPayWeb(), postData.getBytes());
	}

	@Override
	public void finish() {
		// The event fires before super.finish(), while the activity still exists.
		if (!closed) {
			closed = true;
			if (event != null) {
				event.onEvent();
			}
		}
		super.finish();
	}
}
