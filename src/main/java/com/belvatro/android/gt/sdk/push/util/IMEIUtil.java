/*
 * Reads device identifiers (IMEI, Android ID, SIM serial and Wi-Fi MAC) and caches the first two
 * in static fields, so later calls skip the system query. createPushId hashes IMEI and Android ID
 * together with MD5Util and appends a random number. The getImei overload without a context
 * returns only what initImei or getImei(Context) has already cached, or "" if nothing is cached.
 */
package com.belvatro.android.gt.sdk.push.util;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import java.util.Random;

public class IMEIUtil {
    private static String imei = null;
    private static String android_id = null;

    // 获取imei号码
    public static String getImei(Context act) {
        String deviceId = "";

        if (imei != null) {
            deviceId = imei;
        } else {
            try {
                TelephonyManager tm = (TelephonyManager) act.getSystemService(Context.TELEPHONY_SERVICE);
                // If getDeviceId returns null, imei stays null and this call returns null, so the
                // next call queries again. An exception instead leaves the result as "".
                imei = tm.getDeviceId();
                deviceId = imei;
            } catch (Exception e) {
                e.printStackTrace();

            }
        }
        return deviceId;
    }

    // 预先读取并缓存imei
    public static void initImei(Context act) {
        // 获取imei
        getImei(act);
    }

    // 获取imei号码
    public static String getImei() {
        String deviceId = "";

        if (imei == null) {
            deviceId = "";
        } else {
            deviceId = imei;
        }
        return deviceId;
    }

    // 获取androidid
    public static String getAndroidId(Context act) {
        String deviceId = "";
        if (android_id != null) {
            deviceId = android_id;
        } else {
            try {
                // Concatenating with "" turns a null result into the string "null", which is then
                // cached and returned on every later call.
                android_id = "" + Settings.Secure.getString(act.getContentResolver(), Settings.Secure.ANDROID_ID);
                deviceId = android_id;
            } catch (Exception e) {
                e.printStackTrace();

            }
        }
        return deviceId;
    }

    // imei和androidid连起来取md5，再加上随机数
    public static String createPushId(Context act) {
        // A null IMEI is concatenated as the text "null", so a failed lookup still feeds a fixed
        // string into the hash.
        String pushid = MD5Util.md5(getImei(act) + "" + getAndroidId(act));
        Random random = new Random(System.currentTimeMillis());
        // The suffix runs from 0 to 999999 without padding, so the ID length varies. Seeding with
        // the current time means two calls in the same millisecond get the same suffix.
        pushid = pushid + random.nextInt(1000000);
        return pushid;
    }

    // 获取SIM卡序列号
    public static String getSimId(Context act) {
        String simId = "";
        try {
            TelephonyManager telMgr = (TelephonyManager) act.getSystemService(Context.TELEPHONY_SERVICE);
            simId = telMgr.getSimSerialNumber();
            if (simId == null) {
                simId = "";
            }
        } catch (Exception e) {
            e.printStackTrace();

        }
        return simId;
    }

    public static String getDeviceIdAndroidId(Context act) {
        String deviceId = "";

        // For example, IMEI "123" and Android ID "abc" give "123-abc"; if the IMEI lookup returned
        // null, the result starts with "null-".
        deviceId = getImei(act) + "-" + getAndroidId(act);

        return deviceId;
    }

    // 获取WLAN的MAC地址，取不到时为""
    public static String getMac(Context act) {
        try {
            WifiManager wifi = (WifiManager) act.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            String mac = wifi.getConnectionInfo().getMacAddress();
            // Any failure, such as a missing Wi-Fi service, yields "" instead of null.
            return mac == null ? "" : mac;
        } catch (Exception e) {
            return "";
        }
    }
}
