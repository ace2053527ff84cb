/*
 * Runs a phone-number account flow in one window with five panels: phone entry, registration,
 * password login, password reset and activation. setUI shows one panel at a time and pushes the
 * previous tag onto backViewTags, so the close button can step back through them. A button click
 * in onClick validates input, sets processingFlag, posts SHOW_PROGRESS and calls a GamePlus
 * request. The request's callback parses the reply and posts message codes to mHandler, which runs
 * on the main looper and switches panels, runs the get-code countdown, saves login info and
 * finishes. While the activity is started, an SMS broadcast receiver and an SMS content observer
 * pull a six-character code out of matching messages and post it into the code field. Results and
 * errors reach the caller through LoginUI.callback and Unity3dWrapper.sendMessage.
 */
package com.nornetia.gameplus.impl;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.telephony.SmsMessage;
import android.text.Html;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.nornetia.gameplus.GamePlus;
import com.nornetia.gameplus.callback.LoginCallback;
import com.nornetia.gameplus.callback.my_activateCodeCallback;
import com.nornetia.gameplus.callback.my_autoLoginCallback;
import com.nornetia.gameplus.callback.my_getCountryCodesCallback;
import com.nornetia.gameplus.callback.my_getSndaStatusCallback;
import com.nornetia.gameplus.callback.my_isRegisterCallback;
import com.nornetia.gameplus.callback.my_loginCallback;
import com.nornetia.gameplus.callback.my_registerCallback;
import com.nornetia.gameplus.callback.my_requestSmsCodeCallback;
import com.nornetia.gameplus.callback.my_resetPasswordCallback;
import com.nornetia.gameplus.config.Assembly;
import com.nornetia.gameplus.config.Config;
import com.nornetia.gameplus.log.LogDebugger;
import com.nornetia.gameplus.model.CountryCodeModel;
import com.nornetia.gameplus.model.GeneralModel;
import com.nornetia.gameplus.model.LoginInfoModel;
import com.nornetia.gameplus.util.DESUtil;
import com.nornetia.gameplus.util.JsonUtils;
import com.nornetia.gameplus.util.ResourceUtil;
import com.nornetia.gameplus.util.SharedPreferencesUtil;
import com.nornetia.gameplus.util.StringUtils;
import com.belvatro.android.gt.sdk.push.util.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 账号登录注册Activity
 */
public class LoginActivity extends Activity implements View.OnClickListener {
	/**
	 * 类标签
	 */
	private static final String TAG = "LoginActivity ";
	public static final String AGREEMENT_FILE = "agreement.html";

	/**
	 * 当前页面
	 */
	private Activity act;

	/**
	 * 布局加载对象
	 */
	private LayoutInflater factory;

	/**
	 * 长时间操作提醒对话框
	 */
	private ProgressDialog mProgressDialog;
	/**
	 * 显示菊花的消息
	 */
	private static final int SHOW_PROGRESS = 0;
	/**
	 * 隐藏菊花的消息
	 */
	private static final int REMOVE_PROGRESS = 1;

	/**
	 * 自动登录失败
	 */
	private static final int MESSAGE_AUTO_LOGIN_FAILURE = 1006;
	/**
	 * 检测手机号已注册
	 */
	private static final int MESSAGE_REGISTERED = 1001;
	/**
	 * 检测手机号未注册
	 */
	private static final int MESSAGE_UNREGISTERED = 1002;
	/**
	 * 获取注册验证码提示更新
	 */
	private static final int MESSAGE_UPDATE_GETCODE = 1003;
	/**
	 * 手机登录成功
	 */
	private static final int MESSAGE_LOGIN_SUCCESS = 1004;
	/**
	 * 补全密码成功
	 */
	private static final int MESSAGE_RESET_PASSWORD_SUCCESS = 1007;
	/**
	 * 自动填写验证码
	 */
	private static final int SET_SMS_CODE = 1008;
	/**
	 * 更新国家区号显示
	 */
	private static final int MESSAGE_GET_COUNTRY_CODE_SUCCESS = 1009;
	/**
	 * 跳转到激活状态
	 */
	private static final int MESSAGE_ACTIVATE = 1010;

	/**
	 * 手机号
	 */
	private String phoneNum = "";
	/**
	 * 登录信息
	 */
	private LoginInfoModel mLoginInfo;
	/**
	 * 国家区号
	 */
	private String countryCode = "+86";
	/**
	 * 国家区号列表
	 */
	private ArrayList<CountryCodeModel> countryObjs = new ArrayList<CountryCodeModel>();

	/**
	 * 回调信息
	 */
	private LoginCallback mLoginCallback;

	/**
	 * 手机号布局
	 */
	private View mInputphoneView;
	/**
	 * 输入密码布局
	 */
	private View mInputpasswordView;
	/**
	 * 注册布局
	 */
	private View mRegisterView;
	/**
	 * 重置密码布局
	 */
	private View mResetpasswordView;
	/**
	 * 激活布局
	 */
	private View mActiveView;

	/**
	 * 登录开始按钮
	 */
	private Button mLoginStart;
	/**
	 * 下一步按钮
	 */
	private Button mLoginNext;
	/**
	 * 登录按钮
	 */
	private Button mLogin;
	/**
	 * 注册按钮
	 */
	private Button mRegisterNext;
	/**
	 * 注册按钮
	 */
	private Button mRegister;
	/**
	 * 忘记密码
	 */
	private Button mLostPassword;
	/**
	 * 重置密码
	 */
	private Button mResetPw;
	/**
	 * 获取登录验证码
	 */
	private Button mGetCode;
	/**
	 * 获取注册验证码
	 */
	private Button mGetRegisterCode;
	/**
	 * 激活账号
	 */
	private Button mActivate;
	/**
	 * 关闭按钮
	 */
	private Button mCloseButton;
	/**
	 * 当前标题
	 */
	private TextView mTitle;
	/**
	 * 协议
	 */
	private CheckBox mAgreementCheck;
	/**
	 * 协议
	 */
	private TextView mAgreement;
	/**
	 * 协议布局
	 */
	private RelativeLayout mAgreementPanel;

	/**
	 * 手机
	 */
	private EditText mPhone;
	/**
	 * 区号
	 */
	private EditText mCountryCode;
	/**
	 * 密码
	 */
	private EditText mPassword;
	/**
	 * 验证码
	 */
	private EditText mCode;
	/**
	 * 激活码
	 */
	private EditText mActivateCode;
	/**
	 * 国家区号按钮
	 */
	private ImageView mCountryCodeBtn;

	/**
	 * 国家区号显示区域
	 */
	private LinearLayout mCountryCodePlate;

	/**
	 * 国家区号显示区域容器
	 */
	private ScrollView mCountryCodePlateScroll;

	/**
	 * 当前布局Tag
	 */
	private String currentViewTag;

	/**
	 * Start value of the get-code countdown. Each MESSAGE_UPDATE_GETCODE tick subtracts one and
	 * reschedules itself after 1000 ms. The first tick is posted at once, so the buttons show (59)
	 * right away and are clickable again about 59 seconds later.
	 */
	private final int CODE_TIME_MAX = 60; // 获取验证码允许获取的间隔时间。
	/**
	 * 验证码剩余等待时间
	 */
	private int getCodeTime = 0;

	/**
	 * 处理中标志
	 */
	private boolean processingFlag = false;
	/**
	 * 历史tag
	 */
	private ArrayList<String> backViewTags = new ArrayList<String>();

	/**
	 * Watches the SMS provider while the activity is started; it is created in onCreate and
	 * registered and unregistered in onStart and onStop.
	 */
	private SmsContentObserver mSmsContentObserver;
	/**
	 * Panel tags compared with equals in setUI; currentViewTag and backViewTags only ever hold
	 * these values.
	 */
	private final String VIEW_TAG_INPUT_PHONE = "VIEW_TAG_INPUT_PHONE";
	private final String VIEW_TAG_REGISTER = "VIEW_TAG_REGISTER";
	private final String VIEW_TAG_INPUT_PASSWORD = "VIEW_TAG_INPUT_PASSWORD";
	private final String VIEW_TAG_RESET = "VIEW_TAG_RESET";
	private final String VIEW_TAG_ACTIVE = "VIEW_TAG_ACTIVE";

