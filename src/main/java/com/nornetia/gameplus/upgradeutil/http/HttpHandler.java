package com.nornetia.gameplus.upgradeutil.http;

/** 正在进行的下载，stop() 使其停止 */
public class HttpHandler {

	/**
	 * volatile, so a stop() from another thread is seen by the download thread.
	 */
	private volatile boolean stopped = false;

	public void stop() {
		stopped = true;
	}

	public boolean isStopped() {
		return stopped;
	}
}
