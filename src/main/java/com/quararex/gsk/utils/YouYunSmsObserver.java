package com.quararex.gsk.utils;

import android.content.ContentResolver;
import android.database.ContentObserver;
import android.database.Cursor;
import android.os.Handler;

/**
 * 短信库变化时读取最新一条短信，以SmsInfo发给handler
 */
public class YouYunSmsObserver extends ContentObserver {

	private final Handler handler;
	private final ContentResolver resolver;

	public YouYunSmsObserver(Handler handler, ContentResolver resolver) {
		super(handler);
		this.handler = handler;
		this.resolver = resolver;
	}

	@Override
	public void onChange(boolean selfChange) {
		Cursor cursor = null;
		try {
			cursor = resolver.query(YouYunSmsHelper.SMS_URI_ALL, new String[] { "address", "body", "date" }, null, null,
					"date desc");
			if (cursor != null && cursor.moveToFirst()) {
				YouYunSmsHelper.SmsInfo info = new YouYunSmsHelper.SmsInfo(cursor.getString(0), cursor.getString(1),
						cursor.getString(2));
				handler.sendMessage(handler.obtainMessage(0, info));
			}
		} catch (Exception e) {
			// 没有读取短信的权限或没有短信库
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}
}
