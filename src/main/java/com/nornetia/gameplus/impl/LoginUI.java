/*
 * Entry points that open the login UI as either a dialog or LoginActivity, depending on
 * Assembly.isFullscreen. The login callback is stored in a static field that LoadingActivity also
 * reads for its results.
 */
package com.nornetia.gameplus.impl;

import android.app.Activity;
import android.content.Intent;

import com.nornetia.gameplus.callback.LoginCallback;
import com.nornetia.gameplus.config.Assembly;
import com.nornetia.gameplus.util.ResourceUtil;

public class LoginUI {

	/**
	 * Static and shared, so each showUI call replaces the callback used by every login screen.
	 */
	public static LoginCallback callback;

	public static void showUI(final Activity act, LoginCallback _callback) {
		// Stored before the UI opens, so the dialog and LoginActivity can reach it through this
		// field.
		callback = _callback;
		if (!Assembly.isFullscreen) {
			act.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					// Posted to the UI thread so showUI can be called from any thread; layout 0
					// and true select the dialog's default login view.
					LoginDialog dialog = new LoginDialog(act, ResourceUtil.getStyleId(act, "gl_dialog_login"), 0, true, callback);
					LoginDialog.hasShowDialog = false;
					dialog.show();
				}
			});
		} else {
			// Full-screen mode uses LoginActivity instead, with CLEAR_TOP so an existing instance
			// is reused.
			Intent i = new Intent(act, LoginActivity.class);
			i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			act.startActivity(i);
		}
	}

	/**
	 * 显示重置密码界面
	 */
	public static void showResetPwUI(final Activity act, final LoginCallback callback) {
		int layoutId = 0;
		// The reset-password layout follows Assembly.isPortrait; unlike showUI, the dialog is
		// created directly, so the caller must be on the UI thread.
		if (Assembly.isPortrait) {
			layoutId = ResourceUtil.getLayoutId(act, "gl_login_reset_password_portrait");
		} else {
			layoutId = ResourceUtil.getLayoutId(act, "gl_login_reset_password");
		}
		// Passes the given callback straight to the dialog without updating the static
		// LoginUI.callback.
		LoginDialog dialog = new LoginDialog(act, ResourceUtil.getStyleId(act, "gl_dialog_login"), layoutId, false, callback);
		LoginDialog.hasShowDialog = false;
		dialog.show();
	}
}
