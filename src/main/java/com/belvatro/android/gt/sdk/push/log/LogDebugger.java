/*
 * Logging wrappers that print only while Assembly.showDebugLog is true and skip null messages. The
 * tagged methods write to Android's Log at debug, error, info and warn levels. print, println and
 * both exception overloads write to standard output instead, and the two-argument exception also
 * prints the stack trace.
 */
package com.belvatro.android.gt.sdk.push.log;

import android.util.Log;

import com.belvatro.android.gt.sdk.push.config.Assembly;

/**
 * A log print
 */
public class LogDebugger {

    public static void debug(String tag, String message) {
        if (Assembly.showDebugLog) {
            if (message != null) {
                Log.d(tag, message);
            }
        }
    }

    public static void error(String tag, String error) {
        if (Assembly.showDebugLog) {
            if (error != null) {
                Log.e(tag, error);
            }
        }
    }

    public static void info(String tag, String info) {
        if (Assembly.showDebugLog) {
            if (info != null) {
                Log.i(tag, info);
            }
        }
    }

    public static void warn(String tag, String warning) {
        if (Assembly.showDebugLog) {
            if (warning != null) {
                Log.w(tag, warning);
            }
        }
    }

    public static void print(String printstr) {
        if (Assembly.showDebugLog) {
            if (printstr != null) {
                System.out.print(printstr);
            }
        }
    }

    public static void println(String printstr) {
        if (Assembly.showDebugLog) {
            if (printstr != null) {
                System.out.println(printstr);
            }
        }
    }

    public static void exception(String msg) {
        if (Assembly.showDebugLog) {
            if (msg != null) {
                System.out.println(msg);
            }
        }
    }

    /**
     * The stack trace is printed only when msg is non-null, so an exception whose getMessage is
     * null logs nothing at all.
     */
    public static void exception(String msg, Exception ex) {
        if (Assembly.showDebugLog) {
            if (msg != null) {
                System.out.println(msg);
                ex.printStackTrace();
            }
        }
    }

}
