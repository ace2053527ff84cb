package com.nornetia.gameplus.upgrade;

/**
 * Receives each stage of an upgrade: download start, progress, finish or cancel, MD5 check, and
 * errors.
 */
public interface UpgradeCallback {

	void onDownloadStart();

	/**
	 * 下载过程change 回调
	 * 
	 * @param currentPos
	 *            已下载完成字节数
	 * @param totalLength
	 *            总共字节数
	 */
	void onDownloadChange(int currentPos, int totalLength);

	/**
	 * 下载结束回调 此时下载状态可能成功，也可能失败
	 * 
	 * @param dlState
	 *            下载状态 true 为成功
	 * @param error
	 *            下载失败情况下的返回信息
	 */
	void onDownloadFinish(boolean dlState, String error);

	boolean onDownloadCancel();

	void onMD5CheckStart();

	void onMD5CheckFinish(boolean matchState, String errorInfo);

	void onError(String message);
}
