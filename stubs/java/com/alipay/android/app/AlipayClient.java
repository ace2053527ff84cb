/*
 * Stand-in for the Alipay client app (package com.alipay.android.app), a billing service that is
 * not part of this project. It answers unpaid (the user cancelled) unless a test's own call to
 * setPaid(true) makes it answer paid.
 */
package com.alipay.android.app;

import android.app.Activity;

public class AlipayClient {

    private static volatile boolean paid = false;

    /** For a test's own call only. */
    public static void setPaid(boolean isPaid) {
        paid = isPaid;
    }

    /** Pays the order; the answer is "resultStatus={..};memo={..};result={..}". */
    public static String pay(Activity activity, String orderInfo) {
        if (paid) {
            return "resultStatus={9000};memo={支付成功};result={" + orderInfo + "}";
        }
        return "resultStatus={6001};memo={用户中途取消};result={}";
    }
}
