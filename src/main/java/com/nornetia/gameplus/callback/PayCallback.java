package com.nornetia.gameplus.callback;

import java.util.Map;

/**
 * 支付回调接口
 * 
 */
public interface PayCallback {

	abstract public void callback(int code, String message, Map<String, String> values);
}
