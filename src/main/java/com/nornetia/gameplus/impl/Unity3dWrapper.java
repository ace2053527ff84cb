/*
 * Sends results from the SDK to Unity and builds the JSON strings those results carry. sendMessage
 * calls UnityPlayer.UnitySendMessage by reflection, using the object name in unityMessageReceiver.
 * Unity3d sets that name on most entry calls, so each result goes to the receiver stored last.
 * Each ToJson method builds an object with code, message and data fields. In the map-based
 * methods, data is a nested object when the expected key is present and an empty string otherwise.
 */
package com.nornetia.gameplus.impl;

import com.nornetia.gameplus.config.Assembly;
import com.nornetia.gameplus.log.LogDebugger;
import com.nornetia.gameplus.util.ReflectorUtil;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * unity3d SDK wrapper
 */
public class Unity3dWrapper {

    /**
     * Each constant is the method name UnitySendMessage calls on the receiver object.
     */
    public static final String INITIAL_CALLBACK = "GLInitialCallback";

    public static final String LOGIN_CALLBACK = "GLLoginCallback";

    public static final String LOGOUT_CALLBACK = "GLLogoutCallback";

    public static final String PAY_CALLBACK = "GLPayCallback";

    public static final String GET_GAME_UPDATE_URL_CALLBACK = "GLGetGameUpdateUrlCallback";

    public static final String GET_AREA_CONFIG_CALLBACK = "GLGetAreaConfigurationCallback";

    public static final String GET_PRODUCT_CONFIG_CALLBACK = "GLGetProductConfigurationCallback";
    
    public static final String GET_PUSH_ID_CALLBACK = "GLGetPushIdCallback";
    
    public static final String GET_TICKET_CALLBACK = "GLGetTicketCallback";

    /**
     * Static and shared by all callbacks, it holds whichever name was set last.
     */
    public static String unityMessageReceiver;// unity3d中接收消息的对象名

