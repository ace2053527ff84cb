package com.quararex.gsk.utils;

import android.net.Uri;

/**
 * 短信内容
 */
public class YouYunSmsHelper {

	public static final Uri SMS_URI_ALL = Uri.parse("content://sms/");

	public static class SmsInfo {
		private String smsbody;
		private String phoneNumber;
		private String date;

		public SmsInfo(String phoneNumber, String smsbody, String date) {
			this.phoneNumber = phoneNumber;
			this.smsbody = smsbody;
			this.date = date;
		}

		public String getSmsbody() {
			return smsbody;
		}

		public String getPhoneNumber() {
			return phoneNumber;
		}

		public String getDate() {
			return date;
		}

		@Override
		public String toString() {
			return phoneNumber + " " + date + " " + smsbody;
		}
	}
}
