/*
 * Stand-in for the WeChat open SDK (com.tencent.mm.sdk), with only the members this project calls.
 * WeChat is an outside app and is not part of this project.
 */
package com.tencent.mm.sdk.openapi;

public final class ShowMessageFromWX {

    public static class Req extends BaseReq {
        public WXMediaMessage message;

        @Override
        public int getType() {
            return 4;
        }
    }
}
