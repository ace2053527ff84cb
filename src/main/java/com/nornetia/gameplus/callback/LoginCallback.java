package com.nornetia.gameplus.callback;

import java.util.Map;

/**
 * 登录回调接口
 * 
 */
public interface LoginCallback {

	/**
	 * YouyunServiceWrapper.login calls this with code -1 and an empty map.
	 */
	abstract public void callback(int code, String message, Map<String, String> values);
}
