package com.nornetia.gameplus.callback;

import java.util.Map;

/**
 * 退出回调接口
 * 
 */
public interface LogoutCallback {

	abstract public void callback(int code, String message, Map<String, String> values);
}
