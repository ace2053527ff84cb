package com.nornetia.gameplus.api.impl.network;

import com.nornetia.gameplus.config.Config;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 加密接口的POST：cipher（请求体）、sign、token、appid
 */
public class GLPostRequest extends GLRequest {

	public GLPostRequest(String uri, String body, String sign) {
		super(uri, POST, params(body, sign));
	}

	/**
	 * Token and appid are read from Config when the request is built, so later changes to Config
	 * do not affect it.
	 */
	private static ArrayList<NameValuePair> params(String body, String sign) {
		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("cipher", body));
		params.add(new BasicNameValuePair("sign", sign));
		params.add(new BasicNameValuePair("token", Config.TOKEN));
		params.add(new BasicNameValuePair("appid", Config.APP_ID));
		return params;
	}
}
