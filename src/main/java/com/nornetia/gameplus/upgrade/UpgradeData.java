package com.nornetia.gameplus.upgrade;

import android.os.Handler;

/** 升级查询结果与下载状态 */
public class UpgradeData {

	private Handler handler;
	/** 服务器返回码，0为有效数据 */
	private int retCode;
	private String retDesc;
	/** 0不需要更新，非0需要更新 */
	private int needUpdate;
	/** 0不强制，1强制更新 */
	private int forceUpdate;
	private String lastVersion;
	private String downloadUrl;
	private String md5String;
	/** 文件大小，单位字节 */
	private long fileSize;
	/** 已下载字节数 */
	private long downloadSize;

	public Handler getHandler() {
		return handler;
	}

	public void setHandler(Handler handler) {
		this.handler = handler;
	}

	public int getRetCode() {
		return retCode;
	}

	public void setRetCode(int retCode) {
		this.retCode = retCode;
	}

	public void setRetDesc(String retDesc) {
		this.retDesc = retDesc;
	}

	public int getNeedUpdate() {
		return needUpdate;
	}

	public void setNeedUpdate(int needUpdate) {
		this.needUpdate = needUpdate;
	}

	public int getForceUpdate() {
		return forceUpdate;
	}

	public void setForceUpdate(int forceUpdate) {
		this.forceUpdate = forceUpdate;
	}

	public String getLastVersion() {
		return lastVersion;
	}

	public void setLastVersion(String lastVersion) {
		this.lastVersion = lastVersion;
	}

	public String getDownloadUrl() {
		return downloadUrl;
	}

	public void setDownloadUrl(String downloadUrl) {
		this.downloadUrl = downloadUrl;
	}

	public String getMd5String() {
		return md5String;
	}

	public void setMd5String(String md5String) {
		this.md5String = md5String;
	}

	public long getFileSize() {
		return fileSize;
	}

	/**
	 * Sizes are long, so files over 2 GB do not overflow.
	 */
	public void setFileSize(long fileSize) {
		this.fileSize = fileSize;
	}

	/**
	 * Progress is downloadSize over fileSize; 512000 of 2048000 bytes is 25 percent.
	 */
	public long getDownloadSize() {
		return downloadSize;
	}

	public void setDownloadSize(long downloadSize) {
		this.downloadSize = downloadSize;
	}
}
