/*
 * Holds share settings in static fields and builds a share API from them each time one is needed.
 * The init overloads set the WeChat key, the scheme, host and download URL, the Weibo key and
 * redirect URL, and the Weibo listener. Every show and handle method then calls getApiInstance,
 * which passes a new ShareAppKey to SdgShareSdk.createShareApi. Settings should be stored before
 * those methods run, since scheme, host and downloadUrl are handed over as values at creation
 * time.
 */
package com.belvatro.android.gt.sdk.share;

import android.app.Activity;
import android.content.Intent;

import com.belvatro.android.gt.sdk.share.api.ISdgShareApi;
import com.belvatro.android.gt.sdk.share.api.ISdgShareApi.HandShareListener;
import com.belvatro.android.gt.sdk.share.api.ISdgShareApi.HandleAppListener;
import com.belvatro.android.gt.sdk.share.api.SdgShareSdk;
import com.belvatro.android.gt.sdk.share.api.ShareAppKey;
import com.belvatro.android.gt.sdk.share.service.widget.FloatIconManager;

/**
 * 分享插件类
 * 
 */
public class Share {

    /**
     * The anonymous ShareAppKey in getApiInstance reads these key fields when its getters are
     * called, not when it is built. A later initWeiboConfig or initWeixinConfig therefore changes
     * what an already-created instance returns.
     */
    static String weiboAppKey = "";
    static String weiboRedirectUrl = "";
    static String weixinAppKey = "";
    
    private static String scheme = "";
    private static String host = "";
    private static String downloadUrl = "";

    static String sndaAppId = "9998";

    private static HandShareListener weiboShareListenter;
    
    /**
     * 微博AppKey 微博redirectUrl 微信 APPKEY
     */
    public static void init(final String _weixinAppKey, String _scheme, String _host,
            String _downloadUrl, final String _weiboAppKey, final String _weiboRedirectUrl) {
        // Passing null as the listener clears any Weibo listener set by an earlier call.
        init(_weixinAppKey, _scheme, _host, _downloadUrl, _weiboAppKey, _weiboRedirectUrl, null);
    }

    /**
     * 微博AppKey 微博redirectUrl 微信 APPKEY 微博log返回监听
     */
    public static void init(final String _weixinAppKey, String _scheme, String _host,
            String _downloadUrl, final String _weiboAppKey, final String _weiboRedirectUrl,
            final HandShareListener _weiboShareListenter) {
        // Each step overwrites the earlier static values. Calling init a second time replaces
        // every setting, including the listener.
        initWeixinConfig(_weixinAppKey);
        initShareConfig(_scheme, _host, _downloadUrl);
        initWeiboConfig(_weiboAppKey, _weiboRedirectUrl);
        setWeiboShareListenter(_weiboShareListenter);
    }
    
    public static void initShareConfig(String _scheme, String _host, String _downloadUrl) {
        scheme = _scheme;
        host = _host;
        downloadUrl = _downloadUrl;
    }
    
    public static void initWeiboConfig(String _weiboAppKey, String _weiboRedirectUrl) {
        weiboAppKey = _weiboAppKey;
        weiboRedirectUrl = _weiboRedirectUrl;
    }
    
    public static void initWeixinConfig(String _weixinAppKey) {
        weixinAppKey = _weixinAppKey;
    }

    public static void addShareEntry(Activity _context) {
        FloatIconManager.addIcon(_context);
    }

    public static void removeShareEntry() {
        FloatIconManager.removeIcon();
    }

    public static void showShareTextWindow(Activity _context, String _shareText) {
        // A new API instance is built on each call, so settings changed since the last call take
        // effect here.
        ISdgShareApi mApi = getApiInstance(_context);
        mApi.showShareWindow(_shareText, "");
    }

    public static void showShareImageWindow(Activity _context, String _shareText,
            String _imagePath) {
        ISdgShareApi mApi = getApiInstance(_context);
        mApi.showShareWindow(_shareText, _imagePath);
    }

    public static void showShareScreenshotWindow(Activity _context, String _shareText) {
        ISdgShareApi mApi = getApiInstance(_context);
        mApi.showShareWindowByScreenShot(_context, _shareText);
    }

    public static void handleAppIntent(Activity _context, Intent intent, HandleAppListener listener) {
        ISdgShareApi mApi = getApiInstance(_context);
        mApi.handleAppIntent(intent, listener);
    }

    public static ISdgShareApi getApiInstance(Activity _context) {
        // Unlike the keys, scheme, host and downloadUrl are passed with their current values.
        // Changing them later does not affect an instance that was already returned.
        ISdgShareApi mApi = SdgShareSdk.createShareApi(_context, new ShareAppKey() {

            @Override
            public String getWebchatAppKey() {
                return weixinAppKey;
            }

            @Override
            public String getSndaAppId() {
                return sndaAppId;
            }

            @Override
            public WeicoAppKey getWeicoAppKey() {

                return new WeicoAppKey() {

                    @Override
                    public String getWeicoAppKey() {
                        return weiboAppKey;
                    }

                    @Override
                    public String getWeicoRedirectUrl() {
                        return weiboRedirectUrl;
                    }
                };
            }
        } , scheme, host, downloadUrl);
        // The instance is not cached. Each caller gets its own, built from the settings as they
        // stand now.
        return mApi;
    }

    public static HandShareListener getWeiboShareListenter() {
        return weiboShareListenter;
    }

    /**
     * The listener is static and shared by the whole process, and null is stored as given.
     */
    public static void setWeiboShareListenter(HandShareListener _weiboShareListenter) {
        weiboShareListenter = _weiboShareListenter;
    }

}
