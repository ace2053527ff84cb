package com.nornetia.gameplus.model;

/**
 * Keep fields as String; ModelReflector only calls String setters.
 */
public class CountryCodeModel {

	private String code;
	private String country;

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getCountry() {
		return country;
	}

	public void setCountry(String country) {
		this.country = country;
	}
}
