/*
 * Stand-in for the Weibo SDK (com.sina.weibo.sdk), with only the members this project calls. Weibo
 * sign-in is an outside service and is not part of this project.
 */
package com.sina.weibo.sdk.auth;

import android.content.Context;
import android.os.Bundle;

import com.sina.weibo.sdk.exception.WeiboException;

/**
 * Authorization: the stand-in answers at once with what the caller set through grant, cancel or
 * fail (a sign-in that the user cancelled until grant is called).
 */
public class WeiboAuth {

    public static class AuthInfo {
        private final String appKey;
        private final String redirectUrl;

        AuthInfo(String appKey, String redirectUrl) {
            this.appKey = appKey;
            this.redirectUrl = redirectUrl;
        }

        public String getAppKey() {
            return appKey;
        }

        public String getRedirectUrl() {
            return redirectUrl;
        }
    }

    private static String grantToken;
    private static String grantUid;
    private static String outcome = "cancel";

    private final AuthInfo authInfo;

    public WeiboAuth(Context context, String appKey, String redirectUrl, String scope) {
        authInfo = new AuthInfo(appKey, redirectUrl);
    }

    /** The next authorizations grant this token of this user. */
    public static void grant(String token, String uid) {
        grantToken = token;
        grantUid = uid;
        outcome = "grant";
    }

    /** The next authorizations are cancelled by the user. */
    public static void cancel() {
        outcome = "cancel";
    }

    /** The next authorizations fail with this error. */
    public static void fail(String error) {
        outcome = error;
    }

    public AuthInfo getAuthInfo() {
        return authInfo;
    }

    /**
     * Answers before returning and shows nothing; the Weibo SDK opens a sign-in web dialog and
     * answers later.
     */
    public void anthorize(WeiboAuthListener listener) {
        if ("grant".equals(outcome)) {
            Bundle values = new Bundle();
            values.putString("access_token", grantToken);
            values.putString("uid", grantUid);
            values.putString("expires_in", "86400");
            listener.onComplete(values);
        } else if ("cancel".equals(outcome)) {
            listener.onCancel();
        } else {
            listener.onWeiboException(new WeiboException(outcome));
        }
    }
}
