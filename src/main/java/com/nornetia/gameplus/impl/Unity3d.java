/*
 * Forwards calls from Unity scripts to the GamePlus SDK on the Android main thread. Each public
 * entry method stores its arguments in static fields, then posts a message code to a Handler bound
 * to the main looper. The arguments are the activity, the Unity receiver name held by
 * Unity3dWrapper, and per-call values such as the game version. The handler reads those fields
 * when the message runs and calls the matching GamePlus method. Results that come back through
 * callbacks are turned into JSON by Unity3dWrapper and sent to the Unity object by name. Most
 * messages carry no arguments, so they use the field values at handle time; pay and setGameArea
 * pack their values into the message instead.
 */
package com.nornetia.gameplus.impl;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.nornetia.gameplus.GamePlus;
import com.nornetia.gameplus.callback.ConfigurationCallback;
import com.nornetia.gameplus.callback.GetTicketCallback;

import java.util.Map;

/**
 * unity3d中调用的接口类
 * 
 * 注意：入口方法调用后，会先切换至ui线程，然后再调用实际的接口
 */
public class Unity3d {

    /**
     * Activity handed to GamePlus by the handler; every entry method overwrites it, so a queued
     * message uses whichever activity was stored last before it runs.
     */
    static Activity act;

    /**
     * Set by init and read only by the INIT_MSG case.
     */
    static String gameId;

    /**
     * Read only by the GET_GAME_UPDATE_URL_MSG case, at handle time.
     */
    static String gameVersion;// 游戏版本

    static String getTicketGameId;// getTicket接口使用，游戏标识

    static String getTicketAreaId;// getTicket接口使用，区服标识

    /**
     * Both flags are set only by the four-argument login and read only by LOGIN_EXTEND_MSG; they
     * keep their last values between calls.
     */
    static boolean isFullscreen = false;

    static boolean isPortrait = false;

    /**
     * The handler only compares these codes for equality in its switch, so their values matter
     * only in being distinct from one another.
     */
    private static final int INIT_MSG = 1110;

    /**
     * 登录
     */
    private static final int LOGIN_MSG = 1111;

    /**
     * 登出
     */
    private static final int LOGOUT_MSG = 1112;

    /**
     * 支付
     */
    private static final int PAY_MSG = 1113;

    /**
     * 登录(含方向参数）
     */
    private static final int LOGIN_EXTEND_MSG = 1114;

    /**
     * 获得游戏版本更新地址
     */
    private static final int GET_GAME_UPDATE_URL_MSG = 1115;

    /**
     * 获得游戏区服配置
     */
    private static final int GET_AREA_CONFIG_MSG = 1116;

    /**
     * 获得产品配置
     */
    private static final int GET_PRODUCT_CONFIG_MSG = 1117;

    /**
     * 设置游戏区服id
     */
    private static final int SET_GAME_AREA_MSG = 1118;

    /**
     * 销毁
     */
    private static final int DESTROY_MSG = 1119;

    /**
     * 获取推送id
     */
    private static final int GET_PUSH_ID_MSG = 1120;

    /**
     * 获取ticket
     */
    private static final int GET_TICKET_MSG = 1121;

