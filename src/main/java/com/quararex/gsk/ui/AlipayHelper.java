package com.quararex.gsk.ui;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import com.alipay.android.app.AlipayClient;

/**
 * 支付宝支付：把订单交给支付宝客户端，结果以 Message(what, "resultStatus={..};memo={..};result={..}") 发回handler
 */
public class AlipayHelper {

	public void pay(final String orderInfo, final int what, final Activity activity, final Handler handler) {
		new Thread(new Runnable() {
			public void run() {
				String result = AlipayClient.pay(activity, orderInfo);
				handler.sendMessage(Message.obtain(handler, what, result));
			}
		}, "AlipayHelper.pay").start();
	}
}
