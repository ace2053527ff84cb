/*
 * Turns the login SDK's result into an ActionScript status event on the shared MyExtension
 * context. On success it packs user id, phone and ticket into a JSON string for SNS_EVENT_LOGIN;
 * otherwise it sends the numeric code as SNS_EVENT_LOGIN_FAIL.
 */
package com.r2s.extension.android.meiyu.callback;

import android.util.Log;

import com.r2s.extension.android.meiyu.MyExtension;
import com.nornetia.gameplus.callback.LoginCallback;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MyLoginCallback implements LoginCallback {
    private static String TAG = "MyFunction";

    @Override
    public void callback(int code, String msg, Map<String, String> info) {

        // Only code 0 counts as success; any other value, negative ones included, takes the fail
        // branch, so code 3 dispatches the data "3".
        if (code == 0) {
            Log.d(TAG, "userid=" + info.get("userid"));
            JSONObject logindata = new JSONObject();
            try {
                logindata.put("userid", info.get("userid"));
                logindata.put("phone", info.get("phone"));
                logindata.put("ticket", info.get("ticket"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Keys whose map value is null are left out, because JSONObject.put with a null value
            // removes the key.
            String retdata = logindata.toString();
            MyExtension.mycontext.dispatchStatusEventAsync("SNS_EVENT_LOGIN", retdata);

        } else {
            MyExtension.mycontext.dispatchStatusEventAsync("SNS_EVENT_LOGIN_FAIL", "" + code);
        }
    }


}