    /**
     * Bound to the main looper, so handleMessage runs on the UI thread whatever thread posts to
     * it, and messages run one at a time in the order they were sent.
     */
    private static Handler mHandler = new Handler(Looper.getMainLooper()) {

        @Override
        public void handleMessage(Message msg) {
            // The LOGIN, LOGOUT and PAY cases pass null as the last GamePlus argument, so this
            // class itself forwards no result to Unity for them.
            switch (msg.what) {
                case INIT_MSG:
                    GamePlus.my_initGame(act, gameId);
                    // The initial callback is sent with code 0 and empty message and data as soon
                    // as my_initGame returns, not from an SDK callback.
                    Unity3dWrapper.sendMessage(Unity3dWrapper.INITIAL_CALLBACK,
                            Unity3dWrapper.getConfigurationCallbackToJson(0, "", ""));
                    break;
                case LOGIN_MSG:
                    GamePlus.my_loginView(act, null);
                    break;
                case LOGOUT_MSG:
                    GamePlus.my_logout(act, null);
                    break;
                case PAY_MSG:
                    // Indexes follow the array built in pay(): 0 order id, 1 area id, 2 product
                    // id, 3 extend.
                    String[] pay = (String[]) msg.obj;
                    GamePlus.my_payInGame(act, pay[0], pay[1], pay[2], pay[3], null);
                    break;
                case LOGIN_EXTEND_MSG:
                    // The flags are those of the latest extended login call.
                    GamePlus.my_loginView(act, null, isFullscreen, isPortrait);
                    break;
                case GET_GAME_UPDATE_URL_MSG:
                    // Reads gameVersion when the message runs; if getGameUpdateUrl was called
                    // twice before this ran, both queued messages use the later version.
                    GamePlus.my_getGameUpdateUrl(gameVersion, new ConfigurationCallback() {

                        @Override
                        public void callback(int code, String message, String data) {
                            // Code, message and data from the SDK are passed through unchanged as
                            // the three fields of the JSON sent under GLGetGameUpdateUrlCallback.
                            Unity3dWrapper.sendMessage(Unity3dWrapper.GET_GAME_UPDATE_URL_CALLBACK,
                                    Unity3dWrapper.getConfigurationCallbackToJson(code, message, data));
                        }
                    });
                    break;
                case GET_AREA_CONFIG_MSG:
                    // Same pattern as the update URL case, with the result sent under the area
                    // configuration callback name.
                    GamePlus.my_getAreaConfiguration(new ConfigurationCallback() {

                        @Override
                        public void callback(int code, String message, String data) {
                            Unity3dWrapper.sendMessage(Unity3dWrapper.GET_AREA_CONFIG_CALLBACK,
                                    Unity3dWrapper.getConfigurationCallbackToJson(code, message, data));
                        }
                    });
                    break;
                case GET_PRODUCT_CONFIG_MSG:
                    GamePlus.my_getProductConfiguration(new ConfigurationCallback() {

                        @Override
                        public void callback(int code, String message, String data) {
                            Unity3dWrapper.sendMessage(Unity3dWrapper.GET_PRODUCT_CONFIG_CALLBACK,
                                    Unity3dWrapper.getConfigurationCallbackToJson(code, message, data));
                        }
                    });
                    break;
                case SET_GAME_AREA_MSG:
                    // The area id comes from the message object, fixed when setGameArea posted it.
                    GamePlus.my_setGameArea(act, (String) msg.obj);
                    break;
                case DESTROY_MSG:
                    break;
                case GET_PUSH_ID_MSG:
                    // Replies at once with code 0 and empty message and data; no GamePlus call is
                    // made for this request.
                    Unity3dWrapper.sendMessage(Unity3dWrapper.GET_PUSH_ID_CALLBACK,
                            Unity3dWrapper.getConfigurationCallbackToJson(0, "", ""));
                    break;
                case GET_TICKET_MSG:
                    // Uses its own game and area fields, separate from gameId and the pay and area values, so a
                    // ticket request does not disturb init or pay values.
                    GamePlus.my_getTicket(act, getTicketGameId, getTicketAreaId, new GetTicketCallback() {
                        @Override
                        public void callback(int code, String message, Map<String, String> data) {
                            // getTicketCallbackToJson turns the ticket map into JSON, leaving data
                            // as an empty string when the map has no ticket.
                            Unity3dWrapper.sendMessage(Unity3dWrapper.GET_TICKET_CALLBACK,
                                    Unity3dWrapper.getTicketCallbackToJson(code, message, data));
                        }
                    });
                    break;
                // Unknown codes are ignored.
                default:
                    break;
            }
        }
    };

    /**
     * 设置sdk运行log
     * 
     * @param _act
     * @param enable
     */
    public static void setLogEnable(Activity _act, boolean enable) {
        // Runs on the caller's thread, unlike the other entry methods, since it posts no message.
        GamePlus.setLogEnabled(enable);
    }

    /**
     * init does not set the Unity receiver, so its callback goes to whatever name an earlier call
     * stored.
     */
    public static void init(Activity _act, String _gameId) {
        act = _act;
        gameId = _gameId;
        sendMessage(INIT_MSG);
    }

