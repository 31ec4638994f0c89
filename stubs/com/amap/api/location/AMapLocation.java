/*
 * Stand-in for the AMap location SDK (a device location service, not served): a fix is a plain
 * android.location.Location plus the SDK's error code and the address fields the app reads.
 */
package com.amap.api.location;

import android.location.Location;

public class AMapLocation extends Location {
    int errorCode;
    String errorInfo = "success";
    String province = "";
    String address = "";
    String poiName = "";

    AMapLocation(String provider) {
        super(provider);
    }

    AMapLocation(Location location) {
        super(location);
    }

    /** 0 is a fix; any other value means no fix, with the reason in getErrorInfo(). */
    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorInfo() {
        return errorInfo;
    }

    public String getProvince() {
        return province;
    }

    public String getAddress() {
        return address;
    }

    public String getPoiName() {
        return poiName;
    }
}