	/**
	 * The no-title feature is requested before setContentView, because Android rejects window
	 * feature requests once content has been added.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		/** 设置标题栏 */
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// 全屏
		if (Assembly.appFullScreen) {
			// Full-screen flags are applied only when Assembly.appFullScreen is set, before the
			// layout is inflated.
			getWindow().setFlags(
					WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}

		// Layouts, ids and strings are all resolved by name through ResourceUtil, so every later
		// lookup depends on these resource names existing in the host package.
		setContentView(ResourceUtil.getLayoutId(this, "gl_login_activity"));

		// act is the Context handed to GamePlus requests, toasts and resource lookups from the
		// anonymous callbacks and inner classes below.
		this.act = this;
		// 回调类
		this.mLoginCallback = LoginUI.callback;
		// Loads the last phone number from preferences. resetUI splits it at a dash into country
		// code and number when it has the form "+86-13800000000", and uses it whole otherwise.
		phoneNum = SharedPreferencesUtil.getSharedPreferencesValue(this,
				"gl_phone", "");
		// 加载器
		factory = LayoutInflater.from(this);
		// 初始化弹出框
		this.mProgressDialog = new ProgressDialog(this);
		this.mProgressDialog.setMessage(this.getString(ResourceUtil
				.getStringId(this, "gl_waitting")));
		// Not cancelable, so back cannot close the wait dialog; only REMOVE_PROGRESS or onStop
		// hides it.
		this.mProgressDialog.setCancelable(false);

		// 初始化界面
		this.init();

		// 初始化状态
		this.backViewTags = new ArrayList<String>();
		// History starts empty. The first setUI call inside init pushes nothing, because
		// currentViewTag was still null at that point.
		this.backViewTags.clear();
		// 短信拦截
		mSmsContentObserver = new SmsContentObserver(act, new Handler());
	}

	/**
	 * 初始化界面
	 */
	private void init() {
		// 登录界面
		mInputphoneView = findViewById(ResourceUtil.getId(act,
				"gl_login_panel"));
		// 注册界面
		mRegisterView = findViewById(ResourceUtil.getId(act,
				"gl_register_panel"));
		// 输入密码界面
		mInputpasswordView = findViewById(ResourceUtil.getId(act,
				"gl_inputpassword_panel"));
		// 重置密码界面
		mResetpasswordView = findViewById(ResourceUtil.getId(act,
				"gl_resetpassword_panel"));
		// 激活界面
		mActiveView = findViewById(ResourceUtil.getId(act, "gl_active_panel"));

		// 关闭按钮
		mCloseButton = (Button) findViewById(ResourceUtil.getId(act,
				"gl_btn_close"));

		// 标题
		mTitle = (TextView) findViewById(ResourceUtil.getId(act, "gl_txt_title"));

		// 初始显示登录布局
		setUI(VIEW_TAG_INPUT_PASSWORD, true);
	}

	/**
	 * 设置当前显示布局
	 * 
	 * @param view_tag
	 *            设置当前显示布局Tag
	 * @param needBack
	 *            是否需要加到历史记录tag中，true会加到返回历史，false不会加入返回历史
	 */
	public void setUI(String view_tag, boolean needBack) {
		// 隐藏全部布局
		mInputphoneView.setVisibility(View.GONE);
		// All five panels are hidden first, so after the branch below at most one is visible. A
		// tag matching no branch leaves every panel hidden but is still stored as currentViewTag.
		mRegisterView.setVisibility(View.GONE);
		mInputpasswordView.setVisibility(View.GONE);
		mResetpasswordView.setVisibility(View.GONE);
		mActiveView.setVisibility(View.GONE);
		// 显示布局
		if (VIEW_TAG_INPUT_PHONE.equals(view_tag)) {
			mTitle.setText(ResourceUtil.getStringId(act, "gl_title_register"));
			mInputphoneView.setVisibility(View.VISIBLE);
			// resetUI rebinds the shared widget fields to the copies inside the panel just shown.
			// Fields whose widget that panel lacks become null, which is why later code
			// null-checks them.
			resetUI(mInputphoneView);
		} else if (VIEW_TAG_REGISTER.equals(view_tag)) {
			mTitle.setText(ResourceUtil.getStringId(act, "gl_title_register"));
			mRegisterView.setVisibility(View.VISIBLE);
			resetUI(mRegisterView);
		} else if (VIEW_TAG_INPUT_PASSWORD.equals(view_tag)) {
			mTitle.setText(ResourceUtil.getStringId(act, "gl_title_login"));
			mInputpasswordView.setVisibility(View.VISIBLE);
			resetUI(mInputpasswordView);
		} else if (VIEW_TAG_RESET.equals(view_tag)) {
			mTitle.setText(ResourceUtil.getStringId(act, "gl_title_repwd"));
			mResetpasswordView.setVisibility(View.VISIBLE);
			resetUI(mResetpasswordView);
		} else if (VIEW_TAG_ACTIVE.equals(view_tag)) {
			mTitle.setText(ResourceUtil.getStringId(act, "gl_title_activate"));
			mActiveView.setVisibility(View.VISIBLE);
			resetUI(mActiveView);
		}

		// needBack true records where we came from. For example, starting on INPUT_PASSWORD and
		// pressing forgot-password leaves history [INPUT_PASSWORD]. Close then calls
		// setUI(INPUT_PASSWORD, false) and removes that entry, leaving [], so the step back is not
		// recorded again.
		if (needBack) {
			// 保存上个布局
			if (!StringUtils.isNull(currentViewTag)) {
				// Skipped on the first call, when no panel has been shown yet.
				backViewTags.add(currentViewTag);
			}
		}

		// 保存当前显示的view
		currentViewTag = view_tag;
	}

	/**
	 * 根据view重置UI
	 * 
	 * @param showView
	 */
	private void resetUI(View showView) {
		// Each lookup is scoped to showView, so ids repeated across panels resolve to the widget
		// in the visible panel. Absent ids return null.
		mLogin = (Button) showView.findViewById(ResourceUtil.getId(act,
				"gl_btn_login_submit"));
		mLoginStart = (Button) showView.findViewById(ResourceUtil.getId(act,
				"gl_btn_login_start"));
		mLoginNext = (Button) showView.findViewById(ResourceUtil.getId(act,
				"gl_btn_login_next"));
		mRegister = (Button) showView.findViewById(ResourceUtil.getId(act,
				"gl_btn_login_register"));
		mRegisterNext = (Button) showView.findViewById(ResourceUtil.getId(act,
				"gl_btn_login_next_register"));
		mLostPassword = (Button) showView.findViewById(ResourceUtil.getId(act,
				"gl_btn_login_lost_pw"));
		if (mLostPassword != null) {
			// Replaces the paint flags with the underline flag, which underlines the
			// forgot-password text.
			mLostPassword.getPaint().setFlags(
					android.graphics.Paint.UNDERLINE_TEXT_FLAG);
		}
		mGetCode = (Button) showView.findViewById(ResourceUtil.getId(act,
				"gl_btn_login_getcode"));
		mGetRegisterCode = (Button) showView.findViewById(ResourceUtil.getId(
				act, "gl_btn_register_getcode"));
		mResetPw = (Button) showView.findViewById(ResourceUtil.getId(act,
				"gl_btn_login_reset_password"));
		mActivate = (Button) showView.findViewById(ResourceUtil.getId(act,
				"gl_btn_activate"));

		mActivateCode = (EditText) showView.findViewById(ResourceUtil.getId(
				act, "gl_edit_login_activate"));

		mPhone = (EditText) showView.findViewById(ResourceUtil.getId(act,
				"gl_edit_login_phone"));
		// The number is prefilled only when the field is empty, so a typed number survives
		// switching away and back. The in-memory phoneNum takes precedence over the stored
		// preference.
		if (mPhone != null && mPhone.getText().length() < 1) {
			String tempPhone = "";
			if (!StringUtils.isNull(phoneNum)) {
				tempPhone = phoneNum;
			} else {
				tempPhone = SharedPreferencesUtil.getSharedPreferencesValue(
						act, "gl_phone", "");
			}
			// A dash after at least one character splits the value: "+852-91234567" gives
			// countryCode "+852" and the number "91234567". A value with no dash, or with a
			// leading dash, is used whole and countryCode keeps its previous value.
			if (tempPhone.indexOf("-") > 0) {
				countryCode = tempPhone.substring(0, tempPhone.indexOf("-"));
				tempPhone = tempPhone.substring(tempPhone.indexOf("-") + 1,
						tempPhone.length());
			}
			mPhone.setText(tempPhone);
		}

		mCountryCode = (EditText) showView.findViewById(ResourceUtil.getId(act,
				"gl_edit_login_phone_countrycode"));

		mCountryCodeBtn = (ImageView) showView.findViewById(ResourceUtil
				.getId(act, "gl_edit_login_phone_countrycode_btn"));

		if (mCountryCode != null) {
			// Shows the current countryCode. Tapping the field toggles the code list through
			// onClick.
			mCountryCode.setText(countryCode);
			mCountryCode.setOnClickListener(this);
			// Losing focus collapses the code list so it does not stay open over other fields.
			mCountryCode.setOnFocusChangeListener(new View.OnFocusChangeListener() {
				@Override
				public void onFocusChange(View v, boolean hasFocus) {
					if (!hasFocus) {
						hideCountryCodes();
					}
				}
			});
		}
		// Runs before mCountryCodePlateScroll is rebound below, so it collapses the list held from
		// the previously shown panel.
		hideCountryCodes();

		if (mCountryCodeBtn != null) {
			mCountryCodeBtn.setOnClickListener(this);
		}

		mCountryCodePlate = (LinearLayout) showView.findViewById(ResourceUtil
				.getId(act, "gl_country_code_plate"));

		mCountryCodePlateScroll = (ScrollView) showView
				.findViewById(ResourceUtil.getId(act,
						"gl_country_code_plate_scroll"));

		mPassword = (EditText) showView.findViewById(ResourceUtil.getId(act,
				"gl_edit_login_pw"));
		// Password and code fields are emptied every time a panel is shown, unlike the phone
		// field.
		if (mPassword != null) {
			mPassword.setText("");
		}
		mCode = (EditText) showView.findViewById(ResourceUtil.getId(act,
				"gl_edit_login_code"));
		if (mCode != null) {
			mCode.setText("");
		}
		this.mAgreementPanel = (RelativeLayout) showView
				.findViewById(ResourceUtil.getId(act, "gl_agreement_panel"));
		this.mAgreement = (TextView) showView.findViewById(ResourceUtil
				.getId(act, "gl_text_agreement"));
		this.mAgreementCheck = (android.widget.CheckBox) showView
				.findViewById(ResourceUtil.getId(act, "gl_check_agreement"));
		// The agreement row is forced visible whenever the shown panel contains one.
		if (mAgreementPanel != null) {
			mAgreementPanel.setVisibility(View.VISIBLE);
		}
		if (mLoginStart != null) {
			mLoginStart.setOnClickListener(this);
		}
		if (mLoginNext != null) {
			mLoginNext.setOnClickListener(this);
		}
		if (mLogin != null) {
			mLogin.setOnClickListener(this);
		}
		if (mRegisterNext != null) {
			mRegisterNext.setOnClickListener(this);
		}
		if (mRegister != null) {
			mRegister.setOnClickListener(this);
		}
		if (mGetCode != null) {
			mGetCode.setOnClickListener(this);
		}
		if (mGetRegisterCode != null) {
			mGetRegisterCode.setOnClickListener(this);
		}
		if (mLostPassword != null) {
			mLostPassword.setOnClickListener(this);
		}
		if (mResetPw != null) {
			mResetPw.setOnClickListener(this);
		}
		if (mAgreement != null) {
			// The agreement label is wrapped in <u> and rendered with Html.fromHtml so it appears
			// as an underlined link; tapping it opens the agreement dialog in onClick.
			final String txt = act.getString(ResourceUtil.getStringId(act,
					"gl_login_approve_agreement"));
			mAgreement.setText(Html.fromHtml("<u>" + txt + "</u>"));
			mAgreement.setOnClickListener(this);
		}
		if (mActivate != null) {
			mActivate.setOnClickListener(this);
		}
		// The close button was found in init outside the panels, so it exists for every panel and
		// its listener is simply re-set on each switch.
		if (mCloseButton != null) {
			mCloseButton.setOnClickListener(this);
		}
	}

