package com.belvatro.android.gt.sdk.share.util;

import android.content.Context;
import android.graphics.Bitmap;

import com.belvatro.android.gt.sdk.push.util.EncoderUtil;
import com.sina.weibo.sdk.auth.WeiboParameters;
import com.sina.weibo.sdk.exception.WeiboException;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 微博接口的HTTP请求
 */
public class HttpUtil {

	private static final int TIMEOUT = 20000;
	private static final String BOUNDARY = "----ShareSdkBoundary";

	/**
	 * UTF-8 URL编码，null为空串
	 */
	public static String encode(String s) {
		return EncoderUtil.encode(s);
	}

	/**
	 * 发送请求并返回响应内容；GET把参数放在地址上，POST为表单，有图片时为multipart（字段pic）。
	 * 非200的响应抛出WeiboException，消息为服务器返回的错误内容
	 */
	public static String openUrl(Context context, String url, String method, WeiboParameters params, Bitmap bitmap)
			throws WeiboException {
		// The form is built first because GET puts it in the URL and POST sends it as the body.
		StringBuilder form = new StringBuilder();
		for (String key : params.keySet()) {
			if (form.length() > 0) {
				form.append('&');
			}
			form.append(encode(key)).append('=').append(encode(params.get(key)));
		}
		try {
			// Any method other than GET, in any letter case, is sent as POST.
			boolean get = "GET".equalsIgnoreCase(method);
			HttpURLConnection conn = (HttpURLConnection) new URL(get ? url + "?" + form : url).openConnection();
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			if (!get) {
				conn.setRequestMethod("POST");
				conn.setDoOutput(true);
				conn.setRequestProperty("Content-Type", bitmap == null ? "application/x-www-form-urlencoded"
						: "multipart/form-data; boundary=" + BOUNDARY);
				OutputStream out = conn.getOutputStream();
				if (bitmap == null) {
					out.write(form.toString().getBytes("UTF-8"));
				} else {
					// With a picture, params go as plain text parts and are not URL-encoded.
					for (String key : params.keySet()) {
						out.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + key + "\"\r\n\r\n"
								+ params.get(key) + "\r\n").getBytes("UTF-8"));
					}
					out.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"pic\"; filename=\"pic.png\"\r\n"
							+ "Content-Type: image/png\r\n\r\n").getBytes("UTF-8"));
					// PNG is lossless, so the quality value of 100 has no effect.
					bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
					// The leading CRLF ends the picture part before the closing boundary.
					out.write(("\r\n--" + BOUNDARY + "--\r\n").getBytes("UTF-8"));
				}
				out.close();
			}
			int code = conn.getResponseCode();
			// Error bodies come from the error stream, which can be null; the text is then empty.
			InputStream in = code == HttpURLConnection.HTTP_OK ? conn.getInputStream() : conn.getErrorStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			if (in != null) {
				byte[] buf = new byte[4096];
				int n;
				while ((n = in.read(buf)) != -1) {
					body.write(buf, 0, n);
				}
				in.close();
			}
			conn.disconnect();
			String text = body.toString("UTF-8");
			// The server's error text becomes the exception message, so callers can show or parse
			// it.
			if (code != HttpURLConnection.HTTP_OK) {
				throw new WeiboException(text);
			}
			return text;
		} catch (java.io.IOException e) {
			// A null exception message becomes the text "null".
			throw new WeiboException(String.valueOf(e.getMessage()));
		}
	}
}
