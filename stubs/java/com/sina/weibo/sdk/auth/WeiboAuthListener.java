/*
 * Stand-in for the Weibo SDK (com.sina.weibo.sdk), with only the members this project calls. Weibo
 * sign-in is an outside service and is not part of this project.
 */
package com.sina.weibo.sdk.auth;

import android.os.Bundle;

import com.sina.weibo.sdk.exception.WeiboException;

public interface WeiboAuthListener {

    void onComplete(Bundle values);

    void onWeiboException(WeiboException e);

    void onCancel();
}
