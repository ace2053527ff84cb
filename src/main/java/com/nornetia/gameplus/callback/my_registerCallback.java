package com.nornetia.gameplus.callback;

import java.util.Map;

/**
 * 注册回调接口
 * 
 */
public interface my_registerCallback {

	abstract public void callback(Map<?, ?> data);
}
