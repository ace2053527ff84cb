package com.nornetia.gameplus.callback;

import java.util.Map;

/**
 * 状态信息回调接口
 * 
 */
public interface my_getSndaStatusCallback {

	abstract public void callback(Map<?, ?> data);
}
