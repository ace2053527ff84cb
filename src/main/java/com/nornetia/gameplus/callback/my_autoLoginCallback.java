package com.nornetia.gameplus.callback;

import java.util.Map;

/**
 * 自动登录回调接口
 * 
 */
public interface my_autoLoginCallback {

	abstract public void callback(Map<?, ?> data);
}
