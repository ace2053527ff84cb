/*
 * Runnable HTTP request that fetches a URI by GET or POST, checks that the reply looks like a JSON
 * object, parses it and passes the result to the overridable onSuccess or onFailure hooks.
 * Subclasses supply the behaviour by overriding the hooks, which run on whatever thread calls run,
 * such as a pool thread from GLRequestExecutor.doAsync. A reply counts as success only when its
 * code field is "1". Transport errors, empty replies and non-JSON replies reach onFailure with
 * null.
 */
package com.belvatro.android.gt.sdk.push.api.impl.network;

import com.belvatro.android.gt.sdk.push.log.LogDebugger;
import com.belvatro.android.gt.sdk.push.network.HttpConnecter;
import com.belvatro.android.gt.sdk.push.util.JsonUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;

public class GLRequest implements Runnable {
	
	private String uri;
	private String method = GET;
	private List<NameValuePair> formparams = new ArrayList<NameValuePair>();
	private List<File> attachments = new ArrayList<File>();
	
	public static final String GET = "get";
	public static final String POST = "post";
	
	
	public GLRequest(String uri){
		// GET requests send no form parameters, so null is passed.
		this(uri, GET, null);
	}
	
	public GLRequest(String uri, String method, ArrayList<NameValuePair> formparams){
		this.uri = uri;
		this.method = method;
		this.formparams = formparams;
	}
	
	public GLRequest(String uri, String method, ArrayList<NameValuePair> formparams, ArrayList<File> attachments){
		this.uri = uri;
		this.method = method;
		this.formparams = formparams;
		this.attachments = attachments;
	}
	
	protected void onSuccess(Map<?,?> data){
		
	}

	protected void onFailure(Map<?,?> data){
		
	}
	
	@Override
	public void run() {
		
		String respData = null;
		
		try {
			if(method.equals(GET)){
				respData = HttpConnecter.get(uri);
			}else if(method.equals(POST)){
				// The three-argument constructor leaves the field initializer's empty list in
				// place, so it always takes this plain form post.
				if(attachments.size() == 0){
					respData = HttpConnecter.post(uri, formparams);
				}else{
					respData = HttpConnecter.post(uri, formparams, attachments);
				}
			}
		} catch (IOException e) {
			LogDebugger.exception(e.getMessage(), e);
			onFailure(null);
			return;
		}
		
		// Also reached when method is neither GET nor POST, because no branch assigns respData.
		if(respData == null){
			LogDebugger.exception("response data is null.");
			onFailure(null);
			return;
		}
		
		// Only a reply wrapped in braces passes, so an array reply or an HTML error page fails
		// here before parsing.
		if(!(respData.startsWith("{") && respData.endsWith("}"))){
			LogDebugger.exception("response data is not json format.");
			onFailure(null);
			return;
		}
		
		Map<?,?> data = JsonUtils.bindDataToModel(respData);
		
		if(data == null){
			onFailure(data);
			return;
		}
		
		String code = (String) data.get("code");
		
		// Any other code, such as "0", goes to onFailure with the parsed map so the hook can read
		// the server's fields.
		if(code.equals("1")){
			onSuccess(data);
			return;
		}else{
			onFailure(data);
			return;
		}
		
	}

}
