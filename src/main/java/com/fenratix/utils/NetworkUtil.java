/*
 * Answers two device checks from system services: whether the SIM reports an operator code, and
 * whether the active network is Wi-Fi.
 */
package com.fenratix.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

public class NetworkUtil {

    /**
     * Whether a mobile operator is known for the SIM.
     */
    public static boolean getOperator(Context context) {
        TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // A missing manager, or a null or empty operator code, gives false.
        return manager != null && manager.getSimOperator() != null && !manager.getSimOperator().isEmpty();
    }

    public static boolean isWifi(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        // No active network, or one of another type such as mobile data, gives false.
        return info != null && info.getType() == ConnectivityManager.TYPE_WIFI;
    }
}
