package com.nornetia.gameplus.upgrade;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/** 升级模块的工具方法 */
public class CommonUtility {

	public static int getAndroidVersion() {
		return Build.VERSION.SDK_INT;
	}

	public static boolean isSDCardAvailable() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	/**
	 * 网络状态
	 * @return 0 无网络，1 Wi-Fi或其他网络，2 移动网络
	 */
	public static int isNetworkAvailable(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		// A network that exists but is not connected counts as none.
		if (info == null || !info.isConnected()) {
			return 0;
		}
		// Any connected type other than mobile, such as Wi-Fi or Ethernet, returns 1.
		return info.getType() == ConnectivityManager.TYPE_MOBILE ? 2 : 1;
	}

	/** 向handler发送消息，消息体为MessageObject */
	public static void sendMessageToHandler(Handler handler, int what, long arg1, long arg2, String desc) {
		// The numbers go in MessageObject, not in Message.arg1 or arg2, because those are int and
		// these are long.
		MessageObject obj = new MessageObject();
		obj.setArg1(arg1);
		obj.setArg2(arg2);
		obj.setStrDesc(desc);
		handler.sendMessage(Message.obtain(handler, what, obj));
	}

	/** 打开安装界面 */
	public static void install(Context context, String apkPath) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(new File(apkPath)), "application/vnd.android.package-archive");
		// Needed because the context may not be an Activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	/** 文件的MD5（十六进制小写） */
	public static String fileMD5(String path) throws IOException {
		MessageDigest md5;
		try {
			md5 = MessageDigest.getInstance("MD5");
		} catch (NoSuchAlgorithmException e) {
			// Wrapped so callers handle only IOException.
			throw new IOException(e);
		}
		InputStream in = new FileInputStream(path);
		try {
			byte[] buf = new byte[8192];
			int n;
			while ((n = in.read(buf)) != -1) {
				md5.update(buf, 0, n);
			}
		} finally {
			in.close();
		}
		StringBuilder hex = new StringBuilder();
		for (byte b : md5.digest()) {
			// Same format as MD5Util: 32 lowercase hex characters.
			hex.append(String.format("%02x", b & 0xff));
		}
		return hex.toString();
	}
}
