package com.nornetia.gameplus.callback;

import java.util.Map;

/**
 * 激活回调接口
 * 
 */
public interface my_activateCallback {

	abstract public void callback(Map<?, ?> data);
}
