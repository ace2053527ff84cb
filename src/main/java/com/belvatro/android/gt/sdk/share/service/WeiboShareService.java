/*
 * Wraps Weibo authorization and two Weibo web API calls. requestOauth2AccessToken runs the SDK's
 * authorization flow, stores a valid token through WeiboAccessTokenUtil and reports either the
 * token or null to one listener. share posts a status with or without an image, and getWeiboUser
 * fetches a user profile; both go through AsyncWebRunner using the caller's token. sharePage
 * starts WeiboShareActivity, which drives these steps on screen. handleSendFailureNeedClearToken
 * reads a failed response to decide whether the stored token must be dropped.
 */
package com.belvatro.android.gt.sdk.share.service;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.belvatro.android.gt.sdk.share.service.activity.WeiboShareActivity;
import com.belvatro.android.gt.sdk.share.util.AsyncWebRunner;
import com.belvatro.android.gt.sdk.share.util.BitmapUtil;
import com.belvatro.android.gt.sdk.share.util.ResourceHelper;
import com.belvatro.android.gt.sdk.share.util.ShareLog;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuth;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.WeiboParameters;
import com.sina.weibo.sdk.exception.WeiboException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 微博分享
 * 
 */
public class WeiboShareService {
    /**
     * Endpoint for a text-only status; share uses it when the bitmap is not valid.
     */
    public static String SINA_OAUTH2_UPDATE = "https://upload.api.weibo.com/2/statuses/update.json";

    /**
     * Endpoint for a status with an attached image.
     */
    public static String SINA_OAUTH2_UPLOAD = "https://upload.api.weibo.com/2/statuses/upload.json";

    public static String SINA_OAUTH2_USERSHOW = "https://api.weibo.com/2/users/show.json";

    private static final String TAG = "WeiboShareService";

    /**
     * Receives the outcome of requestOauth2AccessToken: a session-valid token, or null on error,
     * cancel or rejection.
     */
    public static interface RequestOauth2AccessTokenListener {
        public void onComplete(Oauth2AccessToken token);
    }

    public static void requestOauth2AccessToken(final Context context, String appKey, String redirectUrl,
            final RequestOauth2AccessTokenListener listener) {
        WeiboAuth mWeiboAuth = new WeiboAuth(context, appKey, redirectUrl, "");
        // Every path through the three callbacks below ends in a call to listener.onComplete.
        mWeiboAuth.anthorize(new WeiboAuthListener() {
            @Override
            public void onWeiboException(WeiboException e) {
                ShareLog.e("E", "E", e);
                listener.onComplete(null);
            }

            @Override
            public void onComplete(Bundle bundle) {
                try {
                    String code = bundle.getString("code");
                    // The token is parsed only when the response carries no "code" value; a
                    // non-empty code is treated as an authorization failure and is reported as
                    // null.
                    if (TextUtils.isEmpty(code)) {
                        Oauth2AccessToken accessToken = Oauth2AccessToken.parseAccessToken(bundle);
                        if (accessToken.isSessionValid()) {
                            // The token is saved before the listener runs, so a listener that
                            // reads the stored token, as WeiboShareActivity.checkAccessToken does,
                            // finds it there.
                            WeiboAccessTokenUtil.writeAccessToken(context, accessToken);
                            ShareLog.v(TAG, "token received, expires " + accessToken.getExpiresTime());
                            listener.onComplete(accessToken);
                            return;
                        } else {
                            Toast.makeText(context,
                                    ResourceHelper.string2id(context, "sharesdk_error_weibo_authen"), Toast.LENGTH_SHORT)
                                    .show();
                        }
                    } else {
                        ShareLog.e(TAG, "weibo access token error, maybe wrong package or package signature");
                        Toast.makeText(context, ResourceHelper.string2id(context, "sharesdk_error_weibo_authen"),
                                Toast.LENGTH_SHORT).show();
                    }
                } catch (WeiboException e) {
                    ShareLog.e("E", "E", e);
                } catch (Exception e) {
                    ShareLog.e("E", "E", e);
                }

                // Reached by every path that did not return a valid token, including a
                // session-invalid token and any exception caught above.
                listener.onComplete(null);
            }

            @Override
            public void onCancel() {
                ShareLog.e("E", "cancel weibo authen");
                listener.onComplete(null);
            }
        });
    }

    /**
     * 失败结果中 error_code 为 21332 时返回 true，表示需要清除 token
     * 
     * @param failResult
     */
    public static boolean handleSendFailureNeedClearToken(Context context, String failResult) {
        boolean clearToken = false;
        // Text without a "{" is not parsed at all, so for example "null" or a plain error message
        // returns false.
        if (!TextUtils.isEmpty(failResult) && failResult.indexOf("{") >= 0) {
            try {
                JSONObject errorJson = new JSONObject(failResult);
                // optString also returns numeric values as text, so both {"error_code":21332} and
                // {"error_code":"21332"} match. A missing key gives "" and no match.
                String error_code = errorJson.optString("error_code", "");
                if ("21332".equals(error_code)) {
                    clearToken = true;
                }
            } catch (JSONException e) {
                ShareLog.e(TAG, "e", e);
            }
        }
        return clearToken;
    }

    /**
     * Passes its arguments to WeiboShareActivity under the keys that its initBundle reads. No
     * "token" key is put, so the activity starts without one and falls back to the stored token.
     */
    public static void sharePage(Context context, String weicoAppDesc, String imagePath, String url,
            WeiboAuth.AuthInfo info) {
        Intent i = new Intent(context, WeiboShareActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("imagePath", imagePath);
        bundle.putString("weicoAppDesc", weicoAppDesc);
        bundle.putString("url", url);
        bundle.putString("appKey", info.getAppKey());
        bundle.putString("redirectUrl", info.getRedirectUrl());
        i.putExtra("bundle", bundle);
        context.startActivity(i);
    }

    public static void share(Context context, String access_token, Bitmap bitmap, String msg,
            AsyncWebRunner.RequestListener l) {
        WeiboParameters param = new WeiboParameters();
        param.add("access_token", access_token);
        param.add("status", msg);

        AsyncWebRunner runner = new AsyncWebRunner();
        // A bitmap that BitmapUtil.valid rejects is left out, and the status goes through the
        // text-only endpoint.
        if (BitmapUtil.valid(bitmap)) {
            runner.request(context, SINA_OAUTH2_UPLOAD, param, bitmap, "POST", l);
        } else {
            runner.request(context, SINA_OAUTH2_UPDATE, param, null, "POST", l);
        }
    }

    public static void getWeiboUser(Context context, String access_token, String uid, AsyncWebRunner.RequestListener l) {
        WeiboParameters param = new WeiboParameters();
        param.add("access_token", access_token);
        param.add("uid", uid);

        AsyncWebRunner runner = new AsyncWebRunner();
        // The profile request is a GET carrying only the token and uid; l receives the result as a
        // String.
        runner.request(context, SINA_OAUTH2_USERSHOW, param, null, "GET", l);
    }

}
