/*
 * Helpers that check whether a package is installed, read version names of installed packages or
 * APK archives, check whether the app's own manifest requests a permission, copy an asset into a
 * temporary APK in the cache directory, and run chmod as a separate process. The custom dialog
 * resource ids live in static fields set by customDialog, so every instance sees the last values
 * set by any caller. Lookup and I/O failures are mostly logged and turned into null or false
 * results rather than thrown.
 */
package com.quararex.gsk.utils;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

@SuppressLint("HandlerLeak")
public class YouYunPackageHelper {

	private static final String TAG = YouYunPackageHelper.class.getSimpleName();

	private static final String ALIPAY_PACKAGE_NAME = "com.alipay.android.app";

	
	private static final String ALIPAY_APP_NAME = "支付宝快捷支付服务";

	/**
	 * Static dialog resource ids shared by all instances; they are only filled in once
	 * customDialog has run and set mCustomDialog.
	 */
	private static int mStyleId;

	private static int mLayoutId;

	private static int mTitleId;

	private static int mMessageId;

	private static int mPositiveButtonId;

	private static int mNegativeButtonId;

	private static boolean mCustomDialog = false;

	private Context mContext = null;
	private ProgressDialog mProgress = null;

	public YouYunPackageHelper(Context context) {
		mContext = context;
	}

	/**
	 * Besides storing the context, this overwrites the shared static dialog ids for every other
	 * instance as well.
	 */
	public YouYunPackageHelper(Context context, int styleId, int layoutId,
			int titleId, int messageId, int positiveButtonId,
			int negativeButtonId) {
		mContext = context;
		customDialog(styleId, layoutId, titleId, messageId, positiveButtonId,
				negativeButtonId);
	}

	/**
	 * Sets the custom-dialog flag to true; no method in this class sets it back to false.
	 */
	public static void customDialog(int styleId, int layoutId, int titleId,
			int messageId, int positiveButtonId, int negativeButtonId) {
		mCustomDialog = true;
		mStyleId = styleId;
		mLayoutId = layoutId;
		mTitleId = titleId;
		mMessageId = messageId;
		mPositiveButtonId = positiveButtonId;
		mNegativeButtonId = negativeButtonId;
	}

	public static boolean isAlipayPackageExist(Context context) {
		return isPackageExist(context, ALIPAY_PACKAGE_NAME);
	}

	/**
	 * Scans every installed package (flags 0) and returns on the first case-insensitive name
	 * match.
	 */
	private static boolean isPackageExist(Context context, String packageName) {
		PackageManager pm = context.getPackageManager();
		for (PackageInfo info : pm.getInstalledPackages(0)) {
			if (info.packageName.equalsIgnoreCase(packageName)) {
				return true;
			}
		}
		return false;
	}


	/**
	 * Same scan as isPackageExist but yields versionName, or null when no installed package
	 * matches.
	 */
	private static String getPackageVersion(Context context, String packageName) {
		PackageManager pm = context.getPackageManager();
		for (PackageInfo info : pm.getInstalledPackages(0)) {
			if (info.packageName.equalsIgnoreCase(packageName)) {
				return info.versionName;
			}
		}
		return null;
	}

	/**
	 * The first lookup only supplies the app's own package name; the second asks for
	 * GET_PERMISSIONS so requestedPermissions is filled. Matching ignores case, and
	 * NameNotFoundException is logged and gives false.
	 */
	public static boolean checkPermission(Context context, String permission) {
		try {
			PackageManager pm = context.getPackageManager();
			PackageInfo pi = pm
					.getPackageInfo(context.getPackageName(), 0);
			PackageInfo pkgInfo = pm.getPackageInfo(pi.packageName,
					PackageManager.GET_PERMISSIONS);
			for (String p : pkgInfo.requestedPermissions) {
				if (p.equalsIgnoreCase(permission)) {
					return true;
				}
			}
		} catch (PackageManager.NameNotFoundException e) {
			Log.e(TAG, e.toString(), e);
		}
		return false;
	}

	/**
	 * Creates a uniquely named "youyun-service-*.apk" file in the cache directory; returns null on
	 * IOException, so callers must check.
	 */
	private static File createTempFile(Context context) {
		File tmpFile = null;
		try {
			tmpFile = File.createTempFile("youyun-service-", ".apk",
					context.getCacheDir());
		} catch (IOException e) {
			Log.e(TAG, e.toString(), e);
		}
		return tmpFile;
	}

	/**
	 * Copies the named asset into a fresh temp file in 1 KB chunks and returns its absolute path,
	 * or null when fileName is null, the temp file cannot be made, or any read or write fails.
	 */
	private String retrieveApkFromAssets(Context context, String fileName) {
		String filePath = null;
		if (null == fileName) {
			return filePath;
		}
		InputStream is = null;
		FileOutputStream fos = null;
		try {
			is = context.getAssets().open(fileName);
			final File file = createTempFile(context);
			if (null == file) {
				return filePath;
			}
			fos = new FileOutputStream(file);
			byte[] temp = new byte[1024];
			int i = 0;
			// read returns -1 at end of stream, which ends the loop.
			while ((i = is.read(temp)) > 0) {
				fos.write(temp, 0, i);
			}
			// Set only after the whole copy succeeds, so a failed copy still returns null.
			filePath = file.getAbsolutePath();
		} catch (IOException e) {
			Log.e(TAG, e.toString(), e);
		} finally {
			// Each stream is closed in its own try so a failure closing one does not skip closing
			// the other.
			if (null != fos) {
				try {
					fos.close();
				} catch (IOException e) {
					Log.e(TAG, e.toString(), e);
				}
			}
			if (null != is) {
				try {
					is.close();
				} catch (IOException e) {
					Log.e(TAG, e.toString(), e);
				}
			}
		}
		return filePath;
	}

	/**
	 * Parses an APK file on disk without installing it; getPackageArchiveInfo gives null if the
	 * file cannot be parsed.
	 */
	private static PackageInfo getApkInfo(Context context, String apkPath) {
		return context.getPackageManager().getPackageArchiveInfo(
				apkPath, PackageManager.GET_META_DATA);
	}

	/**
	 * Returns null when apkPath is null or the archive cannot be parsed.
	 */
	private static String getApkVersion(Context context, String apkPath) {
		String version = null;
		if (null != apkPath) {
			final PackageInfo info = getApkInfo(context, apkPath);
			if (null != info) {
				version = info.versionName;
			}
		}
		return version;
	}

	/**
	 * Blocks the calling thread until the chmod process exits, then logs its exit code; any
	 * exception, including interruption, is only logged.
	 */
	private static void chmod(String permission, String path) {
		try {
			String command = "chmod " + permission + " " + path;
			Runtime runtime = Runtime.getRuntime();
			Process proc = runtime.exec(command);
			int code = proc.waitFor();
			Log.d(TAG, "chmod: [" + permission + "][" + path + "][" + code
					+ "]");
		} catch (Exception e) {
			Log.e(TAG, e.toString(), e);
		}
	}



	private static final String TITLE = "温馨提示";
	private static final int DOWNLOAD_CONFIRM = 1;
	private static final int DOWNLOAD_ABORT = 2;
	private static final int DOWNLOAD_SUCCESS = 3;
	private static final int DOWNLOAD_FAILURE = 4;
	private static final int INSTALL_RETRIEVED_APK = 5;
	private static final int DETECT_SUCCESS = 0;
	private static final int DETECT_FAILURE = 6;
	private static final int NETWORK_ERROR = 7;
}
