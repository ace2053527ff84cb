package com.nornetia.gameplus.callback;

import java.util.Map;

/**
 * 注册查询回调接口
 * 
 */
public interface my_isRegisterCallback {

	abstract public void callback(Map<?, ?> data);
}