    /**
     * 发送消息的公共方法
     * 
     * @param method
     * @param parameter
     */
    public static void sendMessage(String method, String parameter) {
        // When Assembly.supportUnity3D is false nothing is sent and no error is raised.
        if (Assembly.supportUnity3D) {
            try {
                // 参数可能含ticket，不写入日志
                LogDebugger.println("unity3d:method=" + method);
                // Looking up the Unity class by name means no compile-time reference to it is
                // needed; the arguments are receiver name, method name and the JSON parameter, in
                // that order.
                ReflectorUtil.invoke("com.unity3d.player.UnityPlayer", "UnitySendMessage", unityMessageReceiver, method,
                        parameter);
            } catch (UnsatisfiedLinkError e) {
                if (Assembly.showDebugLog) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 将Login返回的code，message与data组装为Json串 并且将字符串转为Json串
     * 
     * @param code
     * @param msg
     * @param map
     * @return
     */
    public static String getLoginCallbackToJson(int code, String msg, Map<String, String> map) {
        // Example: code 0, message "ok", and a map with userid "42", ticket "t" and no phone give
        // {"code":0,"message":"ok","data":{"userid":"42","phone":"","ticket":"t"}}.
        JSONObject resultJson = new JSONObject();
        try {
            resultJson.put("code", code);
            resultJson.put("message", msg);
            // 有返回数据的时候
            if (map.get("userid") != null) {
                JSONObject dataJson = new JSONObject();
                dataJson.put("userid", map.get("userid"));
                // JSONObject escapes the value itself; null is sent as an empty string.
                dataJson.put("phone", map.get("phone") == null ? "" : map.get("phone"));
                // A null ticket leaves the key out, since JSONObject.put with a null value removes
                // the entry instead of writing null.
                dataJson.put("ticket", map.get("ticket"));
                resultJson.put("data", dataJson);
            } else {
                // 否则置空返回
                resultJson.put("data", "");
            }

        } catch (JSONException e) {
            // A failed put is printed only in debug mode, and the method still returns the fields
            // added before it.
            if (Assembly.showDebugLog) {
                e.printStackTrace();
            }
        }
        return resultJson.toString();
    }

    /**
     * 将Logout返回的code，message 并且将字符串转为Json串
     * 
     * @param code
     * @param msg
     * @return
     */
    public static String getLogoutCallbackToJson(int code, String msg, Map<String, String> map) {
        JSONObject resultJson = new JSONObject();
        try {
            resultJson.put("code", code);
            resultJson.put("message", msg);
            // data is always the empty string, whatever the map holds.
            resultJson.put("data", "");
        } catch (JSONException e) {
            if (Assembly.showDebugLog) {
                e.printStackTrace();
            }
        }
        return resultJson.toString();
    }

    /**
     * 将Pay返回的code，message 并且将字符串转为Json串
     * 
     * @param code
     * @param msg
     * @return
     */
    public static String getPayCallbackToJson(int code, String msg, Map<String, String> map) {
        JSONObject resultJson = new JSONObject();
        try {
            resultJson.put("code", code);
            resultJson.put("message", msg);
            // 有返回数据的时候
            if (map.get("userid") != null) {
                JSONObject dataJson = new JSONObject();
                dataJson.put("userid", map.get("userid"));
                // orderid and extend fall back to an empty string when null, while a null areaid
                // or productid is left out of the object.
                dataJson.put("orderid", map.get("orderid") == null ? "" : map.get("orderid"));
                dataJson.put("extend", map.get("extend") == null ? "" : map.get("extend"));
                dataJson.put("areaid", map.get("areaid"));
                dataJson.put("productid", map.get("productid"));
                resultJson.put("data", dataJson);
            } else {
                // 否则置空返回
                resultJson.put("data", "");
            }

        } catch (JSONException e) {
            if (Assembly.showDebugLog) {
                e.printStackTrace();
            }
        }
        return resultJson.toString();
    }

    /**
     * 将回调封装，并且将字符串转为Json串
     * 
     * @param code
     * @param msg
     * @return
     */
    public static String getConfigurationCallbackToJson(int code, String msg, String data) {
        JSONObject resultJson = new JSONObject();
        try {
            resultJson.put("code", code);
            resultJson.put("message", msg);
            // data is stored as a plain string, so JSON text passed in reaches Unity as an escaped
            // string value rather than a nested object; a null data leaves the key out.
            resultJson.put("data", data);
        } catch (JSONException e) {
            if (Assembly.showDebugLog) {
                e.printStackTrace();
            }
        }
        return resultJson.toString();
    }

    /**
     * 将回调封装，并且将字符串转为Json串
     * 
     * @param code
     * @param msg
     * @return
     */
    public static String getPushIdCallbackToJson(int code, String msg, String data) {
        // Builds the same shape as getConfigurationCallbackToJson.
        JSONObject resultJson = new JSONObject();
        try {
            resultJson.put("code", code);
            resultJson.put("message", msg);
            resultJson.put("data", data);
        } catch (JSONException e) {
            if (Assembly.showDebugLog) {
                e.printStackTrace();
            }
        }
        return resultJson.toString();
    }

    /**
     * 将getTicket返回的code，message与data组装为Json串 并且将字符串转为Json串
     * 
     * @param code
     * @param msg
     * @param data
     * @return
     */
    public static String getTicketCallbackToJson(int code, String msg, Map<String, String> data) {
        JSONObject resultJson = new JSONObject();
        try {
            resultJson.put("code", code);
            resultJson.put("message", msg);
            // 有返回数据的时候
            if (data.get("ticket") != null) {
                JSONObject dataJson = new JSONObject();
                dataJson.put("ticket", data.get("ticket"));
                resultJson.put("data", dataJson);
            } else {
                // 否则置空返回
                resultJson.put("data", "");
            }

        } catch (JSONException e) {
            if (Assembly.showDebugLog) {
                e.printStackTrace();
            }
        }
        return resultJson.toString();
    }

    /**
     * 将字符串转为Json报文格式
     * 
     * @param s
     * @return
     */
    public static String string2Json(String s) {
        // Null and the empty string both return an empty string before any escaping.
        if(s==null||s.equals("")){
            return "";
        }
        // Escapes each character for use inside a JSON string literal without adding the
        // surrounding quotes; for a"b/c the result is a\"b\/c.
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            switch (c) {
                case '\"':
                    sb.append("\\\"");
                    break;
                case '\\':
                    sb.append("\\\\");
                    break;
                case '/':
                    // The forward slash is escaped too, which JSON allows but does not require.
                    sb.append("\\/");
                    break;
                case '\b':
                    sb.append("\\b");
                    break;
                case '\f':
                    sb.append("\\f");
                    break;
                case '\n':
                    sb.append("\\n");
                    break;
                case '\r':
                    sb.append("\\r");
                    break;
                case '\t':
                    sb.append("\\t");
                    break;
                default:
                    // All other characters, including non-ASCII ones, are appended unchanged.
                    sb.append(c);
            }
        }
        return sb.toString();
    }
}
