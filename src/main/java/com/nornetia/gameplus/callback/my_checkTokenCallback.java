package com.nornetia.gameplus.callback;

import java.util.Map;

/**
 * token校验回调接口
 * 
 */
public interface my_checkTokenCallback {

	abstract public void callback(Map<?, ?> data);
}
