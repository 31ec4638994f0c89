/*
 * Stand-in for the AMap search SDK (a map search server that can't be had): the privacy consent
 * calls are accepted; the stand-in search asks the platform Geocoder instead.
 */
package com.amap.api.services.core;

import android.content.Context;

public final class ServiceSettings {
    private ServiceSettings() {
    }

    public static void updatePrivacyAgree(Context context, boolean agreed) {
    }

    public static void updatePrivacyShow(Context context, boolean shown, boolean contained) {
    }
}
