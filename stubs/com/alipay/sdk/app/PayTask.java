// Stand-in for the Alipay SDK's PayTask (com.alipay.sdk.app), which no registry serves. Like the
// other payment stand-ins it never pays: every order comes back as cancelled by the user (6001).
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {
    private final Activity activity;

    public PayTask(Activity activity) {
        this.activity = activity;
    }

    /** Runs the payment of orderInfo; the answer is always "cancelled" (resultStatus 6001). */
    public String pay(String orderInfo, boolean showLoading) {
        return "resultStatus={6001};memo={user cancelled};result={}";
    }
}
