package com.nornetia.gameplus.callback;

import java.util.Map;

/**
 * 票据回调接口
 * 
 */
public interface GetTicketCallback {

	abstract public void callback(int code, String message, Map<String, String> values);
}
