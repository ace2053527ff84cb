package com.nornetia.gameplus.callback;

import java.util.Map;

/**
 * 握手回调接口
 * 
 */
public interface my_handshakeCallback {

	abstract public void callback(Map<?, ?> data);
}
