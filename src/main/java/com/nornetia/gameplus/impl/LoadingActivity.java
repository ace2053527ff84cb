/*
 * Login landing screen that tries an automatic login from saved credentials and otherwise lets the
 * user open the login dialog or activity. onCreate chooses a layout and orientation from Assembly,
 * builds the views and the progress dialog, then starts auto login. The async callback turns the
 * server reply into result messages. The main-looper Handler handles those messages by notifying
 * LoginUI.callback and Unity, or by clearing the saved login. A static ILoginSuccessEvent lets
 * other code close this screen after login; it is cleared in onDestroy.
 */
package com.nornetia.gameplus.impl;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.nornetia.gameplus.GamePlus;
import com.nornetia.gameplus.callback.LoginCallback;
import com.nornetia.gameplus.callback.my_autoLoginCallback;
import com.nornetia.gameplus.config.Assembly;
import com.nornetia.gameplus.config.Config;
import com.nornetia.gameplus.model.LoginInfoModel;
import com.nornetia.gameplus.util.DESUtil;
import com.nornetia.gameplus.util.JsonUtils;
import com.nornetia.gameplus.util.ResourceUtil;
import com.nornetia.gameplus.util.StringUtils;
import com.belvatro.android.gt.sdk.push.util.ToastUtil;

import java.util.HashMap;
import java.util.Map;

public class LoadingActivity extends Activity {

	/**
	 * 登录成功后关闭加载页事件
	 */
	public static ILoginSuccessEvent event;
	/**
	 * Message codes handled by mHandler; the login results use 1001 and 1002 to stay apart from
	 * the progress codes.
	 */
	private static final int SHOW_PROGRESS = 0;
	private static final int REMOVE_PROGRESS = 1;
	private static final int MESSAGE_LOGIN_SUCCESS = 1001;
	private static final int MESSAGE_LOGIN_FAILURE = 1002;
	/**
	 * Loaded from the app's assets folder into the agreement WebView.
	 */
	private static final String AGREEMENT_FILE = "agreement.html";

	private Button mGplusLogin;
	private Button mSndaLogin;
	private TextView mAgreement;
	private CheckBox mAgreementCheck;
	private ProgressDialog mProgressDialog;

