package com.nornetia.gameplus.upgrade;

/** 更新SDK的回调消息类 */
public class MessageObject {
	/**
	 * 整型参数
	 */
	private long arg1;
	/**
	 * 整型参数
	 */
	private long agr2;
	/**
	 * 字符串参数
	 */
	private String strDesc;

	public long getArg1() {
		return arg1;
	}

	public void setArg1(long arg1) {
		this.arg1 = arg1;
	}

	public long getAgr2() {
		return agr2;
	}

	public void setAgr2(long agr2) {
		this.agr2 = agr2;
	}

	public String getStrDesc() {
		return strDesc;
	}

	public void setStrDesc(String strDesc) {
		this.strDesc = strDesc;
	}
}
