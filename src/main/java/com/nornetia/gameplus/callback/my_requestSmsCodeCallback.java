package com.nornetia.gameplus.callback;

import java.util.Map;

/**
 * 验证码回调接口
 * 
 */
public interface my_requestSmsCodeCallback {

	abstract public void callback(Map<?, ?> data);
}
