/*
 * Reports a payment result to ActionScript through MyExtension.mycontext. Code 0 sends
 * SNS_EVENT_PAY_SUCCESS with a JSON string of order id, area id, product id, extend and user id
 * taken from info. Any other code sends SNS_EVENT_PAY_FAILD with empty data.
 */
package com.r2s.extension.android.meiyu.callback;

import android.util.Log;

import com.r2s.extension.android.meiyu.MyExtension;
import com.nornetia.gameplus.callback.PayCallback;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MyPayCallback implements PayCallback {
    private static String TAG = "MyFunction";

    @Override
    public void callback(int code, String msg, Map<String, String> info) {
        Log.d(TAG, "PayCallback");
        if(code == 0){
            JSONObject orderdata = new JSONObject();
            try {
                orderdata.put("orderid", info.get("orderid"));
                orderdata.put("areaid", info.get("areaid"));
                orderdata.put("productid", info.get("productid"));
                orderdata.put("extend", info.get("extend"));
                orderdata.put("userid", info.get("userid"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Entries missing from info are absent from the string, because put with a null value
            // removes the key; a caught JSONException also leaves only the keys added before it.
            String retdata = orderdata.toString();

            MyExtension.mycontext.dispatchStatusEventAsync("SNS_EVENT_PAY_SUCCESS", retdata);

        } else {
            MyExtension.mycontext.dispatchStatusEventAsync("SNS_EVENT_PAY_FAILD", "");
        }
    }
}