    /**
     * The receiver field is shared by all callbacks, so a later call with another object name also
     * redirects results that are still pending.
     */
    public static void login(Activity _act, String _unityObj) {
        // 设置消息接收类
        Unity3dWrapper.unityMessageReceiver = _unityObj;
        act = _act;
        sendMessage(LOGIN_MSG);
    }

    /**
     * Example: fullScreen "1" and portrait "0" make LOGIN_EXTEND_MSG run with isFullscreen true
     * and isPortrait false.
     */
    public static void login(Activity _act, String _unityObj, String fullScreen, String portrait) {
        // 设置消息接收类
        Unity3dWrapper.unityMessageReceiver = _unityObj;
        act = _act;
        // Only the exact string "1" turns a flag on. Any other value, including null, turns it off.
        isFullscreen = "1".equals(fullScreen);
        isPortrait = "1".equals(portrait);
        sendMessage(LOGIN_EXTEND_MSG);
    }

    public static void logout(Activity _act, String _unityObj) {
        // 设置消息接收类
        Unity3dWrapper.unityMessageReceiver = _unityObj;
        act = _act;
        sendMessage(LOGOUT_MSG);
    }

    /**
     * Posts through mHandler directly rather than the private sendMessage, because it attaches an
     * object to the message.
     */
    public static void pay(Activity _act, String _orderid, String _areaId, String _productId, String _extend,
            String _unityObj) {
        // 设置消息接收类
        Unity3dWrapper.unityMessageReceiver = _unityObj;
        act = _act;
        // The message carries this pay's values, so later calls cannot change them before it runs.
        mHandler.sendMessage(mHandler.obtainMessage(PAY_MSG, new String[] { _orderid, _areaId, _productId, _extend }));
    }

    /**
     * gameVersion goes into a shared field and is read only when the message is handled.
     */
    public static void getGameUpdateUrl(Activity _act, String _unityObj, String _gameVersion) {
        // 设置消息接收类
        Unity3dWrapper.unityMessageReceiver = _unityObj;
        act = _act;
        gameVersion = _gameVersion;
        sendMessage(GET_GAME_UPDATE_URL_MSG);
    }

    public static void getAreaConfiguration(Activity _act, String _unityObj) {
        // 设置消息接收类
        Unity3dWrapper.unityMessageReceiver = _unityObj;
        act = _act;
        sendMessage(GET_AREA_CONFIG_MSG);
    }

    public static void getProductConfiguration(Activity _act, String _unityObj) {
        // 设置消息接收类
        Unity3dWrapper.unityMessageReceiver = _unityObj;
        act = _act;
        sendMessage(GET_PRODUCT_CONFIG_MSG);
    }

    /**
     * The message carries its own area, so a pending pay keeps the area it was given.
     */
    public static void setGameArea(Activity _act, String _areaId) {
        act = _act;
        mHandler.sendMessage(mHandler.obtainMessage(SET_GAME_AREA_MSG, _areaId));
    }

    public static void destroy(Activity _act) {
        act = _act;
        sendMessage(DESTROY_MSG);
    }
    
    /**
     * Sets the receiver so the fixed push id reply reaches _unityObj.
     */
    public static void getPushId(Activity _act, String _unityObj) {
        Unity3dWrapper.unityMessageReceiver = _unityObj;
        act = _act;
        sendMessage(GET_PUSH_ID_MSG);
    }

    /**
     * The ticket ids sit in shared fields read at handle time, so if two ticket requests are
     * queued, both use the ids of the later call.
     */
    public static void getTicket(Activity _act, String _unityObj, String _gameId, String _areaId) {
        Unity3dWrapper.unityMessageReceiver = _unityObj;
        act = _act;
        getTicketGameId = _gameId;
        getTicketAreaId = _areaId;
        sendMessage(GET_TICKET_MSG);
    }

    /**
     * Posts a bare message holding only a code; the handler then reads its inputs from the static
     * fields.
     */
    private static void sendMessage(int what) {
        mHandler.sendMessage(mHandler.obtainMessage(what));
    }
    
}
