package com.nornetia.gameplus.api.impl.network;

import com.belvatro.android.gt.sdk.push.network.HttpConnecter;
import com.nornetia.gameplus.json.ObjectMapper;
import com.nornetia.gameplus.log.LogDebugger;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Map;

import org.apache.http.NameValuePair;

/**
 * SDK 接口请求：返回 code 为 "0" 时 onSuccess，其余 onFailure(map)，请求或解析失败时 onFailure(null)
 */
public class GLRequest implements Runnable {

	public static final String GET = "get";
	public static final String POST = "post";

	private String uri;
	private String method;
	private ArrayList<NameValuePair> formparams;

	/**
	 * Plain GET with no form fields.
	 */
	public GLRequest(String uri) {
		this(uri, GET, null);
	}

	public GLRequest(String uri, String method, ArrayList<NameValuePair> formparams) {
		this.uri = uri;
		this.method = method;
		this.formparams = formparams;
	}

	protected void onSuccess(Map<?, ?> data) {
	}

	protected void onFailure(Map<?, ?> data) {
	}

	/**
	 * Runs the request on the calling thread, and the callbacks run there too, so start it off the
	 * UI thread.
	 */
	@Override
	public void run() {
		String respData;
		try {
			// Any method other than POST, including null, is sent as GET.
			respData = POST.equals(method) ? HttpConnecter.post(uri, formparams) : HttpConnecter.get(uri);
		} catch (IOException e) {
			LogDebugger.exception(uri + " " + e);
			onFailure(null);
			return;
		}
		Map<?, ?> data = respData == null ? null : ObjectMapper.bindDataToMap(respData);
		if (data == null) {
			onFailure(null);
		} else if ("0".equals(data.get("code"))) {
			onSuccess(data);
		} else {
			onFailure(data);
		}
	}
}
