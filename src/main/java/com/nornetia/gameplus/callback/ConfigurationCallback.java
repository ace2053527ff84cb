package com.nornetia.gameplus.callback;

/**
 * 配置查询回调接口
 * 
 */
public interface ConfigurationCallback {

	abstract public void callback(int code, String message, String data);
}
