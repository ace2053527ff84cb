package com.nornetia.gameplus.callback;

import java.util.Map;

/**
 * 登录回调接口
 * 
 */
public interface my_loginCallback {

	abstract public void callback(Map<?, ?> data);
}
