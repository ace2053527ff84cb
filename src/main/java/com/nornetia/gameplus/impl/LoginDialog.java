/*
 * Runs a phone-number login flow inside one dialog that swaps between password, phone-entry,
 * registration, password-reset and activation layouts. onClick validates input and starts GamePlus
 * requests. Each reply arrives on a callback that decodes the data, reports failures through
 * doToastAndCallback, and posts message codes. onHandleMessage turns those codes into view
 * changes, the SMS-code countdown or the final login result. goContentView keeps a stack of
 * earlier views so the close button can step back one screen, and phoneNum, stored as country code
 * and number joined by a dash, feeds every request after the phone step.
 */
package com.nornetia.gameplus.impl;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.ContentObserver;
import android.database.Cursor;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.SmsMessage;
import android.text.Html;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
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
 * Acts as the single click listener for its own widgets; onClick tells them apart by comparing the
 * clicked view's id with ids that ResourceUtil resolves by name on each click.
 */
public class LoginDialog extends BaseDialog implements View.OnClickListener{
	// 登录对话框是否正在显示
	public static boolean hasShowDialog = false;
	/**
	 * Message codes for onHandleMessage; network callbacks post these rather than touching views
	 * themselves. The codes 0 and 1 sent around each request are not cases of that switch.
	 */
	public static final int MESSAGE_REGISTERED = 1001;
	public static final int MESSAGE_UNREGISTERED = 1002;
	public static final int MESSAGE_UPDATE_GETCODE = 1003;
	public static final int MESSAGE_LOGIN_SUCCESS = 1004;
	public static final int MESSAGE_AUTO_LOGIN_FAILURE = 1006;
	public static final int MESSAGE_RESET_PASSWORD_SUCCESS = 1007;
	public static final int SET_SMS_CODE = 1008;
	public static final int MESSAGE_GET_COUNTRY_CODE_SUCCESS = 1009;
	public static final int MESSAGE_ACTIVATE = 1010;
	
	private static final String TAG = "LoginDialog ";
	
	private Button mCloseButton;
	private Button mLoginStart, mLoginNext,mLogin, mRegisterNext, mRegister, mGetCode, mGetRegisterCode, mLostPassword, mResetPw, mActivate;
	private EditText mPhone, mCountryCode, mMyPhoneNumber, mPassword, mCode, mActivateCode;
	private ImageView mCountryCodeBtn;
	private CheckBox mAgreementCheck;
	private TextView mAgreement;
	
	private RelativeLayout mAgreementPanel;
	
	/**
	 * Cached country list; showCountryCodes fetches it only while it is empty, so later openings
	 * of the picker reuse it.
	 */
	private ArrayList<CountryCodeModel> countryObjs = new ArrayList<CountryCodeModel>();
	
	private LinearLayout mCountryCodePlate;
	private ScrollView mCountryCodePlateScroll;
	/**
	 * Kept as country code and number joined by a dash, for example "+86-12345678901"; set when
	 * phone input passes validation and sent with register, reset, code and activation requests.
	 */
	private String phoneNum = "";
	/**
	 * Prefix shown in the country-code field; replaced by the part before the dash of a saved
	 * number or by a picker choice.
	 */
	private String countryCode = "+86";

	private LoginCallback mLoginCallback;
	
	private LoginInfoModel mLoginInfo;
	
		
	
	/**
	 * Countdown length in one-second ticks; MESSAGE_UPDATE_GETCODE decrements before displaying,
	 * so the buttons show (59) down to (1).
	 */
	private final int CODE_TIME_MAX = 60;
	
	/**
	 * Remaining countdown; above zero, both get-code buttons are disabled and further requests are
	 * refused. The login and register buttons share it, so a request from either blocks both.
	 */
	private int getCodeTime = 0;
	
	
	/**
	 * Layout inflated first by onCreate; getViewTagByLayoutId also reads this field to choose the
	 * starting view tag.
	 */
	protected int initLayoutId = 0;
	
	/**
	 * When true, onAttachedToWindow tries a stored auto login and init shows the agreement panel
	 * and binds its checkbox; when false the checkbox stays unbound and the agreement check in
	 * onClick is skipped.
	 */
	protected boolean autoLoginFlag = true;
	
	/**
	 * backLayout and currentViewTag describe the screen now shown; goContentView pushes them onto
	 * the back stacks before replacing them.
	 */
	private View backLayout; //返回的View
	private String currentViewTag; //当前的View标记
	/**
	 * Parallel stacks: entry i of backLayouts is the view whose tag is entry i of backViewTags.
	 * After the first goContentView both current values are non-null, so pushes add to both lists
	 * together and the close button pops the same index from each.
	 */
	private ArrayList<View> backLayouts = new ArrayList<View>();
	private ArrayList<String> backViewTags = new ArrayList<String>();
	
	private Activity act;
	
	private final String VIEW_TAG_INPUT_PHONE = "VIEW_TAG_INPUT_PHONE";
	private final String VIEW_TAG_REGISTER = "VIEW_TAG_REGISTER";
	private final String VIEW_TAG_INPUT_PASSWORD = "VIEW_TAG_INPUT_PASSWORD";
	private final String VIEW_TAG_RESET = "VIEW_TAG_RESET";
	private final String VIEW_TAG_ACTIVE = "VIEW_TAG_ACTIVE";
	
	/**
	 * Created in the constructor, registered on the SMS provider in onAttachedToWindow and
	 * unregistered in onStop.
	 */
	private SmsContentObserver mSmsContentObserver;
	
   /**
    * 用户协议
    */	
	public static final String AGREEMENT_FILE="agreement.html";
	
	/**
	 * Uses the default password layout for the current orientation and turns auto login on.
	 */
	public LoginDialog(Activity act, int theme, LoginCallback _callback) {
		this(act, theme, 0, true, _callback);
	}

	public LoginDialog(Activity act, int theme, int initLayoutId, boolean autoLoginFlag, LoginCallback _callback) {
		super(act, theme);
		this.act = act;
		setOwnerActivity(act);
		mLoginCallback = _callback;
		// Zero means no layout was given, so the password screen is picked by orientation.
		if(initLayoutId == 0){
			if(Assembly.isPortrait){
				this.initLayoutId = ResourceUtil.getLayoutId(act, "gl_login_password_portrait");
			}else{
				this.initLayoutId = ResourceUtil.getLayoutId(act, "gl_login_password");
			}
		}else{
			this.initLayoutId = initLayoutId;
		}
		this.autoLoginFlag = autoLoginFlag;
		// A saved number under gl_phone, expected in the country-dash-number form that init splits
		// to prefill the fields.
		phoneNum = SharedPreferencesUtil.getSharedPreferencesValue(act, "gl_phone", "");
		setCanceledOnTouchOutside(false);
		// new Handler() binds to the looper of the thread that builds the dialog, so the
		// observer's onChange runs on that thread.
		mSmsContentObserver = new SmsContentObserver(act, new Handler());
		
	}
	
