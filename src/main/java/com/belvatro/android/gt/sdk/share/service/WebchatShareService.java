/*
 * Sends a share to WeChat, either to a single chat or to the timeline, by building a
 * WXMediaMessage and handing it to the supplied IWXAPI. share only logs the arguments and wraps
 * doShare, so any exception becomes a false result. doShare picks a bitmap source and turns it
 * into thumbnail bytes, chooses the media object from type and isTimeLine, then fills in the
 * title, description and scene. The returned boolean is whatever sendReq reports, or false when an
 * exception was thrown on the way.
 */
package com.belvatro.android.gt.sdk.share.service;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.belvatro.android.gt.sdk.share.api.SdgShareApi;
import com.belvatro.android.gt.sdk.share.util.BitmapUtil;
import com.belvatro.android.gt.sdk.share.util.Constants;
import com.belvatro.android.gt.sdk.share.util.RedirectUrlUtil;
import com.belvatro.android.gt.sdk.share.util.ShareLog;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAppExtendObject;
import com.tencent.mm.sdk.openapi.WXImageObject;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXTextObject;
import com.tencent.mm.sdk.openapi.WXWebpageObject;

/**
 * 微信分享
 * 
 */
public class WebchatShareService implements Constants {

    private static final String TAG = "WebchatShareService";

    /**
     * Returns false rather than throwing: a failure in bitmap decoding, URL building or sending is
     * caught here and only logged.
     */
    public static boolean share(Context context, IWXAPI api, String title, String msg, String bmpPath, String downloadUrl,
            int type, final boolean isTimeLine, String extInfo, String appDesc, int appIcon, byte[] appBmpThumb,
            String contentUrl, String toOpenUrl) {
        boolean valid = false;
        try {
            ShareLog
                    .v(TAG,
                            new StringBuilder(" webchat share title:").append(title).append(" message:").append(msg)
                                    .append(" bmp:").append(bmpPath).append(" type:").append(type).append(" istimeline:")
                                    .append(isTimeLine).append(" extra:").append(extInfo).append(" downloadurl:")
                                    .append(downloadUrl).append(" contentUrl:").append(contentUrl).append(" toOpenUrl:")
                                    .append(toOpenUrl).toString());
            valid = doShare(context, api, title, msg, bmpPath, downloadUrl, type, isTimeLine, extInfo, appDesc,
                    appIcon, appBmpThumb, contentUrl, toOpenUrl);
        } catch (Exception e) {
            ShareLog.e(TAG, "e", e);
        }
        return valid;
    }

    private static boolean doShare(Context context, IWXAPI api, String title, String msg, String bmpPath,
            String downloadUrl, int type, final boolean isTimeLine, String extInfo, String appDesc, int appIcon,
            byte[] appBmpThumb, String contentUrl, String toOpenUrl) {

        byte[] thumbData = null;
        WXMediaMessage.IMediaObject mediaObject;

        Bitmap bmp;

        // Only a timeline share of the app type looks at appIcon and then appBmpThumb, with the
        // file at bmpPath as the last fallback. Every other share reads only bmpPath.
        if (isTimeLine && type == Constants.SHARE_TYPE_APP) {
            // A resource id of zero or below counts as no icon.
            if (appIcon > 0) {
                bmp = BitmapFactory.decodeResource(context.getResources(), appIcon);
            } else if (appBmpThumb != null) {
                bmp = BitmapFactory.decodeByteArray(appBmpThumb, 0, appBmpThumb.length);
            } else {
                bmp = BitmapUtil.readFromFile(bmpPath);
            }
        } else {
            bmp = BitmapUtil.readFromFile(bmpPath);
        }

        // Without a bitmap thumbData stays null, and the message is then sent with no thumbnail.
        if (bmp != null) {
            thumbData = BitmapUtil.makeThumbByteArray(bmp);
        }
        // For the message type the image, when present, takes priority: msg goes out as plain text
        // only when no bitmap was obtained.
        if (type == Constants.SHARE_TYPE_MSG) {
            if (bmp == null) {
                WXTextObject textObject = new WXTextObject();
                mediaObject = textObject;
                textObject.text = msg;
            } else {
                WXImageObject imageObject = new WXImageObject(bmp);
                mediaObject = imageObject;
            }
        } else {
            // A timeline share of any type other than 1 goes out as a webpage object linking the
            // timeline redirect page, and appDesc replaces the caller's title.
            if (isTimeLine) {
                WXWebpageObject webpageObject = new WXWebpageObject(RedirectUrlUtil.redirectUrl(
                        SdgShareApi.REDIRECT_URL_PYQ, toOpenUrl, downloadUrl, appDesc, contentUrl));
                mediaObject = webpageObject;
                title = appDesc;
            } else {
                // empty appcontext check
                if (TextUtils.isEmpty(extInfo)) {
                    extInfo = "share by wx";
                }
                WXAppExtendObject extendObject = new WXAppExtendObject();
                mediaObject = extendObject;
                extendObject.extInfo = extInfo;
            }
        }
        // The bitmap is released only after thumbData has been made from it and the media object
        // has been built.
        BitmapUtil.recycle(bmp);
        WXMediaMessage wxmsg = new WXMediaMessage();
        wxmsg.description = msg;
        wxmsg.title = title;
        wxmsg.mediaObject = mediaObject;
        if (thumbData != null) {
            wxmsg.thumbData = thumbData;
        }
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The current time in milliseconds, as decimal text, serves as the request's transaction
        // string, so two requests made in the same millisecond get the same value.
        req.transaction = new StringBuilder(String.valueOf(System.currentTimeMillis())).toString();
        req.message = wxmsg;
        // isTimeLine alone picks the scene: timeline when true, a chat session otherwise.
        req.scene = isTimeLine ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
        return api.sendReq(req);
    }

}
