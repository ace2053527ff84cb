package com.nornetia.gameplus.upgradeutil.http;

/** 请求结果 */
public class ResponseInfo<T> {

	/**
	 * For downloads this is the target file.
	 */
	public final T result;

	public ResponseInfo(T result) {
		this.result = result;
	}
}
