/*
 * Stand-in for the Weibo SDK (com.sina.weibo.sdk), with only the members this project calls. Weibo
 * sign-in is an outside service and is not part of this project.
 */
package com.sina.weibo.sdk.exception;

public class WeiboException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    public WeiboException(String message) {
        super(message);
    }
}
