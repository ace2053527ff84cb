package com.nornetia.gameplus.upgradeutil.http.callback;

import com.nornetia.gameplus.upgradeutil.exception.HttpException;
import com.nornetia.gameplus.upgradeutil.http.ResponseInfo;

/** 下载回调，在下载线程中调用 */
public abstract class RequestCallBack<T> {

	public void onStart() {
	}

	/**
	 * Both values are byte counts. isUploading is always false for downloads.
	 */
	public void onLoading(long total, long current, boolean isUploading) {
	}

	public void onStopped() {
	}

	public abstract void onSuccess(ResponseInfo<T> responseInfo);

	public abstract void onFailure(HttpException error, String msg);
}
