/*
 * Stand-in for the WeChat open SDK (com.tencent.mm.sdk), with only the members this project calls.
 * WeChat is an outside app and is not part of this project.
 */
package com.tencent.mm.sdk.openapi;

public abstract class BaseReq {

    public String transaction;

    /** 2: send a message to WeChat, 4: WeChat asks the app to show a message. */
    public abstract int getType();
}