	@Override
	protected void onHandleMessage(Message msg){
		// Every message is dropped once hasShowDialog is false, so replies arriving after the
		// dialog was closed change nothing.
		if(hasShowDialog){
			switch (msg.what) {
			case MESSAGE_REGISTERED:
			case MESSAGE_UNREGISTERED:
				// Requests a registration SMS code only when no countdown is running; either way
				// the register screen is shown below.
				if (getCodeTime < 1) {
					getCodeTime = CODE_TIME_MAX;
					my_requestSmsCodeCallback _callback = new my_requestSmsCodeCallback(){
						@Override
						public void callback(Map<?, ?> data) {
							if (data != null && data.get("code") != null) {
								// A non-zero top-level code is a failure; code "18" also resets
								// the secure key in GamePlus before the message is reported.
								if(!"0".equals(data.get("code"))){
									if("18".equals(data.get("code"))){
										GamePlus.resetSecureKey();
									}
									
									doToastAndCallback(-1, data.get("message") + "", new HashMap<String, String>());
									getCodeTime = 0;
									sendMessage(MESSAGE_UPDATE_GETCODE);
								}else{
									String dataStr = (String) data.get("data");
									try {
										// The payload is decrypted with Config.RANDOM_KEY; on any
										// decrypt exception the empty string goes to bindData, and
										// a null model there shows the request-data error.
										dataStr = DESUtil.des3decrypt(dataStr, Config.RANDOM_KEY);
									} catch (Exception e) {
										e.printStackTrace();
										dataStr = "";
									}
									GeneralModel mGeneralModel = JsonUtils.bindData(dataStr, GeneralModel.class);
									if(mGeneralModel == null){
										doToastAndCallback(-1, "请求数据错误", new HashMap<String, String>());
									}else{
										// Result "1" in the decoded body means the send failed, so
										// the countdown is cleared and the buttons are re-enabled
										// at once.
										if ("1".equals(mGeneralModel.getResult())) {
											doToastAndCallback(-1, mGeneralModel.getMessage() + "", new HashMap<String, String>());
											getCodeTime = 0;
											sendMessage(MESSAGE_UPDATE_GETCODE);
										}else{
											ToastUtil.showMessage(act, "短信验证码已发送，请注意查收");
										}
									}
								}
							} else {
								doToastAndCallback(-1, "网络超时，请稍候再试。", new HashMap<String, String>());
							}
						}
					};
					// Starts the countdown before the request goes out so a repeat tap is refused
					// immediately; the failure branches above reset it.
					sendMessage(MESSAGE_UPDATE_GETCODE);
					GamePlus.my_requestRegisterSmsCode(getContext(), _callback, phoneNum);
				}
				
				if(Assembly.isPortrait){
					goContentView(factory.inflate(ResourceUtil.getLayoutId(act, "gl_login_register_portrait"), null),true, VIEW_TAG_REGISTER);
				}else{
					goContentView(factory.inflate(ResourceUtil.getLayoutId(act, "gl_login_register"), null),true, VIEW_TAG_REGISTER);
				}
				break;
			case MESSAGE_UPDATE_GETCODE:
				// Tick trace: after getCodeTime is set to 60, this drops it to 59 and reposts
				// itself every 1000 ms until it reaches 0. A failure that sets 0 and posts again
				// lands here at -1, taking the else branch, which stores 0 and restores the
				// labels.
				getCodeTime--;
				if (getCodeTime > 0) {
					// Null checks are needed because only some layouts contain each get-code
					// button; init re-reads both on every view change.
					if (mGetCode != null) {
						mGetCode.setClickable(false);
						mGetCode.setText("(" + getCodeTime + ")");
					}
					if (mGetRegisterCode != null) {
						mGetRegisterCode.setClickable(false);
						mGetRegisterCode.setText("(" + getCodeTime + ")");
					}
					// Only one delayed tick is queued per pass; a pending tick that runs after a
					// reset just re-applies the enabled state.
					sendMessageDelayed(MESSAGE_UPDATE_GETCODE, 1000);
				} else {
					getCodeTime = 0;
					if (mGetCode != null) {
						mGetCode.setClickable(true);
						mGetCode.setText(ResourceUtil.getStringId(act, "gl_get_code"));
					}
					if (mGetRegisterCode != null) {
						mGetRegisterCode.setClickable(true);
						mGetRegisterCode.setText(ResourceUtil.getStringId(act, "gl_get_code"));
					}
				}
				break;
			case MESSAGE_LOGIN_SUCCESS:
				// Cleared before dismiss so a new dialog can be shown and late replies for this
				// one are ignored.
				hasShowDialog = false;
				if(mLoginInfo != null){
					// Persists the login result before the caller is told, then passes phone,
					// ticket and userid to the LoginCallback and the same data as JSON to
					// Unity3dWrapper under GLLoginCallback.
					GamePlus.setLoginInfo(act, mLoginInfo);	
					Map<String,String> data = new HashMap<String,String>();
					String phone = mLoginInfo.getPhone();
					String ticket = mLoginInfo.getTicket();
					String userid = mLoginInfo.getUserid();
					data.put("phone", phone);
					data.put("ticket", ticket);
					data.put("userid", userid);
					if(mLoginCallback != null){
						mLoginCallback.callback(0, "", data);
					}
					Unity3dWrapper.sendMessage("GLLoginCallback", Unity3dWrapper.getLoginCallbackToJson(0, "", data));
				}
				// The dialog closes even when mLoginInfo is null, and the LoadingActivity event
				// fires afterwards if one is set.
				dismiss();
				if(LoadingActivity.event != null){
					LoadingActivity.event.onEvent();
				}
				break;
			case MESSAGE_AUTO_LOGIN_FAILURE:	
				// A failed auto login clears the stored login info and logs out of
				// YouyunServiceWrapper; the dialog stays open on its current screen.
				GamePlus.setLoginInfo(act, null);
				YouyunServiceWrapper.logout(act);
				break;
			case MESSAGE_RESET_PASSWORD_SUCCESS:
				// After a reset the stored login is cleared and the password screen is pushed so
				// the user signs in with the new password.
				GamePlus.setLoginInfo(act, null);
				if(Assembly.isPortrait){
					goContentView(factory.inflate(ResourceUtil.getLayoutId(act, "gl_login_password_portrait"), null),true, VIEW_TAG_INPUT_PASSWORD);
				}else{
					goContentView(factory.inflate(ResourceUtil.getLayoutId(act, "gl_login_password"), null),true, VIEW_TAG_INPUT_PASSWORD);
				}
				break;	
			case SET_SMS_CODE:
				// Posted by setSmsCode from the SMS receiver or observer; the code is written only
				// if the current layout has a code field.
				if(msg.obj != null){
					String code = (String)msg.obj;
					if(mCode != null){
						mCode.setText(code);
					}
				}
				break;	
			case MESSAGE_GET_COUNTRY_CODE_SUCCESS:
				// Rebuilds the picker rows from countryObjs each time, clearing old rows first so
				// entries do not pile up, then makes the list visible.
				if(countryObjs != null && countryObjs.size() > 0){
					if(mCountryCodePlate != null){
						mCountryCodePlate.removeAllViews();
					}
					for(int i=0;i<countryObjs.size(); i++){
						addCountryCode(countryObjs.get(i));
					}
					if(mCountryCodePlateScroll != null){
						mCountryCodePlateScroll.setVisibility(View.VISIBLE);
					}
				}
				break;
			// Reached when a login, register or auto-login reply marks the account as needing
			// activation; it pushes the activation screen.
			case MESSAGE_ACTIVATE:	
				if(Assembly.isPortrait){
					goContentView(factory.inflate(ResourceUtil.getLayoutId(act, "gl_login_activate_portrait"), null),true, VIEW_TAG_ACTIVE);
				}else{
					goContentView(factory.inflate(ResourceUtil.getLayoutId(act, "gl_login_activate"), null),true, VIEW_TAG_ACTIVE);
				}
				break;		
			}
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean res = false;
		// Back closes the whole dialog at once rather than stepping back through the view stack
		// the close button uses, and reports code -100 to both listeners on the UI thread.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			hasShowDialog = false;
			act.runOnUiThread(new Runnable(){
				@Override
				public void run() {
					if(mLoginCallback != null){
						mLoginCallback.callback(-100, "登录窗口关闭。", new HashMap<String, String>());
					}
					Unity3dWrapper.sendMessage("GLLoginCallback", Unity3dWrapper.getLoginCallbackToJson(-100, "登录窗口关闭。", new HashMap<String,String>()));
				}
			});
			dismiss();
			// Returning true consumes the key so the base Dialog does not also cancel.
			res = true;
		} else {
			res = super.onKeyDown(keyCode, event);
		}
		return res;
	}

	
	public void goContentView(final View view, boolean needBack, String view_tag){
		// Each screen is a whole new content view, so init must re-find every widget and re-attach
		// listeners; fields for widgets missing from this layout become null.
		super.setContentView(view);
    	init();
    	// needBack false is used when popping or jumping, so the screen being left is not pushed
    	// and the stack only shrinks.
    	if(needBack && backLayout!=null){
    		backLayouts.add(backLayout);
    	}
    	if(needBack && !StringUtils.isNull(currentViewTag)){
    		backViewTags.add(currentViewTag);
    	}
    	// The new view becomes backLayout, so a later forward step pushes this same View object
    	// and popping re-shows it rather than a fresh inflation.
    	currentViewTag = view_tag;
    	backLayout = view;
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		// The start button is bound in init but needs no action here.
		if (id == ResourceUtil.getId(act, "gl_btn_login_start")) { // 开始按钮在此不做处理
		}  else if (id == ResourceUtil.getId(act, "gl_btn_login_next")) 
		{ // 输入手机号码
			// The checkbox is bound only when autoLoginFlag is true, so with it false the
			// agreement is not enforced.
			if(mAgreementCheck != null && !mAgreementCheck.isChecked()){
				ToastUtil.showMessage(act, "请先同意用户协议");
				return;
			}
			String phoneStr = mPhone.getText().toString().trim();
			String countryStr = mCountryCode.getText().toString().trim();
			// An empty country field falls back to "+86", the same default as countryCode.
			if(StringUtils.isNull(countryStr)){
				countryStr = "+86";
			}
			// With "+86" exactly 11 characters are required: "1234567890" (10) fails here. Other
			// prefixes fall to the next test, which needs 6 to 15 digits: "+1" with "1234567"
			// passes and phoneNum becomes "+1-1234567".
			if(countryStr.equals("+86") && (StringUtils.isNull(phoneStr)|| phoneStr.length() != 11)){
				ToastUtil.showMessage(act, "请输入正确手机号码");
				return;
			}else if (StringUtils.isNull(phoneStr)
					|| phoneStr.length() < 6||phoneStr.length() > 15
					|| StringUtils.isNull(countryStr)|| !StringUtils.isNumber(phoneStr)) {
				ToastUtil.showMessage(act, "请输入正确手机号码");
				return;
			}
			// processingFlag stops a second request from starting while one is marked in progress;
			// taps during that time do nothing.
			if(!processingFlag){
				processingFlag = true;
				// phoneNum is updated only once a request actually starts.
				phoneNum = countryStr+"-"+phoneStr;
				my_isRegisterCallback _callback = new my_isRegisterCallback() {
				@Override
				public void callback(Map<?, ?> data) {
					if (data != null && data.get("code") != null) {
						if(!"0".equals(data.get("code"))){
							if("18".equals(data.get("code"))){
								GamePlus.resetSecureKey();
							}
							
							doToastAndCallback(-1, data.get("message") + "", new HashMap<String, String>());
						}else{
							String dataStr = (String) data.get("data");
							GeneralModel mGeneralModel = JsonUtils.bindData(dataStr, GeneralModel.class);
							if(mGeneralModel == null){
								doToastAndCallback(-1, "请求数据错误", new HashMap<String, String>());
							}else{
								// Result "0" here means the number is not registered yet, which
								// leads to the register screen; any other result is shown as a
								// message.
								if ("0".equals(mGeneralModel.getResult())) {
									sendMessage(MESSAGE_UNREGISTERED);
								}else{
									doToastAndCallback(-1, mGeneralModel.getMessage() + "", new HashMap<String, String>());
								}
							}
						}
					} else {
						doToastAndCallback(-1, "网络超时，请稍候再试。", new HashMap<String, String>());
					}
					// Sent after every reply path, matching the sendMessage(0) made before the
					// request.
					sendMessage(1);
				}
				};
				sendMessage(0);
				GamePlus.my_isRegister(getContext(), _callback, phoneNum);
			}
		} else if (id == ResourceUtil.getId(act, "gl_btn_login_getcode")||id == ResourceUtil.getId(act, "gl_btn_register_getcode")) 
		{ // 获取验证码
			// A running countdown means a code was sent within the last minute, so the tap is
			// refused without a request.
			if (getCodeTime > 0) {
				ToastUtil.showMessage(act, "请不要频繁请求");
			} else {
				getCodeTime = CODE_TIME_MAX;
				my_requestSmsCodeCallback _callback = new my_requestSmsCodeCallback(){
					@Override
					public void callback(Map<?, ?> data) {
						if (data != null && data.get("code") != null) {
							if(!"0".equals(data.get("code"))){
								if("18".equals(data.get("code"))){
									GamePlus.resetSecureKey();
								}
								
								doToastAndCallback(-1, data.get("message") + "", new HashMap<String, String>());
								getCodeTime = 0;
								sendMessage(MESSAGE_UPDATE_GETCODE);
							}else{
								String dataStr = (String) data.get("data");
								try {
									dataStr = DESUtil.des3decrypt(dataStr, Config.RANDOM_KEY);
								} catch (Exception e) {
									e.printStackTrace();
									dataStr = "";
								}
								GeneralModel mGeneralModel = JsonUtils.bindData(dataStr, GeneralModel.class);
								if(mGeneralModel == null){
									doToastAndCallback(-1, "请求数据错误", new HashMap<String, String>());
								}else{
									if ("1".equals(mGeneralModel.getResult())) {
										doToastAndCallback(-1, mGeneralModel.getMessage() + "", new HashMap<String, String>());
										getCodeTime = 0;
										sendMessage(MESSAGE_UPDATE_GETCODE);
									}else{
										ToastUtil.showMessage(act, "短信验证码已发送，请注意查收");
									}
								}
							}
						} else {
							doToastAndCallback(-1, "网络超时，请稍候再试。", new HashMap<String, String>());
						}
					}
				};
				sendMessage(MESSAGE_UPDATE_GETCODE);
				// The login-screen button asks for a code with type "2" through my_requestSmsCode;
				// the register-screen button uses the registration request.
				if(id == ResourceUtil.getId(act, "gl_btn_login_getcode")){
					GamePlus.my_requestSmsCode(getContext(), _callback, phoneNum, "2");
				}else if(id == ResourceUtil.getId(act, "gl_btn_register_getcode")){
					GamePlus.my_requestRegisterSmsCode(getContext(), _callback, phoneNum);
				}
			}
		} else if (id == ResourceUtil.getId(act, "gl_btn_login_next_register")) 
		{ // 继续注册
			// Moves to the phone entry screen and pushes the current one so close returns here.
			if(Assembly.isPortrait){
				goContentView(factory.inflate(ResourceUtil.getLayoutId(act, "gl_login_input_phone_portrait"), null),true, VIEW_TAG_INPUT_PHONE);
			}else{
				goContentView(factory.inflate(ResourceUtil.getLayoutId(act, "gl_login_input_phone"), null),true, VIEW_TAG_INPUT_PHONE);
			}
		} else if(id == ResourceUtil.getId(act, "gl_btn_login_register")){ // 提交注册信息
			// Reads password and code from the register layout's fields; phoneNum was set by the
			// earlier phone step.
			String password = mPassword.getText().toString().trim();
			String code = mCode.getText().toString().trim();
			if (StringUtils.isNull(password)) {
				ToastUtil.showMessage(act, "请输入密码！");
			} else if (password.length() < 6
					|| password.length() > 15) {
				ToastUtil.showMessage(act, "请输入正确密码(6-15位)");
			} else if (StringUtils.isNull(code)) {
				ToastUtil.showMessage(act, "请输入验证码！");
			} else {
				if(!processingFlag){
					processingFlag = true;
					my_registerCallback _callback = new my_registerCallback() {
					@Override
					public void callback(Map<?, ?> data) {
						if (data != null && data.get("code") != null) {
							if(!"0".equals(data.get("code"))){
								if("18".equals(data.get("code"))){
									GamePlus.resetSecureKey();
								}
								
								doToastAndCallback(-1, data.get("message") + "", new HashMap<String, String>());
							}else{
								String dataStr = (String) data.get("data");
								try {
									dataStr = DESUtil.des3decrypt(dataStr, Config.RANDOM_KEY);
								} catch (Exception e) {
									e.printStackTrace();
									dataStr = "";
								}
								// The decoded reply is stored in mLoginInfo, which
								// MESSAGE_LOGIN_SUCCESS later reads and saves.
								mLoginInfo = JsonUtils.bindData(dataStr, LoginInfoModel.class);
								if(mLoginInfo == null){
									doToastAndCallback(-1, "请求数据错误", new HashMap<String, String>());
								}else{
									// Result "1" is a failure; otherwise the phone is attached
									// since the reply lacks it, and the activation value decides
									// between the activation screen and finishing the login.
									if ("1".equals(mLoginInfo.getResult())) {
										doToastAndCallback(-1, mLoginInfo.getMessage() + "", new HashMap<String, String>());
									}else{
										mLoginInfo.setPhone(phoneNum);
										// The activation flag is read from the decrypted JSON
										// directly rather than from the bound model.
										String activation = JsonUtils.getValue(dataStr, "activation");
										if("1".equals(activation)){
											sendMessage(MESSAGE_ACTIVATE);
										}else{
											sendMessage(MESSAGE_LOGIN_SUCCESS);
										}
									}
								}
							}
						} else {
							doToastAndCallback(-1, "网络超时，请稍候再试。", new HashMap<String, String>());
						}
						sendMessage(1);
					}
					};
					sendMessage(0);
					GamePlus.my_register(getContext(), _callback, phoneNum, code, password);
				}
				
			}
		} else if (id == ResourceUtil.getId(act, "gl_btn_login_submit")) { // 登录
			// Same phone checks as the next-step button, using the fields on the password screen.
			String phoneStr = mPhone.getText().toString().trim();
			String countryStr = mCountryCode.getText().toString().trim();
			if(StringUtils.isNull(countryStr)){
				countryStr = "+86";
			}
			if(countryStr.equals("+86") && (StringUtils.isNull(phoneStr)|| phoneStr.length() != 11)){
				ToastUtil.showMessage(act, "请输入正确手机号码");
				return;
			}else if (StringUtils.isNull(phoneStr)
					|| phoneStr.length() < 6||phoneStr.length() > 15
					|| StringUtils.isNull(countryStr)|| !StringUtils.isNumber(phoneStr)) {
				ToastUtil.showMessage(act, "请输入正确手机号码");
				return;
			}
			String password = mPassword.getText().toString().trim();
			if(StringUtils.isNull(password)){
				ToastUtil.showMessage(act, "请输入密码！");
			}else{
				if(!processingFlag){
					processingFlag = true;
					// Set before the request so the phone attached to the result matches what was
					// sent.
					phoneNum = countryStr+"-"+phoneStr;
					my_loginCallback _callback = new my_loginCallback() {
					@Override
					public void callback(Map<?, ?> data) {
						if (data != null && data.get("code") != null) {
							if(!"0".equals(data.get("code"))){
								if("18".equals(data.get("code"))){
									GamePlus.resetSecureKey();
								}
								
								doToastAndCallback(-1, data.get("message") + "", new HashMap<String, String>());
							}else{
								String dataStr = (String) data.get("data");
								try {
									dataStr = DESUtil.des3decrypt(dataStr, Config.RANDOM_KEY);
								} catch (Exception e) {
									e.printStackTrace();
									dataStr = "";
								}
								mLoginInfo = JsonUtils.bindData(dataStr, LoginInfoModel.class);
								if(mLoginInfo == null){
									doToastAndCallback(-1, "请求数据错误", new HashMap<String, String>());
								}else{
									if ("1".equals(mLoginInfo.getResult())) {
										doToastAndCallback(-1, mLoginInfo.getMessage() + "", new HashMap<String, String>());
									}else{
										// Login success and activation follow the same rules as
										// registration above.
										mLoginInfo.setPhone(phoneNum);
										String activation = JsonUtils.getValue(dataStr, "activation");
										if("1".equals(activation)){
											sendMessage(MESSAGE_ACTIVATE);
										}else{
											sendMessage(MESSAGE_LOGIN_SUCCESS);
										}
									}
								}
							}
						} else {
							doToastAndCallback(-1, "网络超时，请稍候再试。", new HashMap<String, String>());
						}
						sendMessage(1);
					}
					};
					sendMessage(0);
					GamePlus.my_login(getContext(), _callback, phoneNum, password);
				}
				
			}
		} else if(id == ResourceUtil.getId(act, "gl_btn_login_reset_password")){
			// Unlike registration, a new password here is only checked for being non-empty, with
			// no length limits.
			String password = mPassword.getText().toString().trim();
			String code = mCode.getText().toString().trim();
			if (StringUtils.isNull(password)) {
				ToastUtil.showMessage(act, "请输入新密码！");
			} else if (StringUtils.isNull(code)) {
				ToastUtil.showMessage(act, "请输入验证码！");
			} else {
				if(!processingFlag){
					processingFlag = true;
					my_resetPasswordCallback _callback = new my_resetPasswordCallback() {
					@Override
					public void callback(Map<?, ?> data) {
						if (data != null && data.get("code") != null) {
							if(!"0".equals(data.get("code"))){
								if("18".equals(data.get("code"))){
									GamePlus.resetSecureKey();
								}
								
								doToastAndCallback(-1, data.get("message") + "", new HashMap<String, String>());
							}else{
								String dataStr = (String) data.get("data");
								try {
									dataStr = DESUtil.des3decrypt(dataStr, Config.RANDOM_KEY);
								} catch (Exception e) {
									e.printStackTrace();
									dataStr = "";
								}
								GeneralModel mGeneralModel = JsonUtils.bindData(dataStr, GeneralModel.class);
								if(mGeneralModel == null){
									doToastAndCallback(-1, "请求数据错误", new HashMap<String, String>());
								}else{
									// Here result "0" means success; the reset screen pushes the
									// password screen via MESSAGE_RESET_PASSWORD_SUCCESS.
									if ("0".equals(mGeneralModel.getResult())) {
										ToastUtil.showMessage(act, "重置密码成功");
										sendMessage(MESSAGE_RESET_PASSWORD_SUCCESS);
									}else{
										doToastAndCallback(-1, mGeneralModel.getMessage() + "", new HashMap<String, String>());
									}
								}
							}
						} else {
							doToastAndCallback(-1, "网络超时，请稍候再试。", new HashMap<String, String>());
						}
						sendMessage(1);
					}
					};
					sendMessage(0);
					// phoneNum comes from the lost-password step that opened this screen.
					GamePlus.my_resetPassword(getContext(), _callback, phoneNum, password,code);
				}
				
			}
		} else if ( id == ResourceUtil.getId(act, "gl_btn_login_lost_pw")) 
		{ // 忘记密码
			// The number is validated on the password screen before the reset screen opens, since
			// that screen reuses phoneNum.
			String phoneStr = mPhone.getText().toString().trim();
			String countryStr = mCountryCode.getText().toString().trim();
			if(StringUtils.isNull(countryStr)){
				countryStr = "+86";
			}
			if(countryStr.equals("+86") && (StringUtils.isNull(phoneStr)|| phoneStr.length() != 11)){
				ToastUtil.showMessage(act, "请输入正确手机号码");
				return;
			}else if (StringUtils.isNull(phoneStr)
					|| phoneStr.length() < 6||phoneStr.length() > 15
					|| StringUtils.isNull(countryStr)|| !StringUtils.isNumber(phoneStr)) {
				ToastUtil.showMessage(act, "请输入正确手机号码");
				return;
			}
			phoneNum = countryStr+"-"+phoneStr;
			if(Assembly.isPortrait){
				goContentView(factory.inflate(ResourceUtil.getLayoutId(act, "gl_login_reset_password_portrait"), null),true, VIEW_TAG_RESET);
			}else{
				goContentView(factory.inflate(ResourceUtil.getLayoutId(act, "gl_login_reset_password"), null),true, VIEW_TAG_RESET);
			}
		}else if ( id == ResourceUtil.getId(act, "gl_text_snda_login")) 
		{ // 盛大登陆
			// This path reports a failed agreement check through the callbacks too, not only as a
			// toast.
			if(mAgreementCheck != null && !mAgreementCheck.isChecked()){
				doToastAndCallback(-1, "请先同意用户协议 ", new HashMap<String, String>());
				return;
			}
			
			if(!processingFlag){
				processingFlag = true;
				my_getSndaStatusCallback _callback = new my_getSndaStatusCallback() {
					@Override
					public void callback(Map<?, ?> data) {
						if (data != null && data.get("code") != null) {
							if(!"0".equals(data.get("code"))){
								if("18".equals(data.get("code"))){
									GamePlus.resetSecureKey();
								}
								
								doToastAndCallback(-1, data.get("message") + "", new HashMap<String, String>());
							}else{
								String dataStr = (String) data.get("data");
								GeneralModel mGeneralModel = JsonUtils.bindData(dataStr, GeneralModel.class);
								if(mGeneralModel == null){
									doToastAndCallback(-1, "请求数据错误", new HashMap<String, String>());
								}else{
									// In this reply result "1" is the go-ahead: login is handed to
									// YouyunServiceWrapper with the same LoginCallback, and this
									// dialog stays open.
									if ("1".equals(mGeneralModel.getResult())) {
										YouyunServiceWrapper.login(act, mLoginCallback);
									}else{
										doToastAndCallback(-1, mGeneralModel.getMessage() + "", new HashMap<String, String>());
									}
								}
							}
						} else {
							doToastAndCallback(-1, "网络超时，请稍候再试。", new HashMap<String, String>());
						}
						sendMessage(1);
					}
					};
					sendMessage(0);
					GamePlus.my_getSndaStatus(getContext(), _callback);
			}
			
		} else if(id == ResourceUtil.getId(act, "gl_btn_close")) { //关闭
			// A non-empty stack means there is an earlier screen; only on the first screen does
			// close end the dialog.
			if (backLayouts != null&& backLayouts.size() > 0) {
				if (currentViewTag != null&& VIEW_TAG_ACTIVE.equals(currentViewTag)) { 
					//如果是激活界面，点击关闭时，返回登录界面
					goContentView(factory.inflate(getLayoutIdByViewTag(VIEW_TAG_INPUT_PASSWORD), null), false,VIEW_TAG_INPUT_PASSWORD);
					// From the activation screen close jumps straight to the password screen and
					// empties both stacks, so earlier screens cannot be reached again.
					backLayouts.clear();
					backViewTags.clear();
				} else { //则以当前backLayouts返回一层
					// Pops one level: for stacks [password, phone] and the register screen
					// showing, index 1 re-shows the phone view with its tag, then both entries are
					// removed.
					int index = backLayouts.size() - 1;
					goContentView(backLayouts.get(index), false, backViewTags.get(index));
					backViewTags.remove(index);
					backLayouts.remove(index);
				}
			} else { //则直接退出
				// Closing from the first screen reports code -100 like the back key.
				hasShowDialog = false;
				act.runOnUiThread(new Runnable(){
					@Override
					public void run() {
						if(mLoginCallback != null){
							mLoginCallback.callback(-100, "登录窗口关闭。", new HashMap<String, String>());
						}
						Unity3dWrapper.sendMessage("GLLoginCallback", Unity3dWrapper.getLoginCallbackToJson(-100, "登录窗口关闭。", new HashMap<String,String>()));
					}
				});
				dismiss();
			}
		} else if(id == ResourceUtil.getId(act, "gl_text_agreement")){ //用户协议点击事件
			// A separate themed dialog shows the agreement page; it has its own close button and
			// ignores outside touches.
			Dialog dialog = new Dialog(act, ResourceUtil.getStyleId(act, "gl_dialog_agreement")){
				@Override
				protected void onCreate(Bundle savedInstanceState) {
					super.onCreate(savedInstanceState);
					setContentView(ResourceUtil.getLayoutId(act, "gl_login_agreement"));
					Button closeBtn = (Button)this.findViewById(ResourceUtil.getId(act, "gl_button_close"));
				
					WebView wv = (WebView)this.findViewById(ResourceUtil.getId(act, "gl_web_agreement"));
					// The page is loaded from the app's assets folder under AGREEMENT_FILE.
					wv.loadUrl("file:///android_asset/"+AGREEMENT_FILE);
					closeBtn.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View view) {
							dismiss();		
						}
					});
					
					setCanceledOnTouchOutside(false);
					
				}					
				};
			dialog.show();	
		}else if (id == ResourceUtil.getId(act, "gl_edit_login_phone_countrycode")
				|| id == ResourceUtil.getId(act, "gl_edit_login_phone_countrycode_btn")){ // 选择国家代码
			// Tapping the country field or its arrow toggles the picker list.
			if(mCountryCodePlateScroll != null){
				if(mCountryCodePlateScroll.getVisibility() != View.VISIBLE){
					showCountryCodes();
				}else{
					hideCountryCodes();
				}
			}
		}else if ( id == ResourceUtil.getId(act, "gl_btn_activate")) 
		{ // 激活帐号
			// The activation code is sent with phoneNum set by the earlier login or registration.
			String activateStr = mActivateCode.getText().toString().trim();
			if(StringUtils.isNull(activateStr)){
				ToastUtil.showMessage(act, "请输入激活码");
			}else{
				if(!processingFlag){
					processingFlag = true;
					my_activateCodeCallback _callback = new my_activateCodeCallback() {
						@Override
						public void callback(Map<?, ?> data) {
							if (data != null && data.get("code") != null) {
								if(!"0".equals(data.get("code"))){
									if("18".equals(data.get("code"))){
										GamePlus.resetSecureKey();
									}
									
									doToastAndCallback(-1, data.get("message") + "", new HashMap<String, String>());
								}else{
									String dataStr = (String) data.get("data");
									GeneralModel mGeneralModel = JsonUtils.bindData(dataStr, GeneralModel.class);
									if(mGeneralModel == null){
										doToastAndCallback(-1, "请求数据错误", new HashMap<String, String>());
									}else{
										// Result "1" is a failure; any other result completes the
										// login with the mLoginInfo stored by the earlier login
										// reply.
										if ("1".equals(mGeneralModel.getResult())) {
											doToastAndCallback(-1, mGeneralModel.getMessage() + "", new HashMap<String, String>());
											
										}else{
											sendMessage(MESSAGE_LOGIN_SUCCESS);
										}
									}
								}
							} else {
								doToastAndCallback(-1, "网络超时，请稍候再试。", new HashMap<String, String>());
							}
							sendMessage(1);
						}
					};
					sendMessage(0);
					GamePlus.my_activateCode(getContext(), _callback, phoneNum, activateStr);
				}
				
			}
		}
		
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Starts each creation with empty stacks and no login result before the first screen is
		// shown.
		backLayouts = new ArrayList<View>();
		backLayouts.clear();
		backViewTags = new ArrayList<String>();
		backViewTags.clear();
		mLoginInfo = null;
		// The first screen's tag comes from initLayoutId; since currentViewTag is not yet set,
		// nothing is pushed on this first call.
		String viewTag = getViewTagByLayoutId(initLayoutId);
		goContentView(factory.inflate(initLayoutId, null),true, viewTag);
	}

	/**
	 * Re-reads all widgets from the current content view and wires listeners; called from
	 * goContentView after every view change, so any field is null whenever the layout lacks that
	 * widget.
	 */
	private void init(){
		mCloseButton = (Button) findViewById(ResourceUtil.getId(act, "gl_btn_close"));
		mLogin = (Button) findViewById(ResourceUtil.getId(act, "gl_btn_login_submit"));
		mLoginStart = (Button) findViewById(ResourceUtil.getId(act, "gl_btn_login_start"));
		mLoginNext = (Button) findViewById(ResourceUtil.getId(act, "gl_btn_login_next"));
		mRegister = (Button) findViewById(ResourceUtil.getId(act, "gl_btn_login_register"));
		mRegisterNext = (Button) findViewById(ResourceUtil.getId(act, "gl_btn_login_next_register"));
		mLostPassword = (Button) findViewById(ResourceUtil.getId(act, "gl_btn_login_lost_pw"));
		if(mLostPassword!=null){
			mLostPassword.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		}
		mGetCode = (Button) findViewById(ResourceUtil.getId(act, "gl_btn_login_getcode"));		
		mGetRegisterCode = (Button) findViewById(ResourceUtil.getId(act, "gl_btn_register_getcode"));
		mResetPw = (Button)findViewById(ResourceUtil.getId(act, "gl_btn_login_reset_password"));
		mActivate = (Button)findViewById(ResourceUtil.getId(act, "gl_btn_activate"));
		mActivateCode = (EditText)findViewById(ResourceUtil.getId(act, "gl_edit_login_activate"));
		mPhone = (EditText) findViewById(ResourceUtil.getId(act, "gl_edit_login_phone"));
		// Prefills the phone only when the field is empty, preferring phoneNum and then the saved
		// number.
		if(mPhone != null && mPhone.getText().length() < 1){
			String tempPhone = "";
			if(!StringUtils.isNull(phoneNum)){
				tempPhone = phoneNum;
			}else{
				tempPhone = SharedPreferencesUtil.getSharedPreferencesValue(act, "gl_phone", "");
			}
			
			// A dash after position 0 splits the value: "+86-12345678901" gives countryCode "+86"
			// and the field "12345678901". A value with no dash, or one starting with a dash, is
			// shown whole.
			if(tempPhone.indexOf("-")>0){
				countryCode = tempPhone.substring(0,tempPhone.indexOf("-"));
				tempPhone = tempPhone.substring(tempPhone.indexOf("-") + 1,
						tempPhone.length());
			}
			mPhone.setText(tempPhone);
		}
		mCountryCode = (EditText) findViewById(ResourceUtil.getId(act, "gl_edit_login_phone_countrycode"));
		mCountryCodeBtn = (ImageView) findViewById(ResourceUtil.getId(act, "gl_edit_login_phone_countrycode_btn"));
		if(mCountryCode != null){
			mCountryCode.setText(countryCode);
			// Losing focus hides the picker, and it also starts hidden on each new screen.
			mCountryCode.setOnClickListener(this);
			mCountryCode.setOnFocusChangeListener(new View.OnFocusChangeListener(){
				@Override
				public void onFocusChange(View v, boolean hasFocus) {
					if(!hasFocus){
						hideCountryCodes();
					}
				}
			});
		}
		hideCountryCodes();
		if(mCountryCodeBtn != null){
			mCountryCodeBtn.setOnClickListener(this);
		}
		mMyPhoneNumber = (EditText) findViewById(ResourceUtil.getId(act, "gl_edit_login_myphone"));
		if(mMyPhoneNumber != null){
			mMyPhoneNumber.setText(phoneNum);
		}
		mCountryCodePlate = (LinearLayout) findViewById(ResourceUtil.getId(act, "gl_country_code_plate"));
		mCountryCodePlateScroll = (ScrollView) findViewById(ResourceUtil.getId(act, "gl_country_code_plate_scroll"));
		mPassword = (EditText) findViewById(ResourceUtil.getId(act, "gl_edit_login_pw"));
		if(mPassword != null){
			// Password and code fields are cleared every time a screen is shown, including screens
			// re-shown from the stack.
			mPassword.setText("");
		}
		mCode = (EditText) findViewById(ResourceUtil.getId(act, "gl_edit_login_code"));
		if(mCode != null){
			mCode.setText("");
		}
		
		// The agreement widgets are bound only with autoLoginFlag true; otherwise the earlier
		// references are kept as they were.
		if(autoLoginFlag){
			mAgreementPanel = (RelativeLayout)findViewById(ResourceUtil.getId(act, "gl_agreement_panel"));
			mAgreement = (TextView) findViewById(ResourceUtil.getId(act, "gl_text_agreement"));
			mAgreementCheck = (CheckBox) findViewById(ResourceUtil.getId(act, "gl_check_agreement"));
			if(mAgreementPanel != null){
				mAgreementPanel.setVisibility(View.VISIBLE);
			}
		}
		if(mLoginStart != null){
			mLoginStart.setOnClickListener(this);
		}
		if(mLoginNext != null){
			mLoginNext.setOnClickListener(this);
		}
		if(mLogin != null){
			mLogin.setOnClickListener(this);
		}
		if(mRegisterNext != null){
			mRegisterNext.setOnClickListener(this);
		}
		if(mRegister != null){
			mRegister.setOnClickListener(this);
		}
		if(mGetCode != null){
			mGetCode.setOnClickListener(this);
		}
		if(mGetRegisterCode != null){
			mGetRegisterCode.setOnClickListener(this);
		}
		if(mLostPassword != null){
			mLostPassword.setOnClickListener(this);
		}
		if(mResetPw != null){
			mResetPw.setOnClickListener(this);
		}
		if(mAgreement != null){
			// The agreement text comes from a string resource wrapped in <u> tags so it renders
			// underlined.
			String txt = act.getString(ResourceUtil.getStringId(act,"gl_login_approve_agreement"));
			mAgreement.setText(Html.fromHtml("<u>" + txt + "</u>"));
			mAgreement.setOnClickListener(this);
		}
		if(mActivate != null){
			mActivate.setOnClickListener(this);
		}
		if(mCloseButton != null){
			mCloseButton.setOnClickListener(this);
		}
	}
	
	/**
	 * 根据视图标签，获取布局
	 * @param viewTag 视图标签
	 * @return 布局id
	 */
	public int getLayoutIdByViewTag(String viewTag){
		// Unknown or null tags fall back to the portrait password layout, whatever the
		// orientation.
		int layoutId = ResourceUtil.getLayoutId(act, "gl_login_password_portrait");
		if(VIEW_TAG_INPUT_PHONE.equals(viewTag)){ //填写手机
			if(Assembly.isPortrait){
				layoutId = ResourceUtil.getLayoutId(act, "gl_login_input_phone_portrait");
			}else{
				layoutId = ResourceUtil.getLayoutId(act, "gl_login_input_phone");
			}
		}else if(VIEW_TAG_REGISTER.equals(viewTag)){ //注册激活
			if(Assembly.isPortrait){
				layoutId = ResourceUtil.getLayoutId(act, "gl_login_register_portrait");
			}else{
				layoutId = ResourceUtil.getLayoutId(act, "gl_login_register");
			}
		}else if(VIEW_TAG_INPUT_PASSWORD.equals(viewTag)){ //输入密码
			if(Assembly.isPortrait){
				layoutId = ResourceUtil.getLayoutId(act, "gl_login_password_portrait");
			}else{
				layoutId = ResourceUtil.getLayoutId(act, "gl_login_password");
			}
		}else if(VIEW_TAG_RESET.equals(viewTag)){ //重置密码
			if(Assembly.isPortrait){
				layoutId = ResourceUtil.getLayoutId(act, "gl_login_reset_password_portrait");
			}else{
				layoutId = ResourceUtil.getLayoutId(act, "gl_login_reset_password");
			}
		}else if(VIEW_TAG_ACTIVE.equals(viewTag)){ //激活
			if(Assembly.isPortrait){
				layoutId = ResourceUtil.getLayoutId(act, "gl_login_activate_portrait");
			}else{
				layoutId = ResourceUtil.getLayoutId(act, "gl_login_activate");
			}
		}
		return layoutId;
	}
	
	/**
	 * 根据初始布局，获取视图标签
	 * @param id 未使用，按 initLayoutId 判断
	 * @return 视图标签
	 */
	public String getViewTagByLayoutId(int id){
		// Any initLayoutId not matched below yields the password tag.
		String viewTag = VIEW_TAG_INPUT_PASSWORD;
		if(initLayoutId == ResourceUtil.getLayoutId(act, "gl_login_input_phone_portrait") || 
				initLayoutId == ResourceUtil.getLayoutId(act, "gl_login_input_phone") ){ //填写手机
			viewTag = VIEW_TAG_INPUT_PHONE;
		}else if(initLayoutId == ResourceUtil.getLayoutId(act, "gl_login_register_portrait") || 
				initLayoutId == ResourceUtil.getLayoutId(act, "gl_login_register") ){ //注册激活
			viewTag = VIEW_TAG_REGISTER;
		}else if(initLayoutId == ResourceUtil.getLayoutId(act, "gl_login_password_portrait") || 
				initLayoutId == ResourceUtil.getLayoutId(act, "gl_login_password") ){ //输入密码
			viewTag = VIEW_TAG_INPUT_PASSWORD;
		}else if(initLayoutId == ResourceUtil.getLayoutId(act, "gl_login_reset_password_portrait") || 
				initLayoutId == ResourceUtil.getLayoutId(act, "gl_login_reset_password") ){ //重置密码
			viewTag = VIEW_TAG_RESET;
		}else if(initLayoutId == ResourceUtil.getLayoutId(act, "gl_login_activate_portrait") || 
				initLayoutId == ResourceUtil.getLayoutId(act, "gl_login_activate") ){ //激活
			viewTag = VIEW_TAG_ACTIVE;
		}
		return viewTag;
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		// Unregisters the receiver and observer registered in onAttachedToWindow; the catch also
		// covers stopping when registration did not happen, as unregisterReceiver throws then.
		Activity owner = getOwnerActivity();
		if (owner != null) {
			try {
				owner.unregisterReceiver(mHandleSMSReceiver);
				if(mSmsContentObserver != null){
					owner.getContentResolver().unregisterContentObserver(mSmsContentObserver);
				}	
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
	}
	
	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Listening starts when the window attaches, so codes are picked up only while the dialog
		// is on screen.
		Activity owner = getOwnerActivity();
		if (owner != null) {
			try {
				IntentFilter mIntentFilter = new IntentFilter(
						"android.provider.Telephony.SMS_RECEIVED");
				// The highest priority places this receiver first among ordered receivers for the
				// SMS broadcast.
				mIntentFilter.setPriority(Integer.MAX_VALUE);
				owner.registerReceiver(mHandleSMSReceiver, mIntentFilter);
				// Also watches the SMS provider with descendants included, so a stored inbox
				// message triggers SmsContentObserver.onChange.
				owner.getContentResolver().registerContentObserver(Uri.parse("content://sms/"), true, mSmsContentObserver);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		// Auto login needs a stored userid and autokey; without both the dialog waits for manual
		// input.
		LoginInfoModel mLoginInfoModel = GamePlus.getLoginInfo(act);
		final String userid = mLoginInfoModel.getUserid();
		final String autokey = mLoginInfoModel.getAutokey();
		final String phone = mLoginInfoModel.getPhone();
		if(autoLoginFlag && !StringUtils.isNull(userid) && !StringUtils.isNull(autokey)){
			if(!processingFlag){
				processingFlag = true;
				if(!StringUtils.isNull(userid) && !StringUtils.isNull(autokey)){
					my_autoLoginCallback _callback = new my_autoLoginCallback() {
						@Override
						public void callback(Map<?, ?> data) {
							if (data != null && data.get("code") != null) {
								if(!"0".equals(data.get("code"))){
									if("18".equals(data.get("code"))){
										GamePlus.resetSecureKey();
									}
									
									doToastAndCallback(-1, data.get("message") + "", new HashMap<String, String>());
									// Every auto-login failure path also posts
									// MESSAGE_AUTO_LOGIN_FAILURE so the stored login is cleared.
									sendMessage(MESSAGE_AUTO_LOGIN_FAILURE);
								}else{
									String dataStr = (String) data.get("data");
									try {
										dataStr = DESUtil.des3decrypt(dataStr, Config.RANDOM_KEY);
									} catch (Exception e) {
										e.printStackTrace();
										dataStr = "";
									}
									mLoginInfo = JsonUtils.bindData(dataStr, LoginInfoModel.class);
									if(mLoginInfo == null){
										doToastAndCallback(-1, "请求数据错误", new HashMap<String, String>());
										sendMessage(MESSAGE_AUTO_LOGIN_FAILURE);
									}else{
										if ("1".equals(mLoginInfo.getResult())) {
											doToastAndCallback(-1, mLoginInfo.getMessage() + "", new HashMap<String, String>());
											sendMessage(MESSAGE_AUTO_LOGIN_FAILURE);
										}else{
											// Auto login keeps the phone from the stored login,
											// not phoneNum.
											mLoginInfo.setPhone(phone);
											String activation = JsonUtils.getValue(dataStr, "activation");
											if("1".equals(activation)){
												sendMessage(MESSAGE_ACTIVATE);
											}else{
												sendMessage(MESSAGE_LOGIN_SUCCESS);
											}
										}
									}
								}
							} else {
								doToastAndCallback(-1, "网络超时，请稍候再试。", new HashMap<String, String>());
								sendMessage(MESSAGE_AUTO_LOGIN_FAILURE);
							}
							sendMessage(1);
						}
						};
					sendMessage(0);
					GamePlus.my_autoLogin(getContext(), _callback, userid, autokey);
				}
			}
			
		}
	}

	@Override
	public void show() {
		LogDebugger.println(TAG+ " hasShowDialog="+hasShowDialog);
		// hasShowDialog is static, so while any login dialog is shown a second instance dismisses
		// itself instead of appearing.
		if(!hasShowDialog){
			hasShowDialog = true;
			super.show();
		}else{
			dismiss();
		}
	}

	/**
	 * Shows msg as a toast on the caller's thread, then runs both callbacks on the activity's UI
	 * thread. The LoginCallback receives the given code, while Unity3dWrapper is always sent -1.
	 */
	public void doToastAndCallback(int code, String msg, Map<String, String> data){
		ToastUtil.showMessage(act, msg);
		act.runOnUiThread(new Runnable(){
			@Override
			public void run() {
				if(mLoginCallback != null){
					mLoginCallback.callback(code, msg, data);
				}
				Unity3dWrapper.sendMessage("GLLoginCallback", Unity3dWrapper.getLoginCallbackToJson(-1, msg, data));
			}
		});
	}
	
	/**
	 * Routes the code through the handler so the code field is written from the handler's thread,
	 * not the receiver's.
	 */
	public void setSmsCode(String code){
		sendMessage(SET_SMS_CODE,code);
	}

	private final BroadcastReceiver mHandleSMSReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			final String action = intent.getAction();
			if ("android.provider.Telephony.SMS_RECEIVED".equals(action)) {
				Bundle bundle = intent.getExtras();
				if (bundle != null) {
					// A missing pdus extra ends handling; each entry is a raw PDU decoded into one
					// SmsMessage.
					Object[] pdusObjects = (Object[]) bundle.get("pdus");
					if (pdusObjects == null) {
						return;
					}
					final SmsMessage[] messages = new SmsMessage[pdusObjects.length];
					for (int i = 0; i < pdusObjects.length; i++) {
						messages[i] = SmsMessage
								.createFromPdu((byte[]) pdusObjects[i]);
					}
					for (SmsMessage message : messages) {
						String body = message.getDisplayMessageBody();
						// Only bodies containing the fixed marker phrase are searched, and a code
						// is used only when LoginActivity.extractSmsCode returns non-null.
						if(!StringUtils.isNull(body) && body.indexOf("盛大游戏")>-1){
							String smsCode = LoginActivity.extractSmsCode(body);
							if(smsCode != null){
								setSmsCode(smsCode);
							}
						}
						LogDebugger.println("来信号码："+ message.getDisplayOriginatingAddress());
					}
					
				}
			}

		}
	};
	
	@Override
	public void dismiss(){
		super.dismiss();
	}
	
	
	/**
	 * Hides the keyboard first, then fetches the list on first use or redraws the cached list
	 * through MESSAGE_GET_COUNTRY_CODE_SUCCESS.
	 */
	private void showCountryCodes(){
		if(mCountryCodePlateScroll != null){
			
			hideKeyboard(mCountryCodePlateScroll);
			
			if(countryObjs == null || countryObjs.size() < 1){
				// While another request is marked in progress, the click does nothing and no list
				// is shown.
				if(!processingFlag){
					processingFlag = true;
					my_getCountryCodesCallback _callback = new my_getCountryCodesCallback() {
						@Override
						public void callback(Map<?, ?> data) {
							if (data != null && data.get("code") != null) {
								if(!"0".equals(data.get("code"))){
									if("18".equals(data.get("code"))){
										GamePlus.resetSecureKey();
									}
									
									doToastAndCallback(-1, data.get("message") + "", new HashMap<String, String>());
								}else{
									String dataStr = (String) data.get("data");
									GeneralModel mGeneralModel = JsonUtils.bindData(dataStr, GeneralModel.class);
									if(mGeneralModel == null){
										doToastAndCallback(-1, "请求数据错误", new HashMap<String, String>());
									}else{
										// On result "0" the phone_codes array is parsed into
										// countryObjs; an empty phone_codes string leaves the
										// cache empty, so the next opening fetches again.
										if ("0".equals(mGeneralModel.getResult())) {
											String phone_codes = JsonUtils.getValue(dataStr, "phone_codes");
											if(!StringUtils.isNull(phone_codes)){
												if(countryObjs == null){
													countryObjs = new ArrayList<CountryCodeModel>();
												}
												countryObjs.clear();
												countryObjs = (ArrayList<CountryCodeModel>) JsonUtils.bindDataList(phone_codes, CountryCodeModel.class);
												sendMessage(MESSAGE_GET_COUNTRY_CODE_SUCCESS);
											}
										}else{
											doToastAndCallback(-1, mGeneralModel.getMessage() + "", new HashMap<String, String>());
										}
									}
								}
							} else {
								doToastAndCallback(-1, "网络超时，请稍候再试。", new HashMap<String, String>());
							}
							sendMessage(1);
						}
					};
					sendMessage(0);
					GamePlus.my_getCountryCodes(getContext(), _callback);
				} 
			}else{
				sendMessage(MESSAGE_GET_COUNTRY_CODE_SUCCESS);
			}
		}
	}
	
	private void hideCountryCodes(){
		if(mCountryCodePlateScroll != null){
			mCountryCodePlateScroll.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Builds one picker row from an item layout; null models or a missing list container are
	 * skipped.
	 */
	private void addCountryCode(CountryCodeModel obj){
		if(mCountryCodePlate != null && obj != null){
			LinearLayout item = (LinearLayout)getLayoutInflater().inflate(ResourceUtil.getLayoutId(act, "gl_login_country_code_item"), null, false);
			TextView countrycode_txt = (TextView)item.findViewById(ResourceUtil.getId(act, "gl_item_countrycode"));
			TextView countrycode_name = (TextView)item.findViewById(ResourceUtil.getId(act, "gl_item_countrycode_name"));
			countrycode_txt.setText(obj.getCode());
			countrycode_name.setText(obj.getCountry());
			final String cCode = obj.getCode();
			item.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View view) {
					// A chosen row updates both countryCode and the field so init's next rebind
					// shows the same prefix.
					countryCode = cCode;
					mCountryCode.setText(cCode);
					hideCountryCodes();
				}
			});
			mCountryCodePlate.addView(item);
		}
	}
	
	// 在任意区域点击均可收起选择国码的框
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Any touch that reaches the dialog closes the picker before normal handling.
		hideCountryCodes();
		return super.onTouchEvent(event);
	}
	
	
	/**
	 * 隐藏软键盘
	 * @param view
	 */
	private void hideKeyboard(View view){
		// Hides the keyboard only when the input method manager reports it active; the window
		// token comes from the picker's scroll view.
		if(view != null){
			if(act != null){
				InputMethodManager imm = (InputMethodManager)act.getSystemService(Context.INPUT_METHOD_SERVICE);
				if(imm != null){
					if ( imm.isActive() ) {
						// 隐藏软键盘
						imm.hideSoftInputFromWindow(mCountryCodePlateScroll.getWindowToken(), 0);
					}
				}
			}
		}
	}
	
	
	/**
	 * Watches the SMS provider and, on each change, reads the newest inbox message to extract a
	 * six-character code.
	 */
	public class SmsContentObserver extends ContentObserver{

		private Context context;
		public SmsContentObserver(Context con, Handler handler) {
			super(handler);
			this.context = con;
		}

		@Override
		public void onChange(boolean selfChange) {
			super.onChange(selfChange);
			String body = getSmsInPhone();
			if(!StringUtils.isNull(body) && body.indexOf("盛大游戏")>-1){
				// The code starts one character past the marker "验证码": for "…验证码：123456…" the
				// colon is skipped and "123456" is taken. The length check stops a substring past
				// the end.
				int index = body.indexOf("验证码") + "验证码".length()+1;
				if(index + 6 <= body.length()){
					setSmsCode(body.substring(index, index + 6));
					LogDebugger.println("已读取验证码短信");
				}
			}
		}
		
		/**
		 * 在监听中获取短信消息
		 */
		public String getSmsInPhone() {
			StringBuilder smsBuilder = new StringBuilder();
			Cursor cur = null;
			try {
				ContentResolver cr = context.getContentResolver();
				String[] projection = new String[] { "_id", "address",
						"person", "body", "date", "type" };
				Uri uri = Uri.parse("content://sms/");
				// type "1" selects inbox messages in the SMS provider; sorting by date descending
				// puts the newest first, and only its body is read.
				cur = cr.query(uri, projection, "type = ?",
						new String[] { "1" }, "date desc");
				if (cur.moveToFirst()) {
					int bodyIndex = cur.getColumnIndex("body");

					String smsbody = cur.getString(bodyIndex);

					smsBuilder.append(smsbody);
				} else {
					// With no rows the text "no result!" is returned, which the marker check then
					// ignores.
					smsBuilder.append("no result!");
				}
			} catch (Exception ex) {
				LogDebugger.error("Exception in getSmsInPhone", ex.getMessage());
			} finally {
				if (cur != null) {
					cur.close();
				}
			}

			// After an exception the builder is still empty, so an empty string is returned and
			// onChange does nothing.
			return smsBuilder.toString();
		}
	}
	
}
