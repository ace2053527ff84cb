/*
 * Callback that receives the activation code result as a map.
 */
package com.nornetia.gameplus.callback;

import java.util.Map;

/**
 * 激活码回调接口
 * 
 */
public interface my_activateCodeCallback {

	abstract public void callback(Map<?, ?> data);
}
