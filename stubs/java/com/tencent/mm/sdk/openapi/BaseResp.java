/*
 * Stand-in for the WeChat open SDK (com.tencent.mm.sdk), with only the members this project calls.
 * WeChat is an outside app and is not part of this project.
 */
package com.tencent.mm.sdk.openapi;

public abstract class BaseResp {

    public int errCode;
    public String errStr;

    public abstract int getType();
}