	/**
	 * Registers SMS interception each time the activity becomes visible, then tries auto login if
	 * saved credentials exist.
	 */
	@Override
	protected void onStart() {
		super.onStart();
		// 注册短信拦截
		IntentFilter mIntentFilter = new IntentFilter(
				"android.provider.Telephony.SMS_RECEIVED");
		// The highest priority places this receiver first among ordered SMS_RECEIVED receivers.
		// The permission argument accepts broadcasts only from senders holding BROADCAST_SMS.
		mIntentFilter.setPriority(Integer.MAX_VALUE);
		registerReceiver(mHandleSMSReceiver, mIntentFilter,
				"android.permission.BROADCAST_SMS", null);
		getContentResolver().registerContentObserver(
				Uri.parse("content://sms/"), true, mSmsContentObserver);
		// 获取保存的登录信息
		LoginInfoModel mLoginInfoModel = GamePlus.getLoginInfo(act);
		// Auto login runs only when both userid and autokey are non-empty. onStart runs on every
		// return to the foreground, so the attempt can repeat; processingFlag blocks a second one
		// while the first is pending.
		String userid = mLoginInfoModel.getUserid();
		String autokey = mLoginInfoModel.getAutokey();
		final String phone = mLoginInfoModel.getPhone();
		if (!StringUtils.isNull(userid) && !StringUtils.isNull(autokey)) {
			// 自动登录
			if (!processingFlag) {
				processingFlag = true;
				my_autoLoginCallback _callback = new my_autoLoginCallback() {
					@Override
					public void callback(Map<?, ?> data) {
						if (data != null && data.get("code") != null) {
							// A code of "0" means the call itself succeeded. The payload is then
							// decrypted with DESUtil.des3decrypt and Config.RANDOM_KEY; any
							// decryption exception turns it into an empty string for parsing.
							if ("0".equals(data.get("code"))) { // 请求成功
								String dataStr = (String) data.get("data");
								try {
									dataStr = DESUtil.des3decrypt(dataStr,
											Config.RANDOM_KEY);
								} catch (Exception e) {
									e.printStackTrace();
									dataStr = "";
								}
								// 获取错误代码
								mLoginInfo = JsonUtils.bindData(dataStr,
										LoginInfoModel.class);
								// Three outcomes follow: no parsed model gives a generic error,
								// result "1" shows the server message, and anything else counts as
								// success.
								if (mLoginInfo == null) { // 返回数据出错
									doToastAndCallback(
											-1,
											"请求数据错误", new HashMap<String, String>());
									sendMessage(MESSAGE_AUTO_LOGIN_FAILURE);
								} else if ("1".equals(mLoginInfo
										.getResult())) {// 返回数据出错
									doToastAndCallback(
											-1,
											"" + mLoginInfo.getMessage(),
											new HashMap<String, String>());
									sendMessage(MESSAGE_AUTO_LOGIN_FAILURE);
								} else {
									// Auto login has no typed number, so the phone from the saved
									// login info is attached before the result is stored.
									mLoginInfo.setPhone(phone);
									String activation = JsonUtils.getValue(
											dataStr, "activation");
									// 需要激活
									if ("1".equals(activation)) {
										sendMessage(MESSAGE_ACTIVATE);
									} else {
										sendMessage(MESSAGE_LOGIN_SUCCESS);
									}
								}
							} else {
								// Code "18" makes GamePlus.resetSecureKey() run before the error
								// is reported; every request callback in this class does the same.
								if ("18".equals(data.get("code"))) { // 是否请求公共密钥
									GamePlus.resetSecureKey();
								}
								// 请求失败，展示错误信息
								doToastAndCallback(
										-1,
										"" + data.get("message"),
										new HashMap<String, String>());
								// Each auto-login failure path posts this message, which clears
								// the saved login info and logs out through YouyunServiceWrapper,
								// so the next onStart does not retry with the same credentials.
								sendMessage(MESSAGE_AUTO_LOGIN_FAILURE);
							}
						} else {
							doToastAndCallback(
									-1,
									"网络超时，请稍候再试。",
									new HashMap<String, String>());
							sendMessage(MESSAGE_AUTO_LOGIN_FAILURE);
						}
						// Posted on every path, including errors. It clears processingFlag;
						// without it, every later request guarded by that flag would be blocked.
						sendMessage(REMOVE_PROGRESS);
					}
				};
				// The wait dialog is requested before the call. REMOVE_PROGRESS also removes a
				// still-queued SHOW_PROGRESS, so a reply that arrives before the dialog is shown
				// does not leave it open.
				sendMessage(SHOW_PROGRESS);
				GamePlus.my_autoLogin(act, _callback, userid, autokey);
			}
		}
	}

