/*
 * Integer codes for the kind of content a share sends.
 */
package com.belvatro.android.gt.sdk.share.util;

public interface Constants {
	/**
	 * 分享目标的类型
	 */
	/*微信分享文字/分享图片*/
	public static final int SHARE_TYPE_MSG = 1;
	/*微信分享应用*/
	public static final int SHARE_TYPE_APP = 2;
}
