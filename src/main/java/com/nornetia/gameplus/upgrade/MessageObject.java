/*
 * Holds one upgrade callback message: two long arguments and a description string. Each field has
 * a plain getter and setter, and nothing checks the values.
 */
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
	private long arg2;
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

	public long getArg2() {
		return arg2;
	}

	public void setArg2(long arg2) {
		this.arg2 = arg2;
	}

	public String getStrDesc() {
		return strDesc;
	}

	public void setStrDesc(String strDesc) {
		this.strDesc = strDesc;
	}
}