	/**
	 * Undoes onStart's registrations and dismisses the wait dialog so it is not left attached when
	 * the activity is stopped or finished.
	 */
	@Override
	protected void onStop() {
		super.onStop();
		try {
			// 反注册
			unregisterReceiver(mHandleSMSReceiver);
			if (mSmsContentObserver != null) {
				getContentResolver()
						.unregisterContentObserver(mSmsContentObserver);
			}
			// 取消显示菊花
			if (mProgressDialog != null) {
				// dismiss rather than hide, since the activity may be leaving the screen for good.
				mProgressDialog.dismiss();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Touches that no child view consumes reach here, so tapping empty space collapses the country
	 * code list.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		hideCountryCodes();

		return super.onTouchEvent(event);
	}

	@Override
	public void onClick(View v) {
		// Ids are resolved by name through ResourceUtil at run time, so the branches are an
		// if/else chain of lookups rather than a switch on constants.
		final int id = v.getId();
		if (id == ResourceUtil.getId(act, "gl_btn_login_start")) { // 点击登录即可玩按钮

		} else if (id == ResourceUtil.getId(act, "gl_btn_login_next")) { // 提交手机号码
			// Submitting a number requires the agreement box to be ticked, but only when the
			// visible panel has one; mPhone and mCountryCode must be bound by that panel.
			if (mAgreementCheck != null && !mAgreementCheck.isChecked()) {
				ToastUtil.showMessage(act, "请先同意用户协议");
			} else {
				String phoneStr = mPhone.getText().toString().trim();
				String countryStr = mCountryCode.getText().toString().trim();
				// An empty country field falls back to "+86".
				if (StringUtils.isNull(countryStr)) {
					countryStr = "+86";
				}
				// 中国手机验证
				if (countryStr.equals("+86")) {
					// For "+86" the number must be exactly 11 characters. All numbers then need 6
					// to 15 digits: "+1" with "4155550123" passes, while "+86" with the 10-digit
					// "1380000000" is rejected here.
					if (StringUtils.isNull(phoneStr) || phoneStr.length() != 11) {
						ToastUtil.showMessage(act, "请输入正确手机号码");
						return;
					}
				}
				// isNumber rejects anything that is not digits, so spaces or dashes typed inside
				// the number fail.
				if (StringUtils.isNull(phoneStr) || phoneStr.length() < 6
						|| phoneStr.length() > 15 || StringUtils.isNull(countryStr)
						|| !StringUtils.isNumber(phoneStr)) {
					ToastUtil.showMessage(act, "请输入正确手机号码");
					return;
				}
				// 请求手机号码是否注册
				if (!processingFlag) {
					processingFlag = true;
					// phoneNum is kept as country, dash, number, for example "+86-13800000000".
					// Code, register, reset and activation requests all reuse it later, and
					// resetUI splits it the same way.
					phoneNum = countryStr+"-"+phoneStr;
					my_isRegisterCallback _callback = new my_isRegisterCallback() {
						@Override
						public void callback(Map<?, ?> data) {
							if (data != null && data.get("code") != null) {
								// Unlike login and registration, this reply's data is bound to
								// GeneralModel without decryption.
								if ("0".equals(data.get("code"))) { // 请求成功
									String dataStr = (String) data.get("data");
									GeneralModel mGeneralModel = JsonUtils
											.bindData(dataStr,
													GeneralModel.class);
									if (mGeneralModel == null) { // 返回数据出错
										doToastAndCallback(
												-1,
												"请求数据错误",
												new HashMap<String, String>());
									} else if ("0".equals(mGeneralModel
											.getResult())) { // 未注册
										// Result "0" means the number is not registered. The
										// handler then requests a registration code and opens the
										// register panel; any other result only shows its message
										// and the user stays on this panel.
										sendMessage(MESSAGE_UNREGISTERED);
									} else { // 手机号码注册错误，提示错误信息
										doToastAndCallback(
												-1,
												"" + mGeneralModel.getMessage(),
												new HashMap<String, String>());
									}
								} else {
									if ("18".equals(data.get("code"))) { // 是否请求公共密钥
										GamePlus.resetSecureKey();
									}
									// 请求失败，展示错误信息
									doToastAndCallback(
											-1,
											"" + data.get("message"),
											new HashMap<String, String>());
								}
							} else {
								doToastAndCallback(
										-1,
										"网络超时，请稍候再试。",
										new HashMap<String, String>());
							}
							sendMessage(REMOVE_PROGRESS);
						}
					};
					sendMessage(SHOW_PROGRESS);
					GamePlus.my_isRegister(act, _callback, phoneNum);
				}
			}
		} else if (id == ResourceUtil.getId(act, "gl_btn_login_getcode")
				|| id == ResourceUtil.getId(act,
						"gl_btn_register_getcode")) { // 获取验证码
			// A positive getCodeTime means a countdown is running, so another code request is
			// refused.
			if (getCodeTime > 0) {
				ToastUtil.showMessage(act, "请不要频繁请求");
			} else {
				// The countdown is armed before the request goes out, so a second tap during the
				// call is refused by the check above.
				getCodeTime = CODE_TIME_MAX;
				// 短信验证码请求回调
				my_requestSmsCodeCallback _callback = new my_requestSmsCodeCallback() {
					@Override
					public void callback(Map<?, ?> data) {
						if (data != null && data.get("code") != null) {
							if ("0".equals(data.get("code"))) { // 请求成功
								String dataStr = (String) data.get("data");
								try {
									dataStr = DESUtil.des3decrypt(dataStr,
											Config.RANDOM_KEY);
								} catch (Exception e) {
									e.printStackTrace();
									dataStr = "";
								}
								GeneralModel mGeneralModel = JsonUtils
										.bindData(dataStr, GeneralModel.class);
								if (mGeneralModel == null) { // 返回数据出错
									doToastAndCallback(
											-1,
											"请求数据错误",
											new HashMap<String, String>());
								} else if ("1".equals(mGeneralModel
										.getResult())) {// 获取验证码失败，展示错误信息
									doToastAndCallback(
											-1,
											"" + mGeneralModel.getMessage(),
											new HashMap<String, String>());

									// On failure, zero plus the update message makes the handler
									// decrement to -1, take its else branch, reset to 0 and
									// re-enable both get-code buttons.
									getCodeTime = 0;
									sendMessage(MESSAGE_UPDATE_GETCODE);
								} else { // 验证码已发送
									ToastUtil.showMessage(act, "短信验证码已发送，请注意查收");
								}
							} else {
								if ("18".equals(data.get("code"))) { // 是否请求公共密钥
									GamePlus.resetSecureKey();
								}
								doToastAndCallback(
										-1,
										"" + data.get("message"),
										new HashMap<String, String>());

								getCodeTime = 0;

								sendMessage(MESSAGE_UPDATE_GETCODE);
							}
						} else {
							// A timeout reports the error but leaves the countdown running, so the
							// buttons unlock only when it reaches zero.
							doToastAndCallback(
									-1,
									"网络超时，请稍候再试。",
									new HashMap<String, String>());
						}
					}
				};
				// Starts the countdown at once: 60 becomes 59 and the buttons show (59) while the
				// request is in flight.
				sendMessage(MESSAGE_UPDATE_GETCODE);
				// 判断请求是登录请求还是注册请求
				if (id == ResourceUtil.getId(act, "gl_btn_login_getcode")) {
					GamePlus.my_requestSmsCode(act, _callback, phoneNum,
							"2");
				} else if (id == ResourceUtil.getId(act,
						"gl_btn_register_getcode")) {
					GamePlus.my_requestRegisterSmsCode(act, _callback, phoneNum);
				}
			}
		} else if (id == ResourceUtil.getId(act, "gl_btn_login_register")) { // 进行注册
			// Registration needs a password of 6 to 15 characters after trimming and a non-empty
			// code; the number comes from phoneNum, not from a field on this panel.
			String password = mPassword.getText().toString().trim();
			String code = mCode.getText().toString().trim();
			if (StringUtils.isNull(password)) {
				ToastUtil.showMessage(act, "请输入密码！");
				return;
			}
			if (password.length() < 6 || password.length() > 15) {
				ToastUtil.showMessage(act, "请输入正确密码(6-15位)");
				return;
			}
			if (StringUtils.isNull(code)) {
				ToastUtil.showMessage(act, "请输入验证码！");
				return;
			}
			if (!processingFlag) {
				processingFlag = true;
				my_registerCallback _callback = new my_registerCallback() {
					@Override
					public void callback(Map<?, ?> data) {
						if (data != null && data.get("code") != null) {
							if ("0".equals(data.get("code"))) { // 请求成功
								String dataStr = (String) data.get("data");
								try {
									dataStr = DESUtil.des3decrypt(dataStr,
											Config.RANDOM_KEY);
								} catch (Exception e) {
									e.printStackTrace();
									dataStr = "";
								}
								// 获取错误代码
								mLoginInfo = JsonUtils.bindData(dataStr,
										LoginInfoModel.class);
								if (mLoginInfo == null) { // 返回数据出错
									doToastAndCallback(
											-1,
											"请求数据错误", new HashMap<String, String>());
								} else if ("1".equals(mLoginInfo
										.getResult())) {// 注册失败，展示错误信息
									doToastAndCallback(
											-1,
											"" + mLoginInfo.getMessage(),
											new HashMap<String, String>());
								} else { // 注册成功
									// The registered number is stored in mLoginInfo, which
									// MESSAGE_LOGIN_SUCCESS saves and reports as "phone".
									mLoginInfo.setPhone(phoneNum);
									String activation = JsonUtils.getValue(
											dataStr, "activation");
									// 需要激活
									if ("1".equals(activation)) {
										sendMessage(MESSAGE_ACTIVATE);
									} else {
										sendMessage(MESSAGE_LOGIN_SUCCESS);
									}
								}
							} else {
								if ("18".equals(data.get("code"))) { // 是否请求公共密钥
									GamePlus.resetSecureKey();
								}
								// 展示错误信息
								doToastAndCallback(
										-1,
										"" + data.get("message"),
										new HashMap<String, String>());
							}
						} else {
							doToastAndCallback(
									-1,
									"网络超时，请稍候再试。",
									new HashMap<String, String>());
						}
						sendMessage(REMOVE_PROGRESS);
					}
				};
				sendMessage(SHOW_PROGRESS);
				// Arguments go in the order number, code, password.
				GamePlus.my_register(act, _callback, phoneNum, code, password);
			}
		} else if (id == ResourceUtil.getId(act, "gl_btn_login_submit")) { // 登录
			// Login validates the number exactly like the phone-submit branch: "+86" default, 11
			// characters for "+86", then 6 to 15 digits.
			String phoneStr = mPhone.getText().toString().trim();
			String countryStr = mCountryCode.getText().toString().trim();
			if (StringUtils.isNull(countryStr)) {
				countryStr = "+86";
			}
			// 中国手机验证
			if (countryStr.equals("+86")) {
				if (StringUtils.isNull(phoneStr) || phoneStr.length() != 11) {
					ToastUtil.showMessage(act, "请输入正确手机号码");
					return;
				}
			}
			if (StringUtils.isNull(phoneStr) || phoneStr.length() < 6
					|| phoneStr.length() > 15 || StringUtils.isNull(countryStr)
					|| !StringUtils.isNumber(phoneStr)) {
				ToastUtil.showMessage(act, "请输入正确手机号码");
				return;
			}
			// The password is only checked for being non-empty here; the 6 to 15 length rule
			// applies to registration alone.
			String password = mPassword.getText().toString().trim();
			if (StringUtils.isNull(password)) {
				ToastUtil.showMessage(act, "请输入密码！");
				return;
			}
			if (!processingFlag) {
				processingFlag = true;
				// Stored before the call so the success path and a later activation use the number
				// just typed.
				phoneNum = countryStr+"-"+phoneStr;
				my_loginCallback _callback = new my_loginCallback() {
					@Override
					public void callback(Map<?, ?> data) {
						if (data != null && data.get("code") != null) {
							if ("0".equals(data.get("code"))) { // 请求成功
								String dataStr = (String) data.get("data");
								try {
									dataStr = DESUtil.des3decrypt(dataStr,
											Config.RANDOM_KEY);
								} catch (Exception e) {
									e.printStackTrace();
									dataStr = "";
								}
								// 获取错误代码
								mLoginInfo = JsonUtils.bindData(dataStr,
										LoginInfoModel.class);
								if (mLoginInfo == null) { // 返回数据出错
									doToastAndCallback(
											-1,
											"请求数据错误", new HashMap<String, String>());
								} else if ("1".equals(mLoginInfo
										.getResult())) {// 登录失败，展示错误信息
									doToastAndCallback(
											-1,
											"" + mLoginInfo.getMessage(),
											new HashMap<String, String>());
								} else { // 登录成功
									// The success branch stores phoneNum as the phone before
									// deciding between activation and finishing.
									mLoginInfo.setPhone(phoneNum);
									String activation = JsonUtils.getValue(
											dataStr, "activation");
									// 需要激活
									if ("1".equals(activation)) {
										sendMessage(MESSAGE_ACTIVATE);
									} else {
										sendMessage(MESSAGE_LOGIN_SUCCESS);
									}
								}
							} else {
								if ("18".equals(data.get("code"))) { // 是否请求公共密钥
									GamePlus.resetSecureKey();
								}
								// 展示错误信息
								doToastAndCallback(
										-1,
										"" + data.get("message"),
										new HashMap<String, String>());
							}
						} else {
							doToastAndCallback(
									-1,
									"网络超时，请稍候再试。",
									new HashMap<String, String>());

						}
						sendMessage(REMOVE_PROGRESS);
					}
				};
				sendMessage(SHOW_PROGRESS);
				// The password is sent as typed, after trimming.
				GamePlus.my_login(act, _callback, phoneNum, password);
			}
		} else if (id == ResourceUtil.getId(act, "gl_btn_login_reset_password")) { // 重置密码
			// Reset takes phoneNum from the forgot-password step; only emptiness of the new
			// password and the code is checked.
			String password = mPassword.getText().toString().trim();
			String code = mCode.getText().toString().trim();
			if (StringUtils.isNull(password)) {
				ToastUtil.showMessage(act, "请输入新密码！");
				return;
			}

			if (StringUtils.isNull(code)) {
				ToastUtil.showMessage(act, "请输入验证码！");
				return;
			}
			if (!processingFlag) {
				processingFlag = true;
				my_resetPasswordCallback _callback = new my_resetPasswordCallback() {
					@Override
					public void callback(Map<?, ?> data) {
						if (data != null && data.get("code") != null) {
							if ("0".equals(data.get("code"))) { // 请求成功
								String dataStr = (String) data.get("data");
								try {
									dataStr = DESUtil.des3decrypt(dataStr,
											Config.RANDOM_KEY);
								} catch (Exception e) {
									e.printStackTrace();
									dataStr = "";
								}
								// 获取错误代码
								GeneralModel mGeneralModel = JsonUtils
										.bindData(dataStr, GeneralModel.class);
								if (mGeneralModel == null) { // 返回数据出错
									doToastAndCallback(
											-1,
											"请求数据错误",
											new HashMap<String, String>());
								} else if ("0".equals(mGeneralModel
										.getResult())) {// 重置密码成功
									// Success is toasted directly and not passed to
									// doToastAndCallback, so the login callback is not invoked for
									// it.
									ToastUtil.showMessage(act, "重置密码成功");
									// The handler clears the saved login info and returns to the
									// password panel.
									sendMessage(MESSAGE_RESET_PASSWORD_SUCCESS);
								} else { // 重置密码失败，展示错误信息
									doToastAndCallback(
											-1,
											"" + mGeneralModel.getMessage(),
											new HashMap<String, String>());
								}
							} else {
								if ("18".equals(data.get("code"))) { // 是否请求公共密钥
									GamePlus.resetSecureKey();
								}
								// 展示错误信息
								doToastAndCallback(
										-1,
										"" + data.get("message"),
										new HashMap<String, String>());
							}
						} else {
							doToastAndCallback(
									-1,
									"网络超时，请稍候再试。",
									new HashMap<String, String>());
						}
						sendMessage(REMOVE_PROGRESS);
					}
				};
				sendMessage(SHOW_PROGRESS);
				// Arguments go in the order number, password, code, which differs from
				// my_register.
				GamePlus.my_resetPassword(act, _callback, phoneNum, password,
						code);
			}
		} else if (id == ResourceUtil.getId(act, "gl_btn_login_lost_pw")) { // 跳转到重置密码页面
			// Forgot-password validates the number with the same rules as login and stores
			// phoneNum before opening the reset panel, so the reset and code requests there use
			// it.
			String phoneStr = mPhone.getText().toString().trim();
			String countryStr = mCountryCode.getText().toString().trim();
			if (StringUtils.isNull(countryStr)) {
				countryStr = "+86";
			}
			// 中国手机验证
			if (countryStr.equals("+86")) {
				if (StringUtils.isNull(phoneStr) || phoneStr.length() != 11) {
					ToastUtil.showMessage(act, "请输入正确手机号码");
					return;
				}
			}
			if (StringUtils.isNull(phoneStr) || phoneStr.length() < 6
					|| phoneStr.length() > 15 || StringUtils.isNull(countryStr)
					|| !StringUtils.isNumber(phoneStr)) {
				ToastUtil.showMessage(act, "请输入正确手机号码");
				return;
			}
			phoneNum = countryStr+"-"+phoneStr;
			setUI(VIEW_TAG_RESET, true);
		} else if (id == ResourceUtil.getId(act, "gl_text_snda_login")) { // 盛大登录
			// 协议验证
			if (mAgreementCheck != null && !mAgreementCheck.isChecked()) {
				// Here the agreement reminder goes through doToastAndCallback, so the login
				// callback also receives -1, unlike the phone-submit branch, which only toasts.
				doToastAndCallback(-1,
						"请先同意用户协议 ", new HashMap<String, String>());
			} else {
				if (!processingFlag) {
					processingFlag = true;
					my_getSndaStatusCallback _callback = new my_getSndaStatusCallback() {
						@Override
						public void callback(Map<?, ?> data) {
							if (data != null && data.get("code") != null) {
								if ("0".equals(data.get("code"))) { // 请求成功
									// The reply data is parsed without decryption.
									String dataStr = (String) data.get("data");
									// 获取错误代码
									GeneralModel mGeneralModel = JsonUtils
											.bindData(dataStr,
													GeneralModel.class);
									if (mGeneralModel == null) { // 返回数据出错
										doToastAndCallback(
												-1,
												"请求数据错误",
												new HashMap<String, String>());
									} else if ("1".equals(mGeneralModel
											.getResult())) { // 跳转到新的登录
										// Result "1" hands the flow to YouyunServiceWrapper.login
										// with the same login callback; any other result shows the
										// server message.
										YouyunServiceWrapper.login(act,
												mLoginCallback);
									} else { // 展示错误信息
										doToastAndCallback(
												-1,
												"" + mGeneralModel.getMessage(),
												new HashMap<String, String>());
									}
								} else {
									if ("18".equals(data.get("code"))) { // 是否请求公共密钥
										GamePlus.resetSecureKey();
									}
									// 展示错误信息
									doToastAndCallback(
											-1,
											"" + data.get("message"),
											new HashMap<String, String>());
								}
							} else {
								doToastAndCallback(
										-1,
										"网络超时，请稍候再试。",
										new HashMap<String, String>());
							}
							sendMessage(REMOVE_PROGRESS);
						}
					};
					sendMessage(SHOW_PROGRESS);
					GamePlus.my_getSndaStatus(act, _callback);
				}
			}
		} else if (id == ResourceUtil.getId(act, "gl_btn_close")) { // 关闭
			// Close steps back through history. From the activation panel it jumps straight to the
			// password panel and wipes history; with no history it reports -1 to the callback and
			// finishes the activity.
			if (backViewTags != null && backViewTags.size() > 0) {
				if (currentViewTag != null
						&& VIEW_TAG_ACTIVE.equals(currentViewTag)) {
					// 返回到登录界面
					setUI(VIEW_TAG_INPUT_PASSWORD, false);
					// 清空历史UI
					backViewTags.clear();
				} else {
					// Pops the most recent tag. needBack is false so the panel being left is not
					// pushed again.
					int index = backViewTags.size() - 1;
					String backTag = backViewTags.get(index);

					setUI(backTag, false);
					backViewTags.remove(index);
				}
			} else {
				// Report the close before finish so the caller learns the window ended without a
				// login.
				if (mLoginCallback != null) {
					mLoginCallback.callback(-1,
							"登录窗口关闭。", new HashMap<String, String>());
				}
				finish();
			}
		} else if (id == ResourceUtil.getId(act, "gl_text_agreement")) { // 协议
			// The dialog builds its content in onCreate, which runs on the first show(); each tap
			// on the agreement creates a new dialog.
			final Dialog dialog = new Dialog(act, ResourceUtil.getStyleId(act,
					"gl_dialog_agreement")) {
				@Override
				protected void onCreate(Bundle savedInstanceState) {
					super.onCreate(savedInstanceState);
					setContentView(ResourceUtil.getLayoutId(act,
							"gl_login_agreement"));
					Button closeBtn = (Button) findViewById(ResourceUtil.getId(
							act, "gl_button_close"));
					WebView webView = (WebView) findViewById(ResourceUtil
							.getId(act, "gl_web_agreement"));
					// Loads the bundled agreement page from the app's assets folder.
					webView.loadUrl("file:///android_asset/" + AGREEMENT_FILE);
					closeBtn.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							dismiss();
						}
					});
					// Only the dialog's own close button dismisses it, not a tap outside.
					setCanceledOnTouchOutside(false);
				}
			};
			dialog.show();
		} else if (id == ResourceUtil.getId(act, "gl_edit_login_phone_countrycode")
				|| id == ResourceUtil.getId(act, "gl_edit_login_phone_countrycode_btn")) { // 国家区号选择
			// The country field and arrow toggle the code list; nothing happens if the visible
			// panel has no list.
			if (mCountryCodePlateScroll != null) {
				if (mCountryCodePlateScroll.getVisibility() != View.VISIBLE) {
					showCountryCodes();
				} else {
					hideCountryCodes();
				}
			}
		} else if (id == ResourceUtil.getId(act, "gl_btn_activate")) { // 激活
			// mActivateCode is bound only while the activation panel is shown, which is the only
			// panel with this button.
			String activateStr = mActivateCode.getText().toString().trim();
			if (StringUtils.isNull(activateStr)) {
				ToastUtil.showMessage(act, "请输入激活码");
				return;
			}
			if (!processingFlag) {
				processingFlag = true;
				my_activateCodeCallback _callback = new my_activateCodeCallback() {
					@Override
					public void callback(Map<?, ?> data) {
						if (data != null && data.get("code") != null) {
							if ("0".equals(data.get("code"))) { // 请求成功
								// The activation reply is parsed without decryption.
								String dataStr = (String) data.get("data");
								// 获取错误代码
								GeneralModel mGeneralModel = JsonUtils
										.bindData(dataStr, GeneralModel.class);
								if (mGeneralModel == null) { // 返回数据出错
									doToastAndCallback(
											-1,
											"请求数据错误",
											new HashMap<String, String>());
								} else if ("1".equals(mGeneralModel
										.getResult())) {// 激活失败，展示错误信息
									doToastAndCallback(
											-1,
											"" + mGeneralModel.getMessage(),
											new HashMap<String, String>());
								} else { // 激活成功
									// Success reuses MESSAGE_LOGIN_SUCCESS, which saves and
									// reports the mLoginInfo kept from the earlier login,
									// registration or auto-login reply that led here.
									sendMessage(MESSAGE_LOGIN_SUCCESS);
								}
							} else {
								if ("18".equals(data.get("code"))) { // 是否请求公共密钥
									GamePlus.resetSecureKey();
								}
								// 展示错误信息
								doToastAndCallback(
										-1,
										"" + data.get("message"),
										new HashMap<String, String>());
							}
						} else {
							doToastAndCallback(
									-1,
									"网络超时，请稍候再试。",
									new HashMap<String, String>());
						}
						sendMessage(REMOVE_PROGRESS);
					}
				};
				sendMessage(SHOW_PROGRESS);
				// Activation sends the stored phoneNum together with the trimmed code.
				GamePlus.my_activateCode(act, _callback, phoneNum, activateStr);
			}
		} else if (id == ResourceUtil.getId(act, "gl_btn_login_next_register")) { // 注册
			// Starting registration opens the phone-entry panel and records the current panel for
			// the close button.
			this.setUI(VIEW_TAG_INPUT_PHONE, true);
		}
	}

	/******************************** 界面处理 Start *****************************************************/
	protected final void sendMessage(int what) {
		// Every UI change from request callbacks goes through mHandler, which is bound to the main
		// looper, so views are touched only on the main thread whatever thread the callback ran
		// on.
		mHandler.sendMessage(mHandler.obtainMessage(what));
	}

	protected final void sendMessage(int what, Object obj) {
		mHandler.sendMessage(mHandler.obtainMessage(what, obj));
	}

	/**
	 * Used for the one-second countdown ticks.
	 */
	protected final void sendMessageDelay(int what, long delayMillis) {
		mHandler.sendMessageDelayed(mHandler.obtainMessage(what), delayMillis);
	}

	/**
	 * Shows the gl_networkerrorinfo string as a long toast.
	 */
	protected void onNetworkError() {
		ToastUtil.showMessage(this, ResourceUtil.getStringId(this,
				"gl_networkerrorinfo"), Toast.LENGTH_LONG);
	}

	/**
	 * 回调函数，并在ui线程中显示toast
	 * 
	 * @param code
	 * @param msg
	 * @param data
	 */
	public void doToastAndCallback(final int code, final String msg,
			final Map<String, String> data) {
		ToastUtil.showMessage(act, msg);
		// The listener and the Unity3dWrapper forward both run on the UI thread. The listener
		// receives code, msg and data; Unity3dWrapper gets the JSON from getLoginCallbackToJson
		// under the name GLLoginCallback.
		act.runOnUiThread(new Runnable() {
			public void run() {
				if (mLoginCallback != null) {
					mLoginCallback.callback(code, msg, data);
				}
				Unity3dWrapper.sendMessage("GLLoginCallback",
						Unity3dWrapper.getLoginCallbackToJson(
								-1, msg, data));
			}
		});
	}

	/**
	 * 用于更新界面的handler
	 */
	private Handler mHandler = new Handler(
			Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			// Dispatches on the message codes declared at the top. Values that match no case are
			// ignored.
			switch (msg.what) {
			case SHOW_PROGRESS: // 展示长时间操作等待窗口
				mProgressDialog.show();
				// While the wait dialog shows, the search key is swallowed; back is already
				// blocked by setCancelable(false).
				mProgressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

					@Override
					public boolean onKey(DialogInterface dialog, int keyCode,
							KeyEvent event) {
						if (keyCode == KeyEvent.KEYCODE_SEARCH) {
							return true;
						}
						return false;
					}
				});
				break;
			case REMOVE_PROGRESS: // 取消长时间操作等待窗口
				// 取消处理标志
				processingFlag = false;

				// processingFlag is cleared first, then any queued SHOW_PROGRESS is dropped. hide
				// keeps the dialog instance for reuse by the next request.
				mHandler.removeMessages(SHOW_PROGRESS);
				mProgressDialog.hide();
				break;
			case MESSAGE_REGISTERED: // 手机号码已注册，跳转到输入密码界面
				// Shows the password panel and records the current one in history.
				setUI(VIEW_TAG_INPUT_PASSWORD, true);
				break;
			// A registration code is requested only if no countdown is running; the register panel
			// is shown either way, so a second visit within the countdown reuses the code already
			// sent.
			case MESSAGE_UNREGISTERED: // 手机号码没有被注册，跳转到注册界面
				// 验证码防重复请求
				if (getCodeTime < 1) {
					// 获取验证码
					getCodeTime = CODE_TIME_MAX;
					// 定义获取验证码回调
					my_requestSmsCodeCallback _callback = new my_requestSmsCodeCallback() {
						@Override
						public void callback(Map<?, ?> data) {
							if (data != null && data.get("code") != null) {
								if ("0".equals(data.get("code"))) { // 请求成功
									String dataStr = (String) data.get("data");
									try {
										dataStr = DESUtil.des3decrypt(dataStr,
												Config.RANDOM_KEY);
									} catch (Exception e) {
										e.printStackTrace();
										dataStr = "";
									}
									GeneralModel mGeneralModel = JsonUtils
											.bindData(dataStr,
													GeneralModel.class);
									if (mGeneralModel == null) { // 返回数据出错
										doToastAndCallback(
												-1,
												"请求数据错误",
												new HashMap<String, String>());
									} else if ("1"
											.equals(mGeneralModel.getResult())) {// 失败，展示错误信息
										doToastAndCallback(
												-1,
												"" + mGeneralModel.getMessage(),
												new HashMap<String, String>());
										// As in onClick, zero followed by an update message
										// re-enables the get-code buttons after a failed request.
										getCodeTime = 0;
										LoginActivity.this.sendMessage(MESSAGE_UPDATE_GETCODE);

									} else { // 成功
										ToastUtil.showMessage(act,
												"短信验证码已发送，请注意查收");
									}
								} else {
									if ("18".equals(data.get("code"))) { // 是否请求公共密钥
										GamePlus.resetSecureKey();
									}
									doToastAndCallback(
											-1,
											"" + data.get("message"),
											new HashMap<String, String>());
									getCodeTime = 0;
									LoginActivity.this.sendMessage(MESSAGE_UPDATE_GETCODE);
								}
							} else {
								doToastAndCallback(
										-1,
										"网络超时，请稍候再试。",
										new HashMap<String, String>());
							}

						}
					};
					// Starts the countdown before the request goes out, so the register panel
					// opens with its button already counting down.
					LoginActivity.this.sendMessage(MESSAGE_UPDATE_GETCODE);
					// 请求注册验证码
					GamePlus.my_requestRegisterSmsCode(act, _callback, phoneNum);
				}
				// 切换到注册界面
				setUI(VIEW_TAG_REGISTER, true);
				break;
			// Rows are rebuilt from countryObjs each time. removeAllViews first keeps repeated
			// openings from duplicating entries, and the list is shown only when there is data.
			case MESSAGE_GET_COUNTRY_CODE_SUCCESS: // 成功获取国家区号数据，进行设置
				if (countryObjs != null && countryObjs.size() > 0) { // 数据不为空
					if (mCountryCodePlate != null) {
						mCountryCodePlate.removeAllViews();
					}
					for (int i = 0; i < countryObjs.size(); i++) { // 循环添加数据
						addCountryCode(countryObjs.get(i));
					}
					// 然后因为有数据，进行展示
					if (mCountryCodePlateScroll != null) {
						mCountryCodePlateScroll.setVisibility(View.VISIBLE);
					}
				}
				break;
			case MESSAGE_UPDATE_GETCODE: // 刷新验证码状态，进行循环和显示等待时间设置
				// One tick: for example 3 becomes 2 and the buttons show (2), then 2 becomes 1,
				// and then 1 becomes 0. At 0 the else branch restores the gl_get_code text and
				// clickability.
				getCodeTime--;
				// Only a positive value schedules the next tick, so the chain stops by itself at
				// zero.
				if (getCodeTime > 0) {
					if (mGetCode != null) {
						mGetCode.setClickable(false);
						mGetCode.setText("(" + getCodeTime + ")");
					}
					if (mGetRegisterCode != null) {
						mGetRegisterCode.setClickable(false);
						mGetRegisterCode.setText("(" + getCodeTime + ")");
					}
					//　下次更新
					sendMessageDelay(MESSAGE_UPDATE_GETCODE, 1000);
				} else {
					// Clamps values driven below zero by failure resets back to 0 so the next
					// request check sees an idle countdown.
					getCodeTime = 0;
					if (mGetCode != null) {
						mGetCode.setClickable(true);
						mGetCode.setText(ResourceUtil.getStringId(act,
								"gl_get_code"));
					}
					if (mGetRegisterCode != null) {
						mGetRegisterCode.setClickable(true);
						mGetRegisterCode.setText(ResourceUtil.getStringId(act,
								"gl_get_code"));
					}
				}
				break;
			case MESSAGE_LOGIN_SUCCESS: // 登录成功
				// Saves the login info through GamePlus.setLoginInfo, then reports code 0 with
				// phone, ticket and userid to the callback and to Unity3dWrapper.
				if (mLoginInfo != null) { // 保存信息，然后回调
					// 保存信息
					GamePlus.setLoginInfo(act, mLoginInfo);
					Map<String, String> data = new HashMap<String, String>();
					String phone = mLoginInfo.getPhone();
					String ticket = mLoginInfo.getTicket();
					String userid = mLoginInfo.getUserid();
					data.put("phone", phone);
					data.put("ticket", ticket);
					data.put("userid", userid);
					// 回调
					if (mLoginCallback != null) {
						mLoginCallback.callback(
								0, "",
								data);
					}
					Unity3dWrapper.sendMessage("GLLoginCallback",
							Unity3dWrapper.getLoginCallbackToJson(
									0, "",
									data));
				}
				// The activity finishes even when mLoginInfo is null; the callback is then skipped
				// but LoadingActivity.event still fires.
				finish();
				// 触发登录事件
				if (LoadingActivity.event != null) {
					LoadingActivity.event.onEvent();
				}
				break;
			case MESSAGE_RESET_PASSWORD_SUCCESS: // 重置密码成功
				// 清空原先数据
				GamePlus.setLoginInfo(act, null);
				// 切换到登录界面
				setUI(VIEW_TAG_INPUT_PASSWORD, true);
				break;
			case SET_SMS_CODE: // 自动填写验证码
				// The code is written only if the visible panel has a code field; otherwise it is
				// dropped.
				if (msg.obj != null) {
					String code = (String) msg.obj;
					if (mCode != null) {
						mCode.setText(code);
					}
				}
				break;
			case MESSAGE_ACTIVATE: // 跳转到激活状态
				// 切换到激活界面
				setUI(VIEW_TAG_ACTIVE, true);
				break;
			case MESSAGE_AUTO_LOGIN_FAILURE: // 自动登录失败，清除登录信息
				// Clearing the saved info and logging out stop later onStart calls from retrying
				// auto login.
				GamePlus.setLoginInfo(act, null);
				YouyunServiceWrapper.logout(act);
				break;
			default:
				break;
			}
		};
	};

	/**
	 * Called from the SMS receiver and observer; posting to mHandler moves the field update onto
	 * the main thread.
	 */
	public void setSmsCode(String code) {
		sendMessage(SET_SMS_CODE, code);
	}

	/**
	 * 从短信内容中取出验证码，不含验证码或内容长度不足时返回null
	 */
	static String extractSmsCode(String body) {
		// body must be non-null; both callers check it first. The code is the six characters that
		// begin one character after the keyword "验证码".
		int keyword = body.indexOf("验证码");
		// "验证码".length() is 3, so start skips the keyword plus one separator character.
		int start = keyword + "验证码".length() + 1;
		// For "验证码:123456" (length 10), keyword is 0 and start is 4, and 4 plus 6 equals 10, so
		// "123456" is returned. "验证码:12345" (length 9) returns null. A missing keyword returns
		// null before start is used.
		if (keyword < 0 || start + 6 > body.length()) {
			return null;
		}
		return body.substring(start, start + 6);
	}

	/************************************* 短信拦截 Start *********************************/
	/**
	 * 短信拦截
	 */
	private final BroadcastReceiver mHandleSMSReceiver = new BroadcastReceiver() {
		// Decodes each PDU of an incoming SMS broadcast and fills the code field from bodies that
		// contain the fixed keyword.
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if ("android.provider.Telephony.SMS_RECEIVED".equals(action)) {
				// Retrive it from the Intent
				Bundle bundle = intent.getExtras();
				if (bundle != null) {
					// Retrieve the SMS Messages received
					Object[] pdusObjects = (Object[]) bundle.get("pdus");
					if (pdusObjects == null) {
						return;
					}
					// Each PDU becomes its own SmsMessage, so a code is found only when the
					// keyword and all six characters sit in the same part.
					SmsMessage[] messages = new SmsMessage[pdusObjects.length];

					for (int i = 0; i < pdusObjects.length; i++) {
						// Convert Object array
						messages[i] = SmsMessage
								.createFromPdu((byte[]) pdusObjects[i]);
					}

					for (SmsMessage message : messages) {
						String body = message.getDisplayMessageBody();
						if (!StringUtils.isNull(body)) {
							// Only messages containing this fixed keyword are parsed for a code.
							if (body.indexOf("盛大游戏") > -1) {
								String smsCode = extractSmsCode(body);
								if (smsCode != null) {
									setSmsCode(smsCode);
								}
							}
						}

						// The sender address of every decoded part is written to the debug log.
						LogDebugger.println("来信号码："
								+ message.getDisplayOriginatingAddress());
					}
				}
			}
		}
	};

	/**
	 * Reacts to SMS provider changes by reading the newest inbox message. This covers messages the
	 * broadcast receiver does not deliver.
	 */
	public class SmsContentObserver extends ContentObserver {

		private Context context;

		/**
		 * Creates a content observer.
		 * 
		 * @param handler
		 *            The handler to run {@link #onChange} on, or null if none.
		 */
		public SmsContentObserver(Context context, Handler handler) {
			// The Handler created in onCreate belongs to the main thread, so onChange and its
			// provider query run there.
			super(handler);
			this.context = context;
		}

		/**
		 * 表示数据库发生改变，即收到了新的短信，这里我们可以获取短信内容
		 */
		@Override
		public void onChange(boolean selfChange) {
			super.onChange(selfChange);
			// Always reads the newest inbox message, not necessarily the one whose arrival caused
			// this change.
			String body = getSmsInPhone();
			if (!StringUtils.isNull(body)) {
				if (body.indexOf("盛大游戏") > -1) {
					String smsCode = extractSmsCode(body);
					if (smsCode != null) {
						setSmsCode(smsCode);
					}
				}
			}
		}

		// 得到手机中的短信
		public String getSmsInPhone() {
			final String SMS_URI_ALL = "content://sms/";

			StringBuilder smsBuilder = new StringBuilder();

			try {
				ContentResolver cr = context.getContentResolver();
				String[] projection = new String[] { "_id", "address",
						"person", "body", "date", "type" };
				Uri uri = Uri.parse(SMS_URI_ALL);
				// Selects rows whose type is 1, the inbox type in Android's Telephony SMS columns,
				// newest first; only the first row is read.
				Cursor cur = cr.query(uri, projection, "type = ?",
						new String[] { "1" }, "date desc");

				if (cur.moveToFirst()) {

					int smsbodyColumn = cur.getColumnIndex("body");

					String smsbody = cur.getString(smsbodyColumn);

					smsBuilder.append(smsbody);
				} else {
					// An empty inbox yields the literal "no result!", which lacks the keyword and
					// is ignored by onChange.
					smsBuilder.append("no result!");
				}
				cur.close();
			} catch (Exception ex) {
				// Any failure, including a null cursor, is logged, and whatever was built so far,
				// usually an empty string, is returned.
				LogDebugger.error("Exception in getSmsInPhone", ex.getMessage());
			}

			return smsBuilder.toString();
		}
	}

	/********************************** 盛大国家区号 Start ******************************************************/
	/**
	 * 展示国家区号
	 */
	private void showCountryCodes() {
		// Hides the soft keyboard so the list is not covered. A cached list is rendered at once;
		// otherwise the codes are fetched, but only when no other request holds processingFlag.
		if (mCountryCodePlateScroll != null) {
			hideKeyboard(mCountryCodePlateScroll);

			if (countryObjs != null && countryObjs.size() >= 1) {
				sendMessage(MESSAGE_GET_COUNTRY_CODE_SUCCESS);
			} else if (!processingFlag) { // 如果展示国家区号为空，并调用接口
				processingFlag = true;
				my_getCountryCodesCallback _callback = new my_getCountryCodesCallback() {
					@Override
					public void callback(Map<?, ?> data) {
						if (data != null && data.get("code") != null) {
							if ("0".equals(data.get("code"))) { // 请求成功
								String dataStr = (String) data.get("data");
								GeneralModel mGeneralModel = JsonUtils
										.bindData(dataStr, GeneralModel.class);
								if (mGeneralModel == null) { // 返回数据出错
									doToastAndCallback(
											-1,
											"请求数据错误",
											new HashMap<String, String>());
								} else if ("0"
										.equals(mGeneralModel.getResult())) {
									// On result "0" the phone_codes array from the reply replaces
									// countryObjs. An empty or missing array leaves the list
									// unchanged and nothing is shown.
									String phone_codes = JsonUtils.getValue(
											dataStr, "phone_codes");
									if (!StringUtils.isNull(phone_codes)) {
										if (countryObjs == null) {
											countryObjs = new ArrayList<CountryCodeModel>();
										}
										countryObjs.clear();
										// bindDataList's result is cast to ArrayList and replaces
										// the cleared list, so its element type must be
										// CountryCodeModel.
										countryObjs = (ArrayList<CountryCodeModel>) JsonUtils
												.bindDataList(phone_codes,
														CountryCodeModel.class);
										sendMessage(MESSAGE_GET_COUNTRY_CODE_SUCCESS);
									}
								} else { // 展示错误信息
									doToastAndCallback(
											-1,
											"" + mGeneralModel.getMessage(),
											new HashMap<String, String>());
								}
							} else {
								if ("18".equals(data.get("code"))) { // 是否请求公共密钥
									GamePlus.resetSecureKey();
								}
								doToastAndCallback(
										-1,
										"" + data.get("message"),
										new HashMap<String, String>());
							}
						} else {
							doToastAndCallback(
									-1,
									"网络超时，请稍候再试。",
									new HashMap<String, String>());
						}
						// Posted on every path so processingFlag is released even when the list
						// could not be loaded.
						sendMessage(REMOVE_PROGRESS);
					}
				};
				sendMessage(SHOW_PROGRESS);
				GamePlus.my_getCountryCodes(act, _callback);
			}
		}
	}

	/**
	 * 隐藏国家区号
	 */
	private void hideCountryCodes() {
		// No-op when the visible panel has no country list.
		if (mCountryCodePlateScroll != null) {
			mCountryCodePlateScroll.setVisibility(View.GONE);
		}
	}

	/**
	 * 添加国家区号
	 * 
	 * @param obj
	 */
	private void addCountryCode(CountryCodeModel obj) {
		// Rows are inflated with no parent, then added to mCountryCodePlate; null entries or a
		// missing plate add nothing.
		if (mCountryCodePlate != null && obj != null) { // 当布局数据不为空
			// 加载区号条目布局
			LinearLayout item = (LinearLayout) getLayoutInflater().inflate(
					ResourceUtil.getLayoutId(act,
							"gl_login_country_code_item"), null, false);
			// 区号
			TextView countrycode_txt = (TextView) item.findViewById(ResourceUtil
					.getId(act, "gl_item_countrycode"));
			// 国家名称
			TextView countrycode_name = (TextView) item.findViewById(ResourceUtil
					.getId(act, "gl_item_countrycode_name"));
			// 设置数据
			countrycode_txt.setText(obj.getCode());
			// Each row shows the code and the country name taken from the model.
			countrycode_name.setText(obj.getCountry());
			// 保存值
			final String cCode = obj.getCode();
			// 添加点击事件
			item.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// 更改国家代码
					countryCode = cCode;
					// A tap updates both the countryCode field, used when panels are re-shown, and
					// the visible text field, then collapses the list.
					mCountryCode.setText(cCode);
					// 收起区号布局
					hideCountryCodes();
				}
			});
			// 添加到国家区号布局中
			mCountryCodePlate.addView(item);
		}
	}

	/**
	 * 隐藏键盘
	 */
	private void hideKeyboard(View view) {
		// The keyboard is hidden only if the input method manager exists and reports being active;
		// the given view supplies the window token.
		if (view != null) { // 布局不为空
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			// 如果弹出键盘
			if (imm != null && imm.isActive()) {
				imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
			}
		}
	}
	/********************************** 盛大国家区号 End ******************************************************/
}
