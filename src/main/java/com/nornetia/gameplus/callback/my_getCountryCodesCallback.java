package com.nornetia.gameplus.callback;

import java.util.Map;

/**
 * 国家区号回调接口
 * 
 */
public interface my_getCountryCodesCallback {

	abstract public void callback(Map<?, ?> data);
}
