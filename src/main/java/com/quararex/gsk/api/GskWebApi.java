/*
 * Bridges JavaScript in a WebView page to native features: RSA encryption and decryption,
 * key-value storage in SharedPreferences, a touch password panel activity, back-key forwarding,
 * Alipay payment and watching for incoming SMS. Results go back to the page asynchronously. The
 * code builds "javascript:callback(...)" strings and passes them through executeJs to the
 * IGskApiWebSupport given at construction. Panel texts are cached in fields so the panel's
 * listener can apply them when it is about to show, and they are also pushed to an existing panel
 * on the UI thread. SMS watching keeps one handler and observer pair in fields, replaces it on
 * each start, and stops it after five minutes.
 */
package com.quararex.gsk.api;

import android.Manifest;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.webkit.JavascriptInterface;

import com.quararex.gsk.TouchMatrixActivity;
import com.quararex.gsk.ui.AlipayHelper;
import com.quararex.gsk.ui.TouchMatrix;
import com.quararex.gsk.ui.WebViewGsk;
import com.quararex.gsk.utils.RSAHelper;
import com.quararex.gsk.utils.StringUtils;
import com.quararex.gsk.utils.SystemInfo;
import com.quararex.gsk.utils.YouYunPackageHelper;
import com.quararex.gsk.utils.YouYunSmsHelper;
import com.quararex.gsk.utils.YouYunSmsObserver;

import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import org.json.JSONObject;

public class GskWebApi {

    /**
     * Implemented by the WebView host, which receives every string this class sends back to the
     * page.
     */
    public interface IGskApiWebSupport {
        void executeJs(String jsTxt);
    }

    private static final String TAG = GskWebApi.class.getSimpleName();
    /**
     * Used to start the panel activity, open preferences, reach the content resolver and post work
     * with runOnUiThread.
     */
    Activity context;
    SystemInfo systemInfo;
    IGskApiWebSupport gskApiWebInterface;

    /**
     * gskApiWebInterface may be null, in which case executeJs drops every callback without any
     * error.
     */
    public GskWebApi(Activity context, IGskApiWebSupport gskApiWebInterface) {
        this.context = context;
        this.gskApiWebInterface = gskApiWebInterface;
        systemInfo = new SystemInfo(context);
    }

    @JavascriptInterface
    public SystemInfo getSystemInfo() {
        return systemInfo;
    }

