/*
 * Stand-in for the AMap location SDK (a device location service, not served): startLocation answers
 * once, on the main thread, with the platform LocationManager's newest last known location (which
 * the host sets), its address filled from android.location.Geocoder where that knows it. Without
 * a fix it answers the SDK's error codes: 12 without location permission, 13 with no fix at all.
 */
package com.amap.api.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.util.List;

public class AMapLocationClient {
    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private AMapLocationListener listener;
    private final Runnable deliver = new Runnable() {
        @Override
        public void run() {
            if (listener != null) listener.onLocationChanged(locate());
        }
    };

    public AMapLocationClient(Context context) {
        this.context = context.getApplicationContext();
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    public void setLocationOption(AMapLocationClientOption option) {
    }

    public void startLocation() {
        handler.removeCallbacks(deliver);
        handler.post(deliver);
    }

    public void stopLocation() {
        handler.removeCallbacks(deliver);
    }

    public void onDestroy() {
        stopLocation();
        listener = null;
    }

    private AMapLocation locate() {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        Location newest = null;
        try {
            for (String provider : manager.getProviders(true)) {
                Location last = manager.getLastKnownLocation(provider);
                if (last != null && (newest == null || last.getTime() > newest.getTime())) newest = last;
            }
        } catch (SecurityException e) {
            return failure(12, "location permission missing");
        }
        if (newest == null) return failure(13, "no location fix available");
        AMapLocation fix = new AMapLocation(newest);
        if (Geocoder.isPresent()) {
            try {
                List<Address> found = new Geocoder(context).getFromLocation(fix.getLatitude(), fix.getLongitude(), 1);
                if (found != null && !found.isEmpty()) {
                    Address a = found.get(0);
                    fix.province = a.getAdminArea() == null ? "" : a.getAdminArea();
                    fix.address = a.getAddressLine(0) == null ? "" : a.getAddressLine(0);
                    fix.poiName = a.getFeatureName() == null ? fix.address : a.getFeatureName();
                }
            } catch (IOException e) {
                // the fix stands without an address
            }
        }
        return fix;
    }

    private static AMapLocation failure(int code, String info) {
        AMapLocation none = new AMapLocation("lbs");
        none.errorCode = code;
        none.errorInfo = info;
        return none;
    }
}
