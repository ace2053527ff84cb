package com.nornetia.gameplus.upgradeutil.exception;

/** 下载失败 */
public class HttpException extends Exception {

	private static final long serialVersionUID = 1L;

	public HttpException(String message) {
		super(message);
	}

	/**
	 * Keeps the original error as the cause.
	 */
	public HttpException(Throwable cause) {
		super(cause);
	}
}
