/*
 * Stand-in for the WeChat open SDK (com.tencent.mm.sdk), with only the members this project calls.
 * WeChat is an outside app and is not part of this project.
 */
package com.tencent.mm.sdk.openapi;

import android.graphics.Bitmap;

import com.tencent.mm.sdk.platformtools.Util;

public class WXImageObject implements WXMediaMessage.IMediaObject {

    /** The image as PNG bytes. */
    public byte[] imageData;

    public WXImageObject(Bitmap bmp) {
        imageData = Util.bmpToByteArray(bmp, false);
    }
}
