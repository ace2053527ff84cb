/*
 * Forwards the logout SDK result to ActionScript as one SNS_EVENT_LOGOUT event, with data "0" when
 * code is 0 and "1" for any other code; msg and info are not read.
 */
package com.r2s.extension.android.meiyu.callback;

import android.util.Log;

import com.r2s.extension.android.meiyu.MyExtension;
import com.nornetia.gameplus.callback.LogoutCallback;

import java.util.Map;

public class MyLogoutCallback implements LogoutCallback {
    private static String TAG = "MyFunction";

    @Override
    public void callback(int code, String msg, Map<String, String> info) {
        Log.d(TAG, "Logout");
        if(code == 0){
            MyExtension.mycontext.dispatchStatusEventAsync("SNS_EVENT_LOGOUT", "0");
        } else {
            MyExtension.mycontext.dispatchStatusEventAsync("SNS_EVENT_LOGOUT", "1");
        }
    }
}
