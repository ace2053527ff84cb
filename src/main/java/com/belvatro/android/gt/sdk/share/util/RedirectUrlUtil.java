package com.belvatro.android.gt.sdk.share.util;

/**
 * 重定向地址处理
 * 
 * 
 */
public class RedirectUrlUtil {

	/**
	 * 重定向地址处理
	 * 
	 * @param url
	 * @param toOpenUrl
	 *            APP启动地址
	 * @param downloadUrl
	 *            APP下载地址
	 * @param appDesc
	 *            文案提示
	 * @return
	 */
	public static String redirectUrl(String url, String toOpenUrl,
			String downloadUrl, String appDesc, String contentUrl) {
		// Each value is encoded by HttpUtil.encode; url itself is used as given and must not
		// already contain a query.
		return url + "?toOpenUrl=" + HttpUtil.encode(toOpenUrl) + "&downloadUrl="
        + HttpUtil.encode(downloadUrl) + "&appDesc=" + HttpUtil.encode(appDesc) + "&contentUrl=" + HttpUtil.encode(contentUrl);
	}

}