	/**
	 * Runs on the main looper, so results posted from the network callback update UI and invoke
	 * callbacks on the UI thread.
	 */
	private Handler mHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SHOW_PROGRESS:
				mProgressDialog.show();
				mProgressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
					@Override
					public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
						if (keyCode == KeyEvent.KEYCODE_SEARCH) {
							return true; // Consume the search key
						} else {
							return false;
						}
					}
				});
				break;
			case REMOVE_PROGRESS:
				// Cancels a still-queued show so the dialog cannot reappear after being removed.
				mHandler.removeMessages(SHOW_PROGRESS);
				mProgressDialog.hide();
				break;
			case MESSAGE_LOGIN_SUCCESS:
				Map<String, String> data = new HashMap<String, String>();
				// Reads back the login info that autoLogin saved just before posting success.
				LoginInfoModel mLoginInfoModel = GamePlus.getLoginInfo(LoadingActivity.this);
				String phone = mLoginInfoModel.getPhone();
				String ticket = mLoginInfoModel.getTicket();
				String userid = mLoginInfoModel.getUserid();
				data.put("phone", phone);
				data.put("ticket", ticket);
				data.put("userid", userid);
				LoginCallback callback = LoginUI.callback;
				if (callback != null) {
					callback.callback(0, "", data);
				}
				// The same result is also sent to Unity as JSON under "GLLoginCallback".
				Unity3dWrapper.sendMessage("GLLoginCallback", Unity3dWrapper.getLoginCallbackToJson(0, "", data));
				if (Assembly.closeLoadingWindowAfterLogin) {
					finish();
				}
				break;
			case MESSAGE_LOGIN_FAILURE:
				LoginCallback callback1 = LoginUI.callback;
				if (callback1 != null) {
					callback1.callback(-1, "", null);
				}
				// Clears the stored login so the next launch does not retry auto login with the
				// rejected credentials.
				GamePlus.setLoginInfo(LoadingActivity.this, null);
				break;
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Full-screen mode always uses the portrait app layout, and only adds the window
		// full-screen flag when appFullScreen is set.
		if (Assembly.isFullscreen) {
			if (Assembly.appFullScreen) {
				getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
			}
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			setContentView(ResourceUtil.getLayoutId(LoadingActivity.this, "gl_login_first_app"));
		} else {
			// Non-full-screen mode always hides the status bar and picks portrait or landscape
			// from Assembly.isPortrait.
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

			if (Assembly.isPortrait) {
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				setContentView(ResourceUtil.getLayoutId(LoadingActivity.this, "gl_login_first_portrait"));
			} else {
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
				setContentView(ResourceUtil.getLayoutId(LoadingActivity.this, "gl_login_first"));
			}
		}
		// initUI must run first because it creates the progress dialog that autoLogin's
		// SHOW_PROGRESS will display.
		initUI();
		autoLogin();
		// Published statically so login code elsewhere can close this screen; it is reset to null
		// in onDestroy.
		event = new ILoginSuccessEvent() {

			@Override
			public void onEvent() {
				if (Assembly.closeLoadingWindowAfterLogin) {
					finish();
				}
			}
		};
	}

	@Override
	public void onStop() {
		super.onStop();
		mProgressDialog.dismiss();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Clearing the static field drops the reference to this finished activity.
		event = null;
	}

	private void autoLogin() {
		LoginInfoModel mLoginInfoModel = GamePlus.getLoginInfo(this);
		final String userid = mLoginInfoModel.getUserid();
		final String autokey = mLoginInfoModel.getAutokey();
		final String phoneNum = mLoginInfoModel.getPhone();

		// Auto login is attempted only when both a user id and an auto key were saved; otherwise
		// the screen just waits for a button.
		if (!StringUtils.isNull(userid) && !StringUtils.isNull(autokey)) {
			my_autoLoginCallback _callback = new my_autoLoginCallback() {

				@Override
				public void callback(Map<?, ?> data) {
					if (data != null && data.get("code") != null) {
						// A code other than "0" is a server-side failure, and its message is shown
						// as a toast.
						if (!"0".equals(data.get("code"))) {
							ToastUtil.showMessage(LoadingActivity.this, data.get("message") + "");
							sendMessage(MESSAGE_LOGIN_FAILURE);
						} else {
							String dataStr = (String) data.get("data");
							try {
								// The payload is 3DES-encrypted with Config.RANDOM_KEY; on a
								// decrypt error an empty string is passed on to parsing.
								dataStr = DESUtil.des3decrypt(dataStr, Config.RANDOM_KEY);
							} catch (Exception e) {
								e.printStackTrace();
								dataStr = "";
							}
							LoginInfoModel mLoginInfoModel = JsonUtils.bindData(dataStr, LoginInfoModel.class);
							if (mLoginInfoModel == null) {
								ToastUtil.showMessage(LoadingActivity.this, "请求数据错误");
								sendMessage(MESSAGE_LOGIN_FAILURE);
							} else if ("1".equals(mLoginInfoModel.getResult())) {
								ToastUtil.showMessage(LoadingActivity.this, mLoginInfoModel.getMessage() + "");
								sendMessage(MESSAGE_LOGIN_FAILURE);
							} else {
								// The phone number read before the request is put back onto the
								// new model, then the model is saved.
								mLoginInfoModel.setPhone(phoneNum);
								GamePlus.setLoginInfo(LoadingActivity.this, mLoginInfoModel);
								String activation = JsonUtils.getValue(dataStr, "activation");
								// An "activation" value of "1" forces a failure, which also clears
								// the login info saved just above.
								if ("1".equals(activation)) {
									ToastUtil.showMessage(LoadingActivity.this, "需要激活,请重新登录");
									sendMessage(MESSAGE_LOGIN_FAILURE);
								} else {
									ToastUtil.showMessage(LoadingActivity.this, "自动登录成功");
									sendMessage(MESSAGE_LOGIN_SUCCESS);
								}
							}
						}
					} else {
						// A null reply or one without a code is reported as a network timeout.
						ToastUtil.showMessage(LoadingActivity.this, "网络超时，请稍候再试。");
						sendMessage(MESSAGE_LOGIN_FAILURE);
					}

					// Queued after the result message, so the handler processes the result before
					// hiding the progress dialog.
					sendMessage(REMOVE_PROGRESS);
				}
			};
			// Queued before the request starts, so the wait dialog shows while auto login is in
			// flight.
			sendMessage(SHOW_PROGRESS);
			GamePlus.my_autoLogin(LoadingActivity.this, _callback, userid, autokey);
		}
	}

	private void initUI() {
		mProgressDialog = new ProgressDialog(this);
		mProgressDialog.setMessage(getString(ResourceUtil.getStringId(this, "gl_waitting")));
		mProgressDialog.setCancelable(false);

		mGplusLogin = (Button) findViewById(ResourceUtil.getId(this, "gl_btn_login_gplus"));
		mSndaLogin = (Button) findViewById(ResourceUtil.getId(this, "gl_btn_login_snda"));
		mAgreement = (TextView) findViewById(ResourceUtil.getId(this, "gl_text_agreement"));
		mAgreementCheck = (CheckBox) findViewById(ResourceUtil.getId(this, "gl_check_agreement"));

		// Underlines the agreement text to mark it as clickable.
		mAgreement.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		mGplusLogin.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Login is blocked until the agreement box is checked.
				if (mAgreementCheck.isChecked()) {
					if (Assembly.isFullscreen) {
						// CLEAR_TOP reuses an existing LoginActivity in the task instead of
						// stacking another.
						Intent i = new Intent(LoadingActivity.this, LoginActivity.class);
						i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(i);
					} else {
						LoginDialog dialog = new LoginDialog(LoadingActivity.this, ResourceUtil.getStyleId(LoadingActivity.this, "gl_dialog_login"), LoginUI.callback);
						// Resets the shared LoginDialog flag before showing a new dialog.
						LoginDialog.hasShowDialog = false;
						dialog.show();
					}
				} else {
					ToastUtil.showMessage(LoadingActivity.this, "请先同意用户协议");
				}
			}
		});

		mSndaLogin.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!mAgreementCheck.isChecked()) {
					ToastUtil.showMessage(LoadingActivity.this, "请先同意用户协议");
				}
			}
		});

		mAgreement.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Dialog dialog = new Dialog(LoadingActivity.this, ResourceUtil.getStyleId(LoadingActivity.this, "gl_dialog_agreement")) {
					@Override
					protected void onCreate(Bundle savedInstanceState) {
						super.onCreate(savedInstanceState);

						setContentView(ResourceUtil.getLayoutId(LoadingActivity.this, "gl_login_agreement"));
						Button closeBtn = (Button) findViewById(ResourceUtil.getId(LoadingActivity.this, "gl_button_close"));
						WebView contentView = (WebView) findViewById(ResourceUtil.getId(LoadingActivity.this, "gl_web_agreement"));
						// Loads the bundled agreement page from the APK assets.
						contentView.loadUrl("file:///android_asset/" + AGREEMENT_FILE);
						closeBtn.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								dismiss();
							}
						});

						// Only the close button dismisses the agreement dialog.
						this.setCanceledOnTouchOutside(false);

					}
				};
				dialog.show();
			}
		});

	}

	/**
	 * Routes through the main-looper handler so callers on any thread get UI-thread handling.
	 */
	protected final void sendMessage(int what) {
		mHandler.sendMessage(mHandler.obtainMessage(what));
	}

	/**
	 * Implemented in onCreate to finish this screen when login succeeds elsewhere.
	 */
	public interface ILoginSuccessEvent {
		void onEvent();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back closes the screen and reports code 1 ("user exit") with an empty map; returning
			// true consumes the key.
			finish();
			if (LoginUI.callback != null) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						LoginUI.callback.callback(1, "用户退出", new HashMap<String, String>());
					}
				});

			}
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
}
