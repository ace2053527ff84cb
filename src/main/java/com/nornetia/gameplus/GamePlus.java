/*
 * Static entry points for a game client SDK: initialization, the login and reset password screens,
 * account requests, logout, in-game payment, ticket retrieval, configuration lookups, and small
 * getters over shared settings. Most account requests first go through my_handshake, which makes
 * sure Config holds a random 3DES key and a server token. The request body is then signed,
 * encrypted with that key and posted asynchronously through GLRequestExecutor, and the raw
 * response map is passed to the caller's callback. State is shared through the static fields here,
 * the static Config and Assembly settings, and SharedPreferences entries holding the stored login.
 * The login views and payment throw IllegalStateException while Config.APP_ID is blank, so
 * my_initGame has to run before them.
 */
package com.nornetia.gameplus;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.nornetia.gameplus.api.impl.network.GLPostRequest;
import com.nornetia.gameplus.api.impl.network.GLRequest;
import com.belvatro.android.gt.sdk.push.api.impl.network.GLRequestExecutor;
import com.nornetia.gameplus.callback.ConfigurationCallback;
import com.nornetia.gameplus.callback.GetTicketCallback;
import com.nornetia.gameplus.callback.LoginCallback;
import com.nornetia.gameplus.callback.LogoutCallback;
import com.nornetia.gameplus.callback.PayCallback;
import com.nornetia.gameplus.callback.my_activateCallback;
import com.nornetia.gameplus.callback.my_activateCodeCallback;
import com.nornetia.gameplus.callback.my_autoLoginCallback;
import com.nornetia.gameplus.callback.my_checkTokenCallback;
import com.nornetia.gameplus.callback.my_getCountryCodesCallback;
import com.nornetia.gameplus.callback.my_getSndaStatusCallback;
import com.nornetia.gameplus.callback.my_handshakeCallback;
import com.nornetia.gameplus.callback.my_isRegisterCallback;
import com.nornetia.gameplus.callback.my_loginCallback;
import com.nornetia.gameplus.callback.my_registerCallback;
import com.nornetia.gameplus.callback.my_requestSmsCodeCallback;
import com.nornetia.gameplus.callback.my_resetPasswordCallback;
import com.nornetia.gameplus.config.Assembly;
import com.nornetia.gameplus.config.Config;
import com.nornetia.gameplus.exception.GamePlusExceptionHandler;
import com.nornetia.gameplus.impl.LoginUI;
import com.nornetia.gameplus.impl.PayActivity;
import com.nornetia.gameplus.impl.Unity3dWrapper;
import com.nornetia.gameplus.log.LogDebugger;
import com.nornetia.gameplus.model.LoginInfoModel;
import com.nornetia.gameplus.model.OrderModel;
import com.nornetia.gameplus.network.RequestConstant;
import com.nornetia.gameplus.util.DESUtil;
import com.belvatro.android.gt.sdk.push.util.EncoderUtil;
import com.belvatro.android.gt.sdk.push.util.EnvUtil;
import com.belvatro.android.gt.sdk.push.util.IMEIUtil;
import com.nornetia.gameplus.util.JsonUtils;
import com.nornetia.gameplus.util.ManifestUtil;
import com.nornetia.gameplus.util.PhoneInfoUtil;
import com.nornetia.gameplus.util.RSAUtil;
import com.nornetia.gameplus.util.RandomUtil;
import com.nornetia.gameplus.util.SignUtil;
import com.nornetia.gameplus.util.SharedPreferencesUtil;
import com.nornetia.gameplus.util.StringUtils;
import com.belvatro.android.gt.sdk.push.util.ToastUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 核心类定义了游戏的大部分对外接口
 *
 */
public class GamePlus {

    /**
     * Set once my_initGame has finished its setup. Together with the current Config.APP_ID, it
     * decides whether a repeated init call does any work.
     */
    private static boolean initFlag = false;

    /**
     * In-memory login flag, written only by setLoginInfo and read by isLogin. It starts false in
     * every new process, whatever SharedPreferences still hold, until setLoginInfo is called
     * again.
     */
    private static boolean isLogin = false;

    /**
     * Server area chosen through my_setGameArea and cleared to empty when my_initGame runs its
     * setup. It is sent in the logout body and in the area report.
     */
    private static String gameArea = "";

    /**
     * 初始化平台。
     * 在游戏初始化时调用，建议在onCreated中调用
     *
     * @param _context
     * @param _gameId
     * @param _gamekey 该参数做保留用，目前未使用。
     */

    public static void my_initGame(final Activity _context, final String _gameId, final String _gamekey) {
        // The key argument is not passed on, so this overload does exactly what the two-argument
        // form does.
        my_initGame(_context,_gameId);
    }

    /**
     * 初始化平台。
     * 在游戏初始化时调用，建议在onCreated中调用
     *
     * @param _context
     * @param _gameId
     */

