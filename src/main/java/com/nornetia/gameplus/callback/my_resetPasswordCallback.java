package com.nornetia.gameplus.callback;

import java.util.Map;

/**
 * 重置密码回调接口
 * 
 */
public interface my_resetPasswordCallback {

	abstract public void callback(Map<?, ?> data);
}
