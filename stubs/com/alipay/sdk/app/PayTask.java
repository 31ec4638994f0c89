/*
 * Stand-in for the Alipay payment SDK (billing, not rebuilt): every payment answers unpaid, as
 * when the user cancels (resultStatus 6001). Nothing is charged, and the app's order stays unpaid
 * on its server.
 */
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {
    public PayTask(Activity activity) {
    }

    public String pay(String orderInfo, boolean showLoading) {
        return "resultStatus={6001};memo={payment cancelled};result={}";
    }
}