    @JavascriptInterface
    public String rsaEncrypt(String publicKey, String data) {
        try {
            String encrypted = RSAHelper.encrypt(publicKey, data);

            Log.e("encrypt", encrypted);
            return encrypted;
        } catch (InvalidKeyException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (InvalidKeySpecException e) {
            e.printStackTrace();
        } catch (NoSuchPaddingException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (IllegalBlockSizeException e) {
            e.printStackTrace();
        } catch (BadPaddingException e) {
            e.printStackTrace();
        }
        return "";
    }

    @JavascriptInterface
    public String rsaDecrypt(String privateKey, String data) {
        try {
            return RSAHelper.decrypt(privateKey, data);
        } catch (InvalidKeyException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (InvalidKeySpecException e) {
            e.printStackTrace();
        } catch (NoSuchPaddingException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (IllegalBlockSizeException e) {
            e.printStackTrace();
        } catch (BadPaddingException e) {
            e.printStackTrace();
        }
        return "";
    }

    @JavascriptInterface
    public void setLoadingEnable(boolean enable) {
        WebViewGsk.setLoadingEnable(enable);
    }

    @JavascriptInterface
    public void setValue(String key, String value) {
        Log.d(TAG, String.format("setValue(%s, %s)", key, value));
        // setValue and getValue share this one private preference file; commit() writes
        // synchronously before the method returns.
        SharedPreferences sharedPreferences = context.getSharedPreferences("youyun_cookie_db", Context.MODE_PRIVATE);
        sharedPreferences.edit().putString(key, value).commit();
    }

    @JavascriptInterface
    public String getValue(String key) {
        Log.d(TAG, String.format("getValue(%s)", key));
        SharedPreferences sharedPreferences = context.getSharedPreferences("youyun_cookie_db", Context.MODE_PRIVATE);
        // A key that was never set reads back as "" rather than null.
        return sharedPreferences.getString(key, "");
    }

    @JavascriptInterface
    public void showPwdPanel(final String touchFinishedCallback) {
        Log.d(TAG, String.format("showPwdPanel(%s)", touchFinishedCallback));

        Intent intent = new Intent(context, TouchMatrixActivity.class);
        context.startActivity(intent);

        showBackButton = false;
        touchMatrixTitle = "";
        touchMatrixTip = "";
        touchMatrixMessage = "";
        touchMatrixFooter = "";
        TouchMatrixActivity.setTouchMatrixEventListener(new TouchMatrix.TouchMatrixEventListener() {
            @Override
            public void onTouchFinished(int result, String encryptedPassword) {
                // The callback name is placed as is and the password sits between double quotes,
                // e.g. callback "onPwd", result 0, password "abc" gives javascript:onPwd(0,"abc").
                executeJs(String.format("javascript:%s(%d,\"%s\")", touchFinishedCallback, result, encryptedPassword));
            }

            @Override
            public void onTouchMatrixWillShown() {
                // Applies the values cached by the setPwdPanel* and showBackInPwdPanel methods,
                // including ones set after showPwdPanel returned.
                TouchMatrixActivity.getInstance().showBackButton(showBackButton);
                TouchMatrixActivity.getInstance().setTitle(touchMatrixTitle);
                TouchMatrixActivity.getInstance().setTip(touchMatrixTip);
                TouchMatrixActivity.getInstance().setMessage(touchMatrixMessage);
                TouchMatrixActivity.getInstance().setFooter(touchMatrixFooter);
            }

            @Override
            public void onLinkClick(String url) {
                // Loads "about:blank" through executeJs before passing on the clicked url
                // unchanged.
                executeJs("about:blank");
                executeJs(url);
            }
        });
    }

    @JavascriptInterface
    public void closePwdPanel() {
        Log.d(TAG, "closePwdPanel()");

        // The panel may never have been opened or may already be finished, so a missing instance
        // makes this a no-op.
        if (TouchMatrixActivity.getInstance() != null) {
            TouchMatrixActivity.getInstance().finish();
        }
    }

    /**
     * Cached for onTouchMatrixWillShown; showPwdPanel resets it to false.
     */
    boolean showBackButton = false;

    @JavascriptInterface
    public void showBackInPwdPanel(final int show) {
        Log.d(TAG, String.format("showBackInPwdPanel(%d)", show));

        // Only exactly 1 shows the button; 0, 2 or any other value hides it.
        showBackButton = show == 1;
        if (TouchMatrixActivity.getInstance() != null) {
            // JavaScript interface methods are called off the UI thread, so the view change is
            // posted to it.
            context.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    TouchMatrixActivity.getInstance().showBackButton(showBackButton);
                }
            });
        }
    }

    @JavascriptInterface
    public void showErrorInPwdPanel(final String title, final String message) {
        Log.d(TAG, String.format("showErrorInPwdPanel(%s, %s)", title, message));

        if (TouchMatrixActivity.getInstance() != null) {
            context.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    TouchMatrixActivity.getInstance().showError(title, message);
                }
            });
        }
    }

    /**
     * Cached title applied when the panel is about to show; reset by showPwdPanel.
     */
    String touchMatrixTitle = "";

    @JavascriptInterface
    public void setPwdPanelTitle(final String text) {
        Log.d(TAG, String.format("setPwdPanelTitle(%s)", text));

        touchMatrixTitle = text;
        if (TouchMatrixActivity.getInstance() != null) {
            context.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    TouchMatrixActivity.getInstance().setTitle(text);
                }
            });
        }
    }

    /**
     * Cached tip, handled like the title.
     */
    String touchMatrixTip = "";

    @JavascriptInterface
    public void setPwdPanelTip(final String text) {
        Log.d(TAG, String.format("setPwdPanelTip(%s)", text));

        touchMatrixTip = text;
        if (TouchMatrixActivity.getInstance() != null) {
            context.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    TouchMatrixActivity.getInstance().setTip(text);
                }
            });
        }
    }

    /**
     * Cached message, handled like the title.
     */
    String touchMatrixMessage = "";

    @JavascriptInterface
    public void setPwdPanelMessage(final String text) {
        Log.d(TAG, String.format("setPwdPanelTip(%s)", text));

        touchMatrixMessage = text;
        if (TouchMatrixActivity.getInstance() != null) {
            context.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    TouchMatrixActivity.getInstance().setMessage(text);
                }
            });
        }
    }

    /**
     * Cached footer, handled like the title.
     */
    String touchMatrixFooter = "";

    @JavascriptInterface
    public void setPwdPanelFooter(final String text) {
        Log.d(TAG, String.format("setPwdPanelFooter(%s)", text));

        touchMatrixFooter = text;
        if (TouchMatrixActivity.getInstance() != null) {
            context.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    TouchMatrixActivity.getInstance().setFooter(text);
                }
            });
        }
    }

    /**
     * An empty value means no forwarding; the page can turn forwarding off by passing "" to
     * listenBackKeyClick.
     */
    String jsBackKeyClickCallback = "";

    @JavascriptInterface
    public void listenBackKeyClick(final String callback) {
        Log.d(TAG, String.format("listenBackKeyClick(%s)", callback));

        jsBackKeyClickCallback = callback;
    }

    /**
     * Called by native code, not from JavaScript; returns true only when a page callback was
     * invoked.
     */
    public boolean doBackKeyClick() {
        boolean processed = false;
        if (StringUtils.isNotEmpty(jsBackKeyClickCallback)) {
            executeJs(String.format("javascript:%s()", jsBackKeyClickCallback));
            processed = true;
        }
        return processed;
    }

    @JavascriptInterface
    public int hasAlipayClient() {
        boolean isExist = YouYunPackageHelper.isAlipayPackageExist(context);

        Log.d(TAG, "isAlipayPackageExist " + isExist);

        return isExist ? 1 : 0;
    }

    @JavascriptInterface
    public void goAlipay(final String orderInfo, final String jsCallBack) {
        Log.d(TAG, String.format("goAlipay(%s, %s)", orderInfo, jsCallBack));

        context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AlipayHelper alipayHelper = new AlipayHelper();
                alipayHelper.pay(orderInfo, 10000, context, new AliHandler(GskWebApi.this, jsCallBack));
            }
        });
    }

    /**
     * Static, with an explicit reference to GskWebApi, so it holds no implicit outer-instance
     * link.
     */
    private static class AliHandler extends Handler {

        private String callback;
        private GskWebApi webApi;

        public AliHandler(GskWebApi webApi, String callback) {
            this.webApi = webApi;
            this.callback = callback;
        }

        /**
         * Each piece's key is the text before its first '=', and the value is everything after it,
         * so later '=' signs stay in the value. For example "resultStatus={9000};memo={}" gives
         * resultStatus "{9000}" and memo "{}". A piece with no '=' makes substring throw, and the
         * keys parsed so far are returned. An empty input fails that way at once and returns an
         * empty object.
         */
        private JSONObject zfbString2JSON(String str, String split) {
            JSONObject json = new JSONObject();
            try {
                String[] arrStr = str.split(split); // 多个键值对分离出来
                for (int i = 0; i < arrStr.length; i++) { // 循环遍历再将每一个分离出来的键值对再识别出来
                    String[] arrKeyValue = arrStr[i].split("="); // 单个键值对分离出来，才开始取key和value
                    json.put(arrKeyValue[0], arrStr[i].substring(arrKeyValue[0].length() + 1)); // 取到=号之前字符为key，之后的为value
                }
                return json;
            } catch (Exception e) {
                e.printStackTrace();
            }
            return json;
        }

        @Override
        public void handleMessage(Message msg) {
            Log.d(TAG, "alipayHelper handleMessage: " + msg);
            try {
                switch (msg.what) {
                    case 10000: {
                        // A null obj becomes "", which parses to an empty object, so every field
                        // falls back to its "{}" default.
                        String result = "";
                        if (msg.obj != null) {
                            result = (String) msg.obj;
                        }

                        JSONObject objContent = zfbString2JSON(result, ";");
                        String resultStatus = objContent.optString("resultStatus", "{}");
                        // For "{9000}" this gives "9000" and for the "{}" default it gives "". An
                        // empty value, from an input like "resultStatus=", makes substring throw,
                        // so the catch block reports -1 instead.
                        resultStatus = resultStatus.substring(1, resultStatus.length() - 1); // 去掉首尾字符

                        String resultRet = objContent.optString("result", "{}");
                        resultRet.substring(1, resultRet.length() - 1);

                        String memo = objContent.optString("memo", "{}");
                        memo = memo.substring(1, memo.length() - 1); // 去掉首尾字符

                        // Only 9000 is remapped to 0; any other status is passed on unchanged.
                        if (resultStatus.equals("9000")) { // 支付成功
                            resultStatus = "0";
                        }

                        // The status goes in as a bare argument and the memo is escaped inside
                        // double quotes, e.g. callback "payDone" gives javascript:payDone(0,
                        // "ok").
                        String js = String.format("javascript:%s(%s, \"%s\")",
                                callback, resultStatus, jsStringEncode(memo));
                        webApi.executeJs(js);
                    }
                    break;
                }
                super.handleMessage(msg);
            } catch (Exception e) {
                e.printStackTrace();

                // "-1" failed
                String status = "-1";
                // A null exception message shows up as "failed. null".
                String memo = "failed. " + e.getMessage();
                String js = String.format("javascript:%s(%s, \"%s\")",
                        callback, status, jsStringEncode(memo));
                webApi.executeJs(js);
            }
        }
    }

    @JavascriptInterface
    public void startGetSMS(final String jsCallBack) {
        Log.d(TAG, "openSmsObserver");


        if (!YouYunPackageHelper.checkPermission(context.getApplicationContext(), Manifest.permission.READ_SMS)) {
            Log.d(TAG, "access sms permission denied");
            return;
        }

        context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (smsHandler != null) {
                    smsHandler.cancelTimer();
                    smsHandler = null;
                }
                if (youYunSmsObserver != null) {
                    context.getContentResolver().unregisterContentObserver(youYunSmsObserver);
                    youYunSmsObserver = null;
                }

                ContentResolver contentResolver = context.getContentResolver();
                // Built on the UI thread, so the handler and its five-minute timer run on the main
                // looper.
                smsHandler = new SmsHandler(GskWebApi.this, jsCallBack);
                youYunSmsObserver = new YouYunSmsObserver(smsHandler, contentResolver);
                // Passing true also delivers changes on descendant URIs of SMS_URI_ALL to the
                // observer.
                contentResolver.registerContentObserver(YouYunSmsHelper.SMS_URI_ALL, true,
                        youYunSmsObserver);
            }
        });
    }

    /**
     * This field and youYunSmsObserver are only changed inside runnables posted to the UI thread.
     */
    private SmsHandler smsHandler;
    YouYunSmsObserver youYunSmsObserver;

    static class SmsHandler extends Handler {

        private String callback;
        private Runnable timerCallback;
        private GskWebApi webApi;

        public SmsHandler(final GskWebApi gskWebApi, String callback) {
            this.webApi = gskWebApi;
            this.callback = callback;

            // The timer calls stopGetSMS, which cancels the timer and unregisters the observer.
            timerCallback = new Runnable() {
                @Override
                public void run() {
                    webApi.stopGetSMS();
                }
            };

            // stop youyun sms observer five minutes later.
            this.postDelayed(timerCallback, 5 * 60 * 1000);
        }

        /**
         * Removes only the pending timeout; unregistering the observer is left to the caller.
         */
        public void cancelTimer() {
            if (timerCallback != null) {
                this.removeCallbacks(timerCallback);
            }
        }

        @Override
        public void handleMessage(Message msg) {
            // If obj is null or not an SmsInfo, the exception is only logged and the page gets
            // nothing. Messages with an empty body are skipped.
            try {

                YouYunSmsHelper.SmsInfo smsInfo = (YouYunSmsHelper.SmsInfo) msg.obj;
                Log.i(TAG, "mSmsHandler: " + smsInfo.toString());
                if (StringUtils.isNotEmpty(smsInfo.getSmsbody())) {
                    // The number and body are escaped and the date goes in as is, e.g. a body
                    // "code 12\n" is sent as "code 12\\n".
                    String js = String.format("javascript:%s(\"%s\",\"%s\",\"%s\")",
                            callback, jsStringEncode(smsInfo.getPhoneNumber()),
                            jsStringEncode(smsInfo.getSmsbody()), smsInfo.getDate());
                    webApi.executeJs(js);
                }
            } catch (Exception e) {
                Log.e(TAG, e.getMessage(), e);

            }
        }
    }

    @JavascriptInterface
    public void stopGetSMS() {
        Log.d(TAG, "closeSmsObserver");

        // Uses the same permission check as startGetSMS; without the permission it returns before
        // touching the timer or observer.
        if (!YouYunPackageHelper.checkPermission(context.getApplicationContext(), Manifest.permission.READ_SMS)) {
            return;
        }

        context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (smsHandler != null) {
                    smsHandler.cancelTimer();
                    smsHandler = null;
                }
                if (youYunSmsObserver != null) {
                    context.getContentResolver().unregisterContentObserver(youYunSmsObserver);
                    youYunSmsObserver = null;
                }
            }
        });
    }

    /**
     * Backslashes are escaped first so the backslashes added by later replacements are not
     * doubled, e.g. a"b\ becomes a\"b\\. A null input returns null, which String.format writes as
     * the text null.
     */
    private static String jsStringEncode(String js) {
        if (js == null) {
            return null;
        }
        return js.replace("\\", "\\\\").replace("'", "\\'")
                .replace("\"", "\\\"").replace("\r", "\\r")
                .replace("\n", "\\n");
    }

    /**
     * Logs and forwards each string; with no host interface, every callback is silently dropped.
     */
    private void executeJs(String js) {
        if (gskApiWebInterface != null) {
            Log.d(TAG, js);
            gskApiWebInterface.executeJs(js);
        }
    }
}
