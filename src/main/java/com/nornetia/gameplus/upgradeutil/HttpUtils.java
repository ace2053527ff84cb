package com.nornetia.gameplus.upgradeutil;

import com.nornetia.gameplus.upgradeutil.exception.HttpException;
import com.nornetia.gameplus.upgradeutil.http.HttpHandler;
import com.nornetia.gameplus.upgradeutil.http.ResponseInfo;
import com.nornetia.gameplus.upgradeutil.http.callback.RequestCallBack;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/** 文件下载，支持断点续传 */
public class HttpUtils {

	private static final int TIMEOUT = 15000;

	/**
	 * 在后台线程下载到target；autoResume时已有的部分文件以Range请求续传
	 */
	public HttpHandler download(final String url, final String target, final boolean autoResume,
			final RequestCallBack<File> callback) {
		// The returned handler is only a stop flag. The thread stops at its next check and does
		// not interrupt a read in progress.
		final HttpHandler handler = new HttpHandler();
		new Thread(new Runnable() {
			public void run() {
				File file = new File(target);
				try {
					// All callbacks run on this download thread, not the UI thread.
					callback.onStart();
					if (file.getParentFile() != null) {
						file.getParentFile().mkdirs();
					}
					// Resume starts at the current length, so a 300000-byte partial file asks for
					// "bytes=300000-".
					long start = autoResume && file.exists() ? file.length() : 0;
					HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
					conn.setConnectTimeout(TIMEOUT);
					conn.setReadTimeout(TIMEOUT);
					if (start > 0) {
						conn.setRequestProperty("Range", "bytes=" + start + "-");
					}
					int code = conn.getResponseCode();
					if (code != HttpURLConnection.HTTP_OK && code != HttpURLConnection.HTTP_PARTIAL) {
						conn.disconnect();
						callback.onFailure(new HttpException("HTTP " + code), "HTTP " + code);
						return;
					}
					if (code == HttpURLConnection.HTTP_OK) {
						start = 0; // 服务器不支持续传，重新下载
					}
					// A 206 length covers only the rest, so 300000 + 700000 gives 1000000. An
					// unknown length is -1, which makes total start - 1.
					long total = start + conn.getContentLength();
					long current = start;
					InputStream in = conn.getInputStream();
					// Appends only when resuming; a 200 response overwrites the file from the
					// start.
					OutputStream out = new FileOutputStream(file, start > 0);
					try {
						byte[] buf = new byte[8192];
						int n;
						while ((n = in.read(buf)) != -1) {
							// Checked after each read, so a blocked read can delay the stop by up
							// to the 15 s timeout.
							if (handler.isStopped()) {
								callback.onStopped();
								// The partial file stays on disk, so a later resume can continue
								// it.
								return;
							}
							out.write(buf, 0, n);
							current += n;
							callback.onLoading(total, current, false);
						}
					} finally {
						out.close();
						in.close();
						conn.disconnect();
					}
					callback.onSuccess(new ResponseInfo<File>(file));
				} catch (Exception e) {
					// Any error, including one thrown by a callback, ends in onFailure.
					callback.onFailure(new HttpException(e), String.valueOf(e.getMessage()));
				}
			}
		}, "HttpUtils.download").start();
		return handler;
	}
}
