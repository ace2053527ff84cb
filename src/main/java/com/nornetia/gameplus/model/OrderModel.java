package com.nornetia.gameplus.model;

import java.io.Serializable;

/**
 * Passed to PayActivity as the "orderData" extra, so it must stay Serializable. Every field is
 * posted to the pay page, and null fields go as empty values.
 */
public class OrderModel implements Serializable {

	/**
	 * Keep this fixed. A different id makes data serialized under the old one unreadable.
	 */
	private static final long serialVersionUID = 1L;

	private String appid;
	private String areaid;
	private String channel;
	private String extend;
	private String orderid;
	private String productid;
	private String deviceid;
	private String simid;
	private String mac;

	public String getAppid() {
		return appid;
	}

	public void setAppid(String appid) {
		this.appid = appid;
	}

	public String getAreaid() {
		return areaid;
	}

	public void setAreaid(String areaid) {
		this.areaid = areaid;
	}

	public String getChannel() {
		return channel;
	}

	public void setChannel(String channel) {
		this.channel = channel;
	}

	public String getExtend() {
		return extend;
	}

	public void setExtend(String extend) {
		this.extend = extend;
	}

	public String getOrderid() {
		return orderid;
	}

	public void setOrderid(String orderid) {
		this.orderid = orderid;
	}

	public String getProductid() {
		return productid;
	}

	public void setProductid(String productid) {
		this.productid = productid;
	}

	public String getDeviceid() {
		return deviceid;
	}

	public void setDeviceid(String deviceid) {
		this.deviceid = deviceid;
	}

	public String getSimid() {
		return simid;
	}

	public void setSimid(String simid) {
		this.simid = simid;
	}

	public String getMac() {
		return mac;
	}

	public void setMac(String mac) {
		this.mac = mac;
	}
}
