/*
 * Stand-in for the WeChat open SDK (com.tencent.mm.sdk), with only the members this project calls.
 * WeChat is an outside app and is not part of this project.
 */
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class WXAPIFactory {

    /** WeChat's package; the API counts as installed when it is. */
    public static final String WECHAT_PACKAGE = "com.tencent.mm";
    /** The intent extras WeChat's side of this stand-in puts in the intents it sends back. */
    public static final String EXTRA_TYPE = "wx_type";
    public static final String EXTRA_EXT_INFO = "wx_ext_info";
    public static final String EXTRA_ERR_CODE = "wx_err_code";
    public static final String EXTRA_ERR_STR = "wx_err_str";
    /** Every request sent to WeChat, in order. */
    public static final List<BaseReq> sent = Collections.synchronizedList(new ArrayList<BaseReq>());

    public static IWXAPI createWXAPI(final Context context, String appId, boolean checkSignature) {
        return new IWXAPI() {
            // Any app id is accepted.
            public boolean registerApp(String id) {
                return true;
            }

            public boolean isWXAppInstalled() {
                return getWXAppSupportAPI() > 0;
            }

            public boolean isWXAppSupportAPI() {
                return isWXAppInstalled();
            }

            /** The installed WeChat's version code, 0 when it is not installed. */
            public int getWXAppSupportAPI() {
                try {
                    PackageInfo info = context.getPackageManager().getPackageInfo(WECHAT_PACKAGE, 0);
                    return info.versionCode;
                } catch (Exception e) {
                    return 0;
                }
            }

            // Only records the request; the WeChat SDK passes it to the WeChat app and may return
            // false.
            public boolean sendReq(BaseReq req) {
                sent.add(req);
                return true;
            }

            public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
                if (intent == null || !intent.hasExtra(EXTRA_TYPE)) {
                    return false;
                }
                if (intent.getIntExtra(EXTRA_TYPE, 0) == 4) {
                    ShowMessageFromWX.Req req = new ShowMessageFromWX.Req();
                    WXAppExtendObject obj = new WXAppExtendObject();
                    obj.extInfo = intent.getStringExtra(EXTRA_EXT_INFO);
                    req.message = new WXMediaMessage();
                    req.message.mediaObject = obj;
                    handler.onReq(req);
                } else {
                    SendMessageToWX.Resp resp = new SendMessageToWX.Resp();
                    resp.errCode = intent.getIntExtra(EXTRA_ERR_CODE, 0);
                    resp.errStr = intent.getStringExtra(EXTRA_ERR_STR);
                    handler.onResp(resp);
                }
                return true;
            }
        };
    }
}
