package com.nornetia.gameplus.log;

import android.util.Log;

import com.nornetia.gameplus.config.Assembly;

/**
 * SDK 日志，受 Assembly.showDebugLog 开关控制
 */
public class LogDebugger {

    /**
     * Every method here prints nothing when the switch is off or the text is null.
     */
    public static void println(String printstr) {
        if (Assembly.showDebugLog && printstr != null) {
            System.out.println(printstr);
        }
    }

    public static void info(String tag, String info) {
        if (Assembly.showDebugLog && info != null) {
            Log.i(tag, info);
        }
    }

    public static void error(String tag, String error) {
        if (Assembly.showDebugLog && error != null) {
            Log.e(tag, error);
        }
    }

    /**
     * Goes to System.out, which Android shows in logcat at info level, not error level.
     */
    public static void exception(String msg) {
        if (Assembly.showDebugLog && msg != null) {
            System.out.println(msg);
        }
    }
}