    public static void my_initGame(final Activity _context, final String _gameId) {
        LogDebugger.println("GamePlus.my_initGame() gameId=" + _gameId);
        // Fails fast on a null activity or game id, before any shared state is touched.
        if ( _context == null || _gameId == null) {
            throw new IllegalArgumentException("Parameter is null.");
        }
        // Setup runs on the first call or when the game id changes. For example, init with "100"
        // followed by init with "100" does nothing the second time, while a later "200" repeats
        // the whole setup and clears gameArea. Because of the short-circuit, Config.APP_ID is only
        // compared once initFlag is already true.
        if (!initFlag || !Config.APP_ID.equals(_gameId)) {
            Config.APP_ID = _gameId;
            try {
                // Reads the installed version name. If the package lookup fails, the stack trace
                // is printed and Config.APP_VERSION keeps whatever value it had before.
                PackageInfo info = _context.getPackageManager().getPackageInfo(
                        _context.getPackageName(), 0);
                Config.APP_VERSION = info.versionName;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            // The application context and market code are registered before the activation report
            // below is started, and before initFlag is set.
            EnvUtil.setApplicationContext(_context);
            ManifestUtil.initMarketCode(_context);
            // Started without a callback, so its outcome shows only through the stored activation
            // flag that my_activate writes on success.
            my_activate(_context, null);
            // The crash handler is installed only when Assembly.sendReportWhenCrash is set. It
            // replaces the default uncaught exception handler for every thread and is given the
            // application context, not the activity.
            if (Assembly.sendReportWhenCrash) {
                Thread.setDefaultUncaughtExceptionHandler(new GamePlusExceptionHandler(_context.getApplicationContext()));
            }
            // initFlag is set last, after the id, version, context, market code and activation
            // request have all been set up.
            initFlag = true;
            gameArea = "";
        }

    }

    /**
     * 弹出登陆页面
     *
     * @param _act
     * @param _callback 登录回调，可为空。
     */
    public static void my_loginView(final Activity _act, final LoginCallback _callback) {
        LogDebugger.println("GamePlus.my_loginView()");
        my_loginView(_act, _callback, false,false);
    }

    /**
     * 弹出登陆页面
     *
     * @param _act
     * @param _callback     登录回调，可为空。
     * @param _isFullscreen 确定是否全屏显示。全屏时强制为竖屏显示。
     * @param _isPortrait   设定是否竖屏显示。
     */
    public static void my_loginView(final Activity _act, final LoginCallback _callback, boolean _isFullscreen,
                                    boolean _isPortrait) {
        LogDebugger.println("GamePlus.my_loginView() _isFullscreen=" + _isFullscreen
                + ";_isPortrait=" + _isPortrait);
        // The callback may be null here; only the activity is required.
        if (_act == null) {
            throw new IllegalArgumentException("Parameter is null.");
        }
        // Blank APP_ID means my_initGame has not run yet, so the screen is refused with an
        // IllegalStateException.
        if (StringUtils.isBlank(Config.APP_ID)) {
            throw new IllegalStateException("You shound invoke GamePlus.my_initGame() first.");
        }
        // Fullscreen forces portrait. For example, (true, false) ends with both flags true, and
        // (false, true) keeps portrait only. These are static Assembly settings, so they stay in
        // effect for later screens until another view call overwrites them.
        Assembly.isFullscreen = _isFullscreen;
        Assembly.isPortrait = _isPortrait;
        if (Assembly.isFullscreen) {
            Assembly.isPortrait = true;
        }

        LoginUI.showUI(_act, _callback);

    }

    /**
     * 弹出重置密码页面
     *
     * @param _act
     * @param _callback
     * @param _isFullscreen
     * @param _isPortrait
     */
    public static void my_resetPwView(final Activity _act, final LoginCallback _callback, boolean _isFullscreen,
                                    boolean _isPortrait) {
        LogDebugger.println("GamePlus.my_loginView()");
        // Unlike my_loginView, this screen requires a non-null callback, so a null one is rejected
        // up front.
        if (_act == null || _callback == null) {
            throw new IllegalArgumentException("Parameter is null.");
        }
        if (StringUtils.isBlank(Config.APP_ID)) {
            throw new IllegalStateException("You shound invoke GamePlus.my_initGame() first.");
        }
        // Same fullscreen-forces-portrait rule as my_loginView, written to the same shared
        // Assembly flags.
        Assembly.isFullscreen = _isFullscreen;
        Assembly.isPortrait = _isPortrait;
        if (Assembly.isFullscreen) {
            Assembly.isPortrait = true;
        }
        LoginUI.showResetPwUI(_act, _callback);
    }



    /**
     * 退出，清除登陆中保存的信息。
     *
     * @param _act
     * @param _callback 退出回调，在UI线程中执行。
     */
    public static void my_logout(final Activity _act, final LogoutCallback _callback) {
        LogDebugger.println("GamePlus.my_logout()");
        if (_act == null) {
            throw new IllegalArgumentException("Parameter is null.");
        }
        // User id and autokey are read before setLoginInfo(null) below wipes them. The server
        // logout, which may only run once the handshake finishes, still sends the old values
        // because they are held in these locals.
        LoginInfoModel mLoginInfoModel = getLoginInfo(_act);
        String user_id = mLoginInfoModel.getUserid();
        String autokey = mLoginInfoModel.getAutokey();

        // The server logout is attempted only while the in-memory login flag is set. The local
        // clear and the callback further down run either way.
        if(isLogin(_act)){
            my_handshakeCallback handCallback = new my_handshakeCallback() {

                @Override
                public void callback(Map<?, ?> data) {
                    // Only a handshake reply with code "0" leads to the logout request. Any other
                    // reply ends the server part silently.
                    if (data != null && data.get("code") != null && "0".equals(data.get("code"))) {
                        // The signature covers the raw values with keys in alphabetical order
                        // (area, autokey, user_id), while the body carries URL-encoded values.
                        // Both strings must list the same fields if one is changed.
                        String sign = SignUtil.sign("area=" + my_getGameArea() + "&autokey=" + autokey + "&user_id=" + user_id);
                        String postStr = "area=" + EncoderUtil.encode(my_getGameArea()) + "&autokey=" + EncoderUtil.encode(autokey) + "&user_id=" + EncoderUtil.encode(user_id);
                        try {
                            // If encryption throws, the body becomes an empty string and the
                            // request is still sent with the signature.
                            postStr = DESUtil.des3encrypt(postStr, Config.RANDOM_KEY);
                        } catch (Exception e) {
                            e.printStackTrace();
                            postStr = "";
                        }
                        GLRequestExecutor.doAsync(new GLPostRequest(RequestConstant.getLogoutUrl(), postStr, sign) {
                            @Override
                            protected void onSuccess(Map<?, ?> map) {
                                // Success and failure both discard the session key and token, so
                                // the next my_handshake negotiates a fresh pair.
                                resetSecureKey();
                            }

                            @Override
                            protected void onFailure(Map<?, ?> map) {
                                resetSecureKey();
                            }
                        });
                    }
                }
            };
            my_handshake(_act, handCallback);
        }
        // The stored login is cleared right away, without waiting for the handshake or the server
        // reply.
        setLoginInfo(_act, null);

        // The game callback and the Unity message both report a successful logout (code 0, empty
        // message and map) on the UI thread, whatever the server answers.
        _act.runOnUiThread(new Runnable() {
            public void run() {
                if (_callback != null) {
                    _callback.callback(0, "", new HashMap<String, String>());
                }
                Unity3dWrapper.sendMessage("GLLogoutCallback",
                        Unity3dWrapper.getLogoutCallbackToJson(0, "", new HashMap<String, String>()));
            }
        });


    }

    /**
     * 游戏内支付
     *
     * @param _context
     * @param _orderid
     * @param _areaId
     * @param _productId
     * @param _extend
     * @param _callback  支付回调
     */
    public static void my_payInGame(final Activity _context, final String _orderid, final String _areaId,
                                    final String _productId, final String _extend, final PayCallback _callback) {
        LogDebugger.println("GamePlus.my_payInGame() orderid=" + _orderid + ";areaid=" + _areaId + ";productid=" + _productId + ";extend=" + _extend + ";marketCode=" + ManifestUtil.getMarketCode());
        // Only the context, the area id and a non-empty product id are checked. Order id and
        // extend may be null and are passed through as they are.
        if (_context == null || _areaId == null || _productId == null || _productId.length() < 1) {
            throw new IllegalArgumentException("Parameter is wrong.");
        }
        if (StringUtils.isBlank(Config.APP_ID)) {
            throw new IllegalStateException("You shound invoke GamePlus.my_initGame() first.");
        }
        // Without a token the user sees a toast, and the method returns without calling the
        // callback or sending a Unity message.
        if (StringUtils.isNull(Config.TOKEN)) {
            ToastUtil.showMessage(_context, "请您先登录。");
            return;
        }

        Intent intent = new Intent(_context, PayActivity.class);
        // The order carries the app id, market channel, caller fields and three device
        // identifiers, and reaches PayActivity as the orderData extra.
        OrderModel mOrderModel = new OrderModel();
        mOrderModel.setAppid(Config.APP_ID);
        mOrderModel.setAreaid(_areaId);
        mOrderModel.setChannel(ManifestUtil.getMarketCode());
        mOrderModel.setExtend(_extend);
        mOrderModel.setOrderid(_orderid);
        mOrderModel.setProductid(_productId);
        mOrderModel.setDeviceid(IMEIUtil.getDeviceIdAndroidId(_context));
        mOrderModel.setSimid(IMEIUtil.getSimId(_context));
        mOrderModel.setMac(IMEIUtil.getMac(_context));
        intent.putExtra("orderData", mOrderModel);
        // The static PayActivity.event hook is assigned before the activity starts. A later
        // payment replaces it, so only the most recent order's handler is kept. Its onEvent
        // queries the payment result whenever PayActivity invokes it.
        PayActivity.event = new PayActivity.ExitPayActivityEvent() {
            @Override
            public void onEvent() {
                // User id is read from stored login at the time the event fires, not when the
                // payment started.
                String userid = getLoginInfo(_context).getUserid();
                final Map<String, String> retMap = new HashMap<String, String>();
                retMap.put("orderid", _orderid);
                retMap.put("areaid", _areaId);
                retMap.put("productid", _productId);
                retMap.put("extend", _extend);
                retMap.put("userid", userid);

                // The result query carries the token in the URL and sends an empty body and an
                // empty signature.
                GLRequestExecutor.doAsync(new GLPostRequest(RequestConstant.getPayResultUrl(Config.TOKEN), "", "") {
                    @Override
                    protected void onSuccess(final Map<?, ?> map) {
                        // Result handling is posted to the UI thread because it shows toasts and
                        // calls into the game and Unity.
                        _context.runOnUiThread(new Runnable() {

                            public void run() {
                                // Outcome mapping: a missing data entry gives -2. Data whose
                                // result is "0" gives code 0 with the server message, or the
                                // default success text when that message is empty. Any other
                                // result gives -2, and a JSON parse error or missing key also
                                // gives -2. For example, {"result":0,"message":""} becomes code 0
                                // with the default success text.
                                String data = (String) map.get("data");
                                // Only this branch and the exception branch show a toast. The
                                // non-zero result branch reports -2 without one.
                                if (data == null) {
                                    ToastUtil.showMessage(_context, "购买暂未成功。");
                                    if (_callback != null) {
                                        _callback.callback(-2, "购买暂未成功。", retMap);
                                    }
                                    Unity3dWrapper.sendMessage("GLPayCallback",
                                            Unity3dWrapper.getPayCallbackToJson(-2, "购买暂未成功。", retMap));
                                } else {
                                    try {
                                        JSONObject json = new JSONObject(data);
                                        // get().toString() turns a numeric 0 and a string "0" into
                                        // the same text, so either form from the server counts as
                                        // success.
                                        String status = json.get("result").toString();
                                        String message = json.get("message").toString();
                                        if ("0".equals(status)) {
                                            if (StringUtils.isNull(message)) {
                                                message = "购买成功。";
                                            }
                                            if (_callback != null) {
                                                _callback.callback(0, "" + message, retMap);
                                            }
                                            Unity3dWrapper.sendMessage("GLPayCallback",
                                                    Unity3dWrapper.getPayCallbackToJson(0, "" + message, retMap));
                                        } else {
                                            if (_callback != null) {
                                                _callback.callback(-2, "购买暂未成功。", retMap);
                                            }
                                            Unity3dWrapper.sendMessage("GLPayCallback",
                                                    Unity3dWrapper.getPayCallbackToJson(-2, "购买暂未成功。", retMap));
                                        }
                                    } catch (Exception e) {
                                        ToastUtil.showMessage(_context, "购买暂未成功。");
                                        if (_callback != null) {
                                            _callback.callback(-2, "购买暂未成功。", retMap);
                                        }
                                        Unity3dWrapper.sendMessage("GLPayCallback",
                                                Unity3dWrapper.getPayCallbackToJson(-2, "购买暂未成功。", retMap));
                                        e.printStackTrace();
                                    }
                                }
                            }
                        });
                    }

                    @Override
                    protected void onFailure(final Map<?, ?> map) {

                        _context.runOnUiThread(new Runnable() {
                            public void run() {
                                // A null map means no response arrived and is reported as -1 with
                                // the timeout message. Any other failure map is reported as -2,
                                // not yet purchased.
                                if (map == null) {
                                    ToastUtil.showMessage(_context, "网络超时，请稍候再试。");
                                    if (_callback != null) {
                                        _callback.callback(-1, "网络超时，请稍候再试。", retMap);
                                    }
                                    Unity3dWrapper.sendMessage("GLPayCallback",
                                            Unity3dWrapper.getPayCallbackToJson(-1, "网络超时，请稍候再试。", retMap));
                                } else {
                                    ToastUtil.showMessage(_context, "购买暂未成功。");
                                    if (_callback != null) {
                                        _callback.callback(-2, "购买暂未成功。", retMap);
                                    }
                                    Unity3dWrapper.sendMessage("GLPayCallback",
                                            Unity3dWrapper.getPayCallbackToJson(-2, "购买暂未成功。", retMap));
                                }
                            }
                        });

                    }

                });

            }
        };

        // The activity starts after the hook is in place, so the hook is ready whenever
        // PayActivity calls it.
        _context.startActivity(intent);

    }

    /**
     * 登陆
     *
     * @param _context
     * @param _callback
     * @param phoneStr
     * @param password
     */
    public static void my_login(final Context _context, my_loginCallback _callback, final String phoneStr, final String password) {
        if ( _context == null || _callback == null) {
            throw new IllegalArgumentException("Parameter is null.");
        }
        final my_loginCallback callback = _callback;

        // Device id is captured now, on the calling thread, because the handshake callback may run
        // later.
        final String deviceid = IMEIUtil.getDeviceIdAndroidId(_context);
        final String _phoneStr = phoneStr;
        final String _password = password;
        my_handshakeCallback handCallback = new my_handshakeCallback() {

            @Override
            public void callback(Map<?, ?> data) {
                // The login body is built only after a successful handshake, because encryption
                // uses the negotiated Config.RANDOM_KEY. A failed handshake's map is passed
                // straight to the callback.
                if (data != null && data.get("code") != null && "0".equals(data.get("code"))) {
                    // Signed string uses raw values with keys in alphabetical order (deviceid,
                    // password, phone). The body has the same three fields URL-encoded in another
                    // order.
                    String sign = SignUtil.sign("deviceid=" + deviceid + "&password=" + _password + "&phone=" + _phoneStr);
                    String postStr = "phone=" + EncoderUtil.encode(_phoneStr) + "&password=" + EncoderUtil.encode(_password) + "&deviceid=" + EncoderUtil.encode(deviceid);
                    try {
                        // On an encryption error the body becomes empty and the request is still
                        // sent.
                        postStr = DESUtil.des3encrypt(postStr, Config.RANDOM_KEY);
                    } catch (Exception e) {
                        e.printStackTrace();
                        postStr = "";
                    }
                    // Success and failure both hand the raw response map to the callback, so the
                    // caller has to inspect its code itself.
                    GLRequestExecutor.doAsync(new GLPostRequest(RequestConstant.getLoginUrl(), postStr, sign) {
                        @Override
                        protected void onSuccess(Map<?, ?> map) {
                            callback.callback(map);
                        }

                        @Override
                        protected void onFailure(Map<?, ?> map) {
                            callback.callback(map);
                        }
                    });
                } else {
                    callback.callback(data);
                }
            }
        };
        my_handshake(_context, handCallback);
    }

    /**
     * 设备激活，未激活时向服务器上报设备信息
     *
     * @param _act
     * @param _callback
     */
    public static void my_activate(Activity _act, my_activateCallback _callback) {
        if (_act == null) {
            throw new IllegalArgumentException("Parameter is null.");
        }

        // Activation flag kept in SharedPreferences. Once it is true, no further report is sent
        // from this device's storage.
        boolean isActivator = SharedPreferencesUtil.getSharedPreferencesValue(_act, "KEY_ACTIVATOR_FLAG", false);

        // The application context is captured for the later preference write, so the async handler
        // does not need the activity.
        final Context ctx = _act.getApplicationContext();

        if(!isActivator){
            final my_activateCallback callback = _callback;
            // Device info JSON, device id and a fixed type of android are sent as plain form
            // fields with an empty signature. This path uses no handshake and no encryption.
            String data = PhoneInfoUtil.getInfoJson(_act);
            String deviceid = IMEIUtil.getDeviceIdAndroidId(_act) + "";

            LogDebugger.info("deviceid", "deviceid " + deviceid);

            String sign = "";
            String postStr = "data=" + EncoderUtil.encode(data) + "&deviceid=" + EncoderUtil.encode(deviceid) + "&type=" + "android";
            GLRequestExecutor.doAsync(new GLPostRequest(RequestConstant.getActiveUrl(), postStr, sign) {
                @Override
                protected void onSuccess(Map<?, ?> map) {
                    // The flag is written only on success, so a failed report is sent again on the
                    // next my_initGame.
                    SharedPreferencesUtil.setSharedPreferences(ctx, "KEY_ACTIVATOR_FLAG", true);
                    if (callback != null) {
                        callback.callback(map);
                    }
                }
                @Override
                protected void onFailure(Map<?, ?> map) {
                    if (callback != null) {
                        callback.callback(map);
                    }
                }

            });

        }else{

            // Already activated: the callback gets a synthetic map with code "0" and data whose
            // result is 1. It runs synchronously on the calling thread, before this method
            // returns.
            Map<String, String>  mapdata = new HashMap<String, String>();
            mapdata.put("code","0");
            mapdata.put("message","");
            mapdata.put("data", "{\"result\" : 1,\"message\" : \"已激活\"}");
            if (_callback != null) {
                _callback.callback(mapdata);
            }
        }
    }

    /**
     * 注册
     *
     * @param _context
     * @param _callback
     * @param phoneStr
     * @param code
     * @param password
     */
    public static void my_register(final Context _context, my_registerCallback _callback, String phoneStr, String code, String password) {
        if ( _context == null || _callback == null) {
            throw new IllegalArgumentException("Parameter is null.");
        }
        final my_registerCallback callback = _callback;

        final String deviceid = IMEIUtil.getDeviceIdAndroidId(_context);
        final String _code = code;
        final String _password = password;
        final String _phoneStr = phoneStr;
        my_handshakeCallback handCallback = new my_handshakeCallback() {

            @Override
            public void callback(Map<?, ?> data) {
                if (data != null && data.get("code") != null && "0".equals(data.get("code"))) {
                    // The signature includes safe_switch fixed to "1", as the body does, with keys
                    // in alphabetical order: code, deviceid, password, phone, safe_switch.
                    String sign = SignUtil.sign("code=" + _code + "&deviceid=" + deviceid + "&password=" + _password + "&phone=" + _phoneStr + "&safe_switch=" + "1");
                    String postStr = "phone=" + EncoderUtil.encode(_phoneStr) + "&code=" + EncoderUtil.encode(_code) + "&password=" + EncoderUtil.encode(_password) + "&deviceid=" + EncoderUtil.encode(deviceid) + "&safe_switch=" + "1";
                    try {
                        // Encrypted with the session key from the handshake. On failure the body
                        // is empty and the request still goes out.
                        postStr = DESUtil.des3encrypt(postStr, Config.RANDOM_KEY);

                    } catch (Exception e) {
                        e.printStackTrace();
                        postStr = "";
                    }
                    GLRequestExecutor.doAsync(new GLPostRequest(RequestConstant.getRegisterUrl(), postStr, sign) {
                        @Override
                        protected void onSuccess(Map<?, ?> map) {
                            callback.callback(map);
                        }

                        @Override
                        protected void onFailure(Map<?, ?> map) {
                            callback.callback(map);
                        }
                    });
                } else {
                    callback.callback(data);
                }
            }
        };
        my_handshake(_context, handCallback);
    }


    /**
     * 自动登录接口
     *
     * @param _context
     * @param _callback
     */
    public static void my_autoLogin(final Context _context, my_autoLoginCallback _callback, String user_id, String autokey) {
        if ( _context == null || _callback == null) {
            throw new IllegalArgumentException("Parameter is null.");
        }
        final my_autoLoginCallback callback = _callback;

        // Device id is captured up front for the handshake callback.
        final String deviceid = IMEIUtil.getDeviceIdAndroidId(_context);
        final String _autokey = autokey;

        my_handshakeCallback handCallback = new my_handshakeCallback() {

            @Override
            public void callback(Map<?, ?> data) {
                if (data != null && data.get("code") != null && "0".equals(data.get("code"))) {
                    // Only the autokey and device id are signed and sent. The signed string lists
                    // them in alphabetical key order with raw values.
                    String sign = SignUtil.sign("autokey=" + _autokey + "&deviceid=" + deviceid);
                    String postStr = "autokey=" + EncoderUtil.encode(_autokey) + "&deviceid=" + EncoderUtil.encode(deviceid);

                    try {
                        postStr = DESUtil.des3encrypt(postStr, Config.RANDOM_KEY);
                    } catch (Exception e) {
                        e.printStackTrace();
                        postStr = "";
                    }

                    // Logs the encrypted body, not the plain values.
                    LogDebugger.info("my_autoLogin", "postStr " + postStr );

                    GLRequestExecutor.doAsync(new GLPostRequest(RequestConstant.getAutoLoginUrl(), postStr, sign) {
                        @Override
                        protected void onSuccess(Map<?, ?> map) {
                            callback.callback(map);
                        }

                        @Override
                        protected void onFailure(Map<?, ?> map) {
                            callback.callback(map);
                        }
                    });
                } else {
                    callback.callback(data);
                }
            }
        };
        my_handshake(_context, handCallback);
    }


    /**
     * 查询手机号是否已注册
     *
     * @param _context
     * @param _callback
     */
    public static void my_isRegister(final Context _context, my_isRegisterCallback _callback, String phoneStr) {
        if ( _context == null || _callback == null) {
            throw new IllegalArgumentException("Parameter is null.");
        }
        final my_isRegisterCallback callback = _callback;

        String sign = "";
        // Plain body with an empty signature. There is no handshake or encryption here; the phone
        // number is only URL-encoded.
        String postStr = "phone=" + EncoderUtil.encode(phoneStr);
        GLRequestExecutor.doAsync(new GLPostRequest(RequestConstant.getIsRegisterUrl(), postStr, sign) {
            @Override
            protected void onSuccess(Map<?, ?> map) {
                callback.callback(map);
            }

            @Override
            protected void onFailure(Map<?, ?> map) {
                callback.callback(map);
            }
        });
    }


    /**
     * 发送验证码接口
     * @param _context
     * @param _callback
     * @param phoneStr
     */
    public static void my_requestSmsCode(final Context _context, my_requestSmsCodeCallback _callback, String phoneStr, String type) {
        if ( _context == null || _callback == null) {
            throw new IllegalArgumentException("Parameter is null.");
        }
        final my_requestSmsCodeCallback callback = _callback;

        final String _type = type;
        final String _phoneStr = phoneStr;
        my_handshakeCallback handCallback = new my_handshakeCallback() {

            @Override
            public void callback(Map<?, ?> data) {
                if (data != null && data.get("code") != null && "0".equals(data.get("code"))) {
                    // Type is passed through unchanged as a request field. It is signed after
                    // phone, in alphabetical key order.
                    String sign = SignUtil.sign("phone=" + _phoneStr + "&type=" + _type);
                    String postStr = "phone=" + EncoderUtil.encode(_phoneStr) + "&type=" + EncoderUtil.encode(_type);
                    try {
                        postStr = DESUtil.des3encrypt(postStr, Config.RANDOM_KEY);
                    } catch (Exception e) {
                        e.printStackTrace();
                        postStr = "";
                    }
                    GLRequestExecutor.doAsync(new GLPostRequest(RequestConstant.getRequestSmsCodeUrl(), postStr, sign) {
                        @Override
                        protected void onSuccess(Map<?, ?> map) {
                            callback.callback(map);
                        }

                        @Override
                        protected void onFailure(Map<?, ?> map) {
                            callback.callback(map);
                        }
                    });
                } else {
                    callback.callback(data);
                }
            }
        };
        my_handshake(_context, handCallback);
    }


    /**
     * 发送注册验证码接口
     * @param _context
     * @param _callback
     * @param phoneStr
     */
    public static void my_requestRegisterSmsCode(final Context _context, my_requestSmsCodeCallback _callback, String phoneStr) {
        if ( _context == null || _callback == null) {
            throw new IllegalArgumentException("Parameter is null.");
        }
        final my_requestSmsCodeCallback callback = _callback;

        final String _phoneStr = phoneStr;
        my_handshakeCallback handCallback = new my_handshakeCallback() {

            @Override
            public void callback(Map<?, ?> data) {
                if (data != null && data.get("code") != null && "0".equals(data.get("code"))) {
                    // Same flow as my_requestSmsCode, but only the phone is signed and sent, to
                    // the register code URL.
                    String sign = SignUtil.sign("phone=" + _phoneStr);
                    String postStr = "phone=" + EncoderUtil.encode(_phoneStr);
                    try {
                        postStr = DESUtil.des3encrypt(postStr, Config.RANDOM_KEY);
                    } catch (Exception e) {
                        e.printStackTrace();
                        postStr = "";
                    }
                    GLRequestExecutor.doAsync(new GLPostRequest(RequestConstant.getRequestRegisterSmsCodeUrl(), postStr, sign) {
                        @Override
                        protected void onSuccess(Map<?, ?> map) {
                            callback.callback(map);
                        }

                        @Override
                        protected void onFailure(Map<?, ?> map) {
                            callback.callback(map);
                        }
                    });
                } else {
                    callback.callback(data);
                }
            }
        };
        my_handshake(_context, handCallback);
    }

    /**
     * 重置密码接口
     * @param _context
     * @param _callback
     * @param phoneStr
     * @param password
     * @param code
     */
    public static void my_resetPassword(final Context _context, my_resetPasswordCallback _callback, String phoneStr, String password, String code) {
        if ( _context == null || _callback == null) {
            throw new IllegalArgumentException("Parameter is null.");
        }
        final my_resetPasswordCallback callback = _callback;

        final String _code = code;
        final String _password = password;
        final String _phoneStr = phoneStr;
        my_handshakeCallback handCallback = new my_handshakeCallback() {

            @Override
            public void callback(Map<?, ?> data) {
                if (data != null && data.get("code") != null && "0".equals(data.get("code"))) {
                    // Same field set as registration without the device id. safe_switch is again
                    // fixed to "1" in both the signature and the body.
                    String sign = SignUtil.sign("code=" + _code + "&password=" + _password + "&phone=" + _phoneStr + "&safe_switch=" + "1");
                    String postStr = "phone=" + EncoderUtil.encode(_phoneStr) + "&code=" + EncoderUtil.encode(_code) + "&password=" + EncoderUtil.encode(_password) + "&safe_switch=" + "1";
                    try {
                        postStr = DESUtil.des3encrypt(postStr, Config.RANDOM_KEY);
                    } catch (Exception e) {
                        e.printStackTrace();
                        postStr = "";
                    }
                    GLRequestExecutor.doAsync(new GLPostRequest(RequestConstant.getResetPasswordUrl(), postStr, sign) {
                        @Override
                        protected void onSuccess(Map<?, ?> map) {
                            callback.callback(map);
                        }

                        @Override
                        protected void onFailure(Map<?, ?> map) {
                            callback.callback(map);
                        }
                    });
                } else {
                    callback.callback(data);
                }
            }
        };
        my_handshake(_context, handCallback);
    }


    /**
     * 校验激活码
     *
     * @param _context
     * @param _callback
     */
    public static void my_activateCode(final Context _context, my_activateCodeCallback _callback, String phoneStr, String code) {
        if ( _context == null || _callback == null) {
            throw new IllegalArgumentException("Parameter is null.");
        }
        final my_activateCodeCallback callback = _callback;

        String sign = "";
        // Phone and activation code go as URL-encoded plain fields, with no handshake, encryption
        // or signature.
        String postStr = "phone=" + EncoderUtil.encode(phoneStr) + "&activation=" + EncoderUtil.encode(code);
        GLRequestExecutor.doAsync(new GLPostRequest(RequestConstant.getActivateCheckUrl(), postStr, sign) {
            @Override
            protected void onSuccess(Map<?, ?> map) {
                callback.callback(map);
            }

            @Override
            protected void onFailure(Map<?, ?> map) {
                callback.callback(map);
            }
        });
    }

    /**
     * 获取国家区号
     *
     * @param _context
     * @param _callback
     */
    public static void my_getCountryCodes(final Context _context, my_getCountryCodesCallback _callback) {
        if ( _context == null || _callback == null) {
            throw new IllegalArgumentException("Parameter is null.");
        }
        final my_getCountryCodesCallback callback = _callback;

        // Empty body and signature, without a handshake. The raw response map goes to the callback
        // on both outcomes.
        GLRequestExecutor.doAsync(new GLPostRequest(RequestConstant.getCountryCodesUrl(), "", "") {
            @Override
            protected void onSuccess(Map<?, ?> map) {
                callback.callback(map);
            }

            @Override
            protected void onFailure(Map<?, ?> map) {
                callback.callback(map);
            }
        });
    }

    /**
     * 获取状态信息
     *
     * @param _context
     * @param _callback
     */
    public static void my_getSndaStatus(final Context _context, my_getSndaStatusCallback _callback) {
        if ( _context == null || _callback == null) {
            throw new IllegalArgumentException("Parameter is null.");
        }
        final my_getSndaStatusCallback callback = _callback;

        // Same pattern as my_getCountryCodes, against the status URL.
        GLRequestExecutor.doAsync(new GLPostRequest(RequestConstant.getSndaStatusUrl(), "", "") {
            @Override
            protected void onSuccess(Map<?, ?> map) {
                callback.callback(map);
            }

            @Override
            protected void onFailure(Map<?, ?> map) {
                callback.callback(map);
            }
        });
    }


    /**
     * 获取票据。
     *
     * @param _context
     * @param _gameId
     * @param _areaId
     * @param _callback
     */
    public static void my_getTicket(final Context _context, final String _gameId, final String _areaId,
                                    final GetTicketCallback _callback) {
        if ( _context == null || _callback == null) {
            throw new IllegalArgumentException("Parameter is null.");
        }
        final GetTicketCallback callback = _callback;

        // Device id, SIM id and a millisecond timestamp used as seq are captured up front. retMap
        // starts with an empty ticket, so every callback, including failures, carries a ticket
        // key.
        final String deviceid = IMEIUtil.getDeviceIdAndroidId(_context);
        final String gameId = _gameId;
        final String areaId = _areaId;
        final String simid = IMEIUtil.getSimId(_context);
        final String seq = System.currentTimeMillis() + "";
        final Map<String, String> retMap = new HashMap<String, String>();
        retMap.put("ticket","");
        my_handshakeCallback handCallback = new my_handshakeCallback() {

            @Override
            public void callback(Map<?, ?> data) {
                if (data != null && data.get("code") != null && "0".equals(data.get("code"))) {
                    // The signature covers appid, areaid, deviceid, seq, simid and token in
                    // alphabetical order with raw values. The current Config.TOKEN is read when
                    // the handshake callback runs.
                    String sign = SignUtil.sign("appid=" + gameId + "&areaid=" + areaId + "&deviceid=" + deviceid
                            + "&seq=" + seq + "&simid=" + simid + "&token=" + Config.TOKEN);
                    // seq and token are appended without URL encoding, while the other fields are
                    // encoded before the whole string is encrypted.
                    String desData = "appid=" + EncoderUtil.encode(gameId) + "&areaid=" + EncoderUtil.encode(areaId)
                            + "&deviceid=" + EncoderUtil.encode(deviceid) + "&seq=" + seq + "&simid="
                            + EncoderUtil.encode(simid) + "&token=" + Config.TOKEN;
                    try {
                        desData = DESUtil.des3encrypt(desData, Config.RANDOM_KEY);
                    } catch (Exception e) {
                        e.printStackTrace();
                        desData = "";
                    }

                    // Uses GLRequest rather than GLPostRequest, with everything in the query
                    // string. The encrypted payload is URL-encoded into cipher, and the token and
                    // signature are appended raw.
                    GLRequestExecutor.doAsync(new GLRequest(RequestConstant.getTicketUrl() + "?cipher="
                            + EncoderUtil.encode(desData) + "&token=" + Config.TOKEN + "&sign=" + sign) {
                        @Override
                        protected void onSuccess(Map<?, ?> map) {
                            // Code "0" leads to decryption of data with the session key, parsing
                            // it as JSON, then parsing its data field as JSON and taking ticket,
                            // which gives code 0. A non-zero code such as "3" gives callback(3,
                            // server message). A missing map or code gives -2 with the timeout
                            // message.
                            if (map != null && map.get("code") != null) {
                                if ("0".equals(map.get("code"))) {
                                    String ret = (String) map.get("data");
                                    try {
                                        // If decryption throws, ret becomes empty. The JSONObject
                                        // constructor then throws on it, which lands in the catch
                                        // below as -2 with the ticket failure message.
                                        ret = DESUtil.des3decrypt(ret, Config.RANDOM_KEY);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        ret = "";
                                    }
                                    try {
                                        JSONObject json = new JSONObject(ret);
                                        if (map != null && map.get("code") != null) {
                                            if ("0".equals(map.get("code"))) {
                                                String retdata = (String) json.get("data").toString();
                                                String ticket = (String)new JSONObject(retdata).get("ticket").toString();
                                                retMap.put("ticket", ticket);
                                                if (callback != null) {
                                                    callback.callback(0,"",retMap);
                                                }
                                            } else {
                                                if (callback != null) {
                                                    callback.callback(Integer.parseInt(map.get("code").toString()),map.get("message").toString(),retMap);
                                                }
                                            }
                                        } else {
                                            if (callback != null) {
                                                callback.callback(-2,"网络超时，请稍候再试。",retMap);
                                            }
                                        }
                                    } catch (Exception e) {
                                        if (callback != null) {
                                            callback.callback(-2,"获取票据失败。",retMap);
                                        }
                                        e.printStackTrace();
                                    }
                                } else {
                                    if (callback != null) {
                                        callback.callback(Integer.parseInt(map.get("code").toString()),map.get("message").toString(),retMap);
                                    }
                                }
                            } else {
                                if (callback != null) {
                                    callback.callback(-2,"网络超时，请稍候再试。",retMap);
                                }
                            }
                        }

                        // Transport failure gives -1, with the server's message when the map
                        // carries one and a default text otherwise.
                        @Override
                        protected void onFailure(Map<?, ?> map) {
                            if (callback != null) {
                                if (map != null && map.get("message") != null) {
                                    callback.callback(-1,map.get("message").toString(),retMap);
                                } else {
                                    callback.callback(-1,"获取票据失败",retMap);
                                }
                            }
                        }
                    });
                } else {
                    // A failed handshake is reported as -2 without any ticket request.
                    callback.callback(-2,"获取票据失败",retMap);
                }
            }
        };
        my_handshake(_context, handCallback);
    }

    /**
     * 与服务器握手交换随机密钥，并且获取token.
     *
     * @param _context
     * @param _callback
     */
    public static void my_handshake(final Context _context, my_handshakeCallback _callback) {
        if ( _context == null || _callback == null) {
            throw new IllegalArgumentException("Parameter is null.");
        }
        final my_handshakeCallback callback = _callback;

        // The full exchange runs only when the key or the token is empty. Otherwise a success map
        // is built from the cached token below.
        if (StringUtils.isNull(Config.RANDOM_KEY) || StringUtils.isNull(Config.TOKEN)) {
            // A fresh key is generated and the token cleared before starting. The key is held in
            // randomKey so that both async steps use this exact value even if Config is reset in
            // the meantime.
            resetSecureKey();
            final String randomKey = Config.RANDOM_KEY;
            // Shared failure map (code "1", empty message and data). It is used when the handshake
            // reply has a non-zero code or its data cannot be decrypted.
            final Map<String, String> failureMap = new HashMap<String, String>();
            failureMap.put("code", "1");
            failureMap.put("message", "");
            failureMap.put("data", "");
            GLRequestExecutor.doAsync(new GLPostRequest(RequestConstant.getPublickeyUrl(), "", "") {

                @Override
                protected void onSuccess(final Map<?, ?> map) {
                    if (map != null && map.get("code") != null && "0".equals(map.get("code"))) {
                        // Step one: the server's public key comes from data.key, and the string
                        // randkey=<encoded key> is RSA-encrypted with it.
                        String key = JsonUtils.getValue((String) map.get("data"), "key");
                        final String rsaStr = RSAUtil.rsaEncrypt("randkey=" + EncoderUtil.encode(randomKey), key);

                        LogDebugger.info("RSA", "keykey " + key);


                        // Step two: the RSA ciphertext is posted. The server's data is
                        // 3DES-decrypted with our random key, and its token field becomes
                        // Config.TOKEN.
                        GLRequestExecutor.doAsync(new GLPostRequest(RequestConstant.getHandShakeUrl(), rsaStr, "") {

                            @Override
                            protected void onSuccess(Map<?, ?> map) {
                                if (map != null && map.get("code") != null && "0".equals(map.get("code"))) {
                                    String dataStr = (String) map.get("data");
                                    try {
                                        Config.TOKEN = JsonUtils.getValue(DESUtil.des3decrypt(dataStr,
                                                randomKey), "token");
                                        // The key is stored again together with the new token only
                                        // after decryption succeeded. The callback then gets code
                                        // "0" and the token wrapped in a JSON data string.
                                        Config.RANDOM_KEY = randomKey;
                                        Map<String, String>  mapdata = new HashMap<String, String>();
                                        mapdata.put("code","0");
                                        mapdata.put("message","");
                                        mapdata.put("data", "{\"token\" : \"" + Config.TOKEN + "\"}");
                                        callback.callback(mapdata);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        callback.callback(failureMap);
                                    }
                                } else {
                                    // A non-zero handshake code discards the key and token, so the
                                    // next call starts the whole exchange again.
                                    resetSecureKey();
                                    callback.callback(failureMap);
                                }
                            }

                            @Override
                            protected void onFailure(Map<?, ?> map) {
                                resetSecureKey();
                                callback.callback(map);
                            }
                        });
                    } else {
                        // A failed public key step also resets the key and token, and passes the
                        // server map through unchanged.
                        resetSecureKey();
                        callback.callback(map);
                    }
                }

                @Override
                protected void onFailure(Map<?, ?> map) {
                    resetSecureKey();
                    callback.callback(map);
                }
            });
        } else {
            // Cached path: the same success map shape as a fresh handshake, delivered
            // synchronously before my_handshake returns.
            Map<String, String>  mapdata = new HashMap<String, String>();
            mapdata.put("code","0");
            mapdata.put("message","");
            mapdata.put("data", "{\"token\" : \"" + Config.TOKEN + "\"}");
            callback.callback(mapdata);
        }
    }

    /**
     * 检测token是否有效
     * @param _callback
     */
    public static void my_checkToken(Context _context, my_checkTokenCallback _callback) {
        if ( _context == null || _callback == null) {
            throw new IllegalArgumentException("Parameter is null.");
        }

        final my_checkTokenCallback callback = _callback;

        // With no token, the callback gets null at once and no request is made. Callers must
        // handle a null map.
        if (StringUtils.isNull(Config.TOKEN)) {
            callback.callback(null);
        } else {
            GLRequestExecutor.doAsync(new GLPostRequest(RequestConstant.getCheckTokenUrl(), "", "") {
                @Override
                protected void onSuccess(Map<?, ?> map) {
                    callback.callback(map);
                }

                @Override
                protected void onFailure(Map<?, ?> map) {
                    callback.callback(map);
                }
            });
        }
    }

    /**
     * 设置环境：开发环境 or 生产环境
     *
     * @param isReleaseEnv true：生产环境；false：开发环境
     *
     */
    public static void setReleaseEnvironment(boolean isReleaseEnv) {
        LogDebugger.println("GamePlus.setReleaseEnvironment() " + isReleaseEnv);
        // Switches Config.DOMAIN and Config.WEB_DOMAIN together between the release and QA hosts.
        if (isReleaseEnv) {
            Config.DOMAIN = "http://api.sdk.example";
            Config.WEB_DOMAIN = "http://api.sdk.example";
        } else {
            Config.DOMAIN = "http://qa.api.sdk.example";
            Config.WEB_DOMAIN = "http://qa.api.sdk.example";
        }
    }

    /**
     * 设置市场编码
     *
     * @param marketCode
     */
    public static void setMarketCode(String marketCode) {
        LogDebugger.println("GamePlus.setMarketCode() " + marketCode);
        // Blank input is ignored and the previous market code stays.
        if (!StringUtils.isBlank(marketCode)) {
            ManifestUtil.marketCode = marketCode;
        }
    }

    /**
     * 设置日志开关
     *
     * @param enable
     */
    public static void setLogEnabled(boolean enable) {
        LogDebugger.println("GamePlus.setLogEnabled() " + enable);
        // Only sets the Assembly flag. This call's own log line is printed before the flag
        // changes.
        Assembly.showDebugLog = enable;
    }

    /**
     * 登录判断
     * @return
     */
    public static boolean isLogin(Context _c) {
        // Returns the in-memory flag kept by setLoginInfo, not a value read from storage.
        return isLogin;
    }

    /**
     * 登录数据保存及更新
     * @param _c
     * @param _m
     */
    public static void setLoginInfo(Context _c,LoginInfoModel _m){
        // A null context writes nothing and leaves the login flag unchanged.
        if(_c != null){
            // A null model clears the four stored keys to empty strings and marks the user logged
            // out.
            if(_m == null){
                SharedPreferencesUtil.setSharedPreferences(_c, "gl_phone", "");
                SharedPreferencesUtil.setSharedPreferences(_c, "gl_autokey", "");
                SharedPreferencesUtil.setSharedPreferences(_c, "gl_userid", "");
                SharedPreferencesUtil.setSharedPreferences(_c, "gl_ticket", "");
                isLogin = false;
            }else{
                // String concatenation stores a null field as the text null rather than an empty
                // value.
                SharedPreferencesUtil.setSharedPreferences(_c, "gl_phone",""+_m.getPhone());
                SharedPreferencesUtil.setSharedPreferences(_c, "gl_autokey",""+_m.getAutokey());
                SharedPreferencesUtil.setSharedPreferences(_c, "gl_userid",""+_m.getUserid());
                SharedPreferencesUtil.setSharedPreferences(_c, "gl_ticket",""+_m.getTicket());
                // The login flag follows the user id alone: a model with an id counts as logged
                // in, whatever its other fields hold.
                if(StringUtils.isNull(_m.getUserid())){
                    isLogin = false;
                }else{
                    isLogin = true;
                }
            }
        }
    }

    /**
     * 获取登录信息
     * @param _c
     * @return
     */
    public static LoginInfoModel getLoginInfo(Context _c){
        LoginInfoModel m;
        // A null context gives a null model. Otherwise each key that was never stored reads as an
        // empty string.
        if(_c == null){
            m = null;
        }else{
            m = new LoginInfoModel();
            m.setPhone(SharedPreferencesUtil.getSharedPreferencesValue(_c, "gl_phone", ""));
            m.setAutokey(SharedPreferencesUtil.getSharedPreferencesValue(_c, "gl_autokey", ""));
            m.setUserid(SharedPreferencesUtil.getSharedPreferencesValue(_c, "gl_userid", ""));
            m.setTicket(SharedPreferencesUtil.getSharedPreferencesValue(_c, "gl_ticket", ""));
        }
        return m;
    }

    /**
     * 重置随机秘钥以及TOKEN
     */
    public static void resetSecureKey(){
        // A new random key with an empty token makes the next my_handshake perform the full
        // exchange.
        Config.RANDOM_KEY = RandomUtil.getRandomKey();
        Config.TOKEN = "";
    }

    /**
     * 游戏升级接口
     * @param _gameVersion
     * @param _callback
     */
    public static void my_getGameUpdateUrl(String _gameVersion,final ConfigurationCallback _callback){
        GLRequestExecutor.doAsync(new GLPostRequest(RequestConstant.getGameUpdateUrl(_gameVersion), "",
                "") {

            @Override
            protected void onSuccess(Map<?, ?> map) {
                // data is read with toString, so a success map has to contain a data entry. The
                // callback receives code 0 and that text.
                String data = map.get("data").toString();
                if(_callback != null){
                    _callback.callback(0, "", data);
                }
            }

            @Override
            protected void onFailure(Map<?, ?> map) {
                if(_callback != null){

                    // Failure gives -1, with the server message when one is present and a network
                    // failure text otherwise.
                    if(map != null && map.get("message") != null){
                        _callback.callback(-1, map.get("message").toString(), "");
                    }else{
                        _callback.callback(-1, "网络连接失败", "");
                    }

                }
            }
        });
    }

    /**
     * 获取配区服接口
     * @param _callback
     */
    public static void my_getAreaConfiguration(final ConfigurationCallback _callback){
        GLRequestExecutor.doAsync(new GLPostRequest(RequestConstant.getAreaConfigurationUrl(), "",
                "") {

            @Override
            protected void onSuccess(Map<?, ?> map) {
                // Same success and failure mapping as my_getGameUpdateUrl, against the area
                // configuration URL.
                String data = map.get("data").toString();
                if(_callback != null){
                    _callback.callback(0, "", data);
                }
            }

            @Override
            protected void onFailure(Map<?, ?> map) {
                if(_callback != null){
                    if(map != null && map.get("message") != null){
                        _callback.callback(-1, map.get("message").toString(), "");
                    }else{
                        _callback.callback(-1, "网络连接失败", "");
                    }
                }
            }
        });
    }

    /**
     * 获取商品信息
     * @param _callback
     */
    public static void my_getProductConfiguration(final ConfigurationCallback _callback){
        GLRequestExecutor.doAsync(new GLPostRequest(RequestConstant.getProductConfigurationUrl(), "",
                "") {

            @Override
            protected void onSuccess(Map<?, ?> map) {
                // Same mapping again, for the product configuration URL.
                String data = map.get("data").toString();
                if(_callback != null){
                    _callback.callback(0, "", data);
                }
            }

            @Override
            protected void onFailure(Map<?, ?> map) {
                if(_callback != null){

                    if(map != null && map.get("message") != null){
                        _callback.callback(-1, map.get("message").toString(), "");
                    }else{
                        _callback.callback(-1, "网络连接失败", "");
                    }

                }
            }
        });
    }


    /**
     * 设置游戏区服，并上报用户区服信息
     * @param _ctx
     * @param game_area
     */
    public static void my_setGameArea(Context _ctx,String game_area){
        // A non-empty area is required. It is stored before the report is attempted, so
        // my_getGameArea returns it even when no report is sent.
        if(_ctx == null || StringUtils.isNull(game_area)){
            throw new IllegalArgumentException("Parameter is null.");
        }
        gameArea = game_area;
        my_updateUserGameAreaInfo(_ctx);
    }

    /**
     * 获取游戏区服
     * @return
     */
    public static String my_getGameArea(){
        // The null check turns a missing area into an empty string for callers building request
        // strings.
        return gameArea == null ? "" : gameArea;
    }

    /**
     * 上报用户区服信息
     * @param _ctx
     */
    public static void my_updateUserGameAreaInfo(Context _ctx){
        if(_ctx == null){
            throw new IllegalArgumentException("Parameter is null.");
        }


        String userid = GamePlus.getLoginInfo(_ctx).getUserid();

        // The report is sent only when the login flag is set and both the area and the stored user
        // id are present. Otherwise the method returns without doing anything.
        if(GamePlus.isLogin(_ctx) && !StringUtils.isNull(GamePlus.my_getGameArea()) && !StringUtils.isNull(userid)){
            String deviceid = IMEIUtil.getDeviceIdAndroidId(_ctx)+"";

            LogDebugger.info("deviceid", "deviceid " + deviceid);

            String sign = "";
            // Plain URL-encoded body with an empty signature, without a handshake or encryption.
            String postStr = "area=" + EncoderUtil.encode(GamePlus.my_getGameArea()) + "&deviceid=" + EncoderUtil.encode(deviceid) + "&userid=" + EncoderUtil.encode(userid);
            // No handler is overridden here, so the caller never learns the result of the report.
            GLRequestExecutor.doAsync(new GLPostRequest(RequestConstant.getLoginAreaUrl(), postStr, sign) {
            });
        }
    }

    /*
     * 底层获取基本信息
     * */
    public static String getDomain() {
        // These getters return the shared values directly. RANDOM_KEY and TOKEN change whenever
        // my_handshake or resetSecureKey runs, so read them fresh rather than keeping a copy.
        return Config.DOMAIN;
    }

    /*
     * 底层获取基本信息
     * */
    public static String getAppId() {
        return Config.APP_ID;
    }


    /*
     * 底层获取基本信息
     * */
    public static String getRandomKey() {
        return Config.RANDOM_KEY;
    }



    /*
     * 底层获取基本信息
     * */
    public static String getToken() {
        return Config.TOKEN;
    }

    /*
     * 底层获取基本信息
     * */
    public static String getMarketCode() {
        return ManifestUtil.getMarketCode();
    }

    /*
     * 底层获取基本信息
     * */
    public static String getDeviceId(Context _ctx) {

        // Same device id source that the account, ticket and payment requests above use.
        return IMEIUtil.getDeviceIdAndroidId(_ctx);
    }
}
