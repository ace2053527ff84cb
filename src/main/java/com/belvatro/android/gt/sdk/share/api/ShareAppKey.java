/*
 * Supplies optional share keys; each getter returns null unless a subclass overrides it, and
 * SdgShareApi skips any platform whose key is null or empty.
 */
package com.belvatro.android.gt.sdk.share.api;

public abstract class ShareAppKey {

	public interface WeicoAppKey {
		/**
		 * 获取第三方应用在新浪开发平台上的应用ID
		 */
		String getWeicoAppKey();
		/**
		 * 获取第三方应用在新浪开发平台上注册的回调地址
		 */
		String getWeicoRedirectUrl();
	}

	/**
	 * 获取第三方应用在微信开发平台上的应用ID
	 */
	public String getWebchatAppKey() {
		return null;
	}
	
	/**
	 * 用于分享统计的应用ID
	 */
	public String getSndaAppId() {
		return null;
	}
	
	/**
	 * 获取新浪微博的应用配置
	 */
	public WeicoAppKey getWeicoAppKey() {
		return null;
	}

}
