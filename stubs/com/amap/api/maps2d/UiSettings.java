/*
 * Stand-in for the AMap 2D map SDK (a map renderer, not served): the one setting the app sets,
 * kept; nothing is drawn.
 */
package com.amap.api.maps2d;

public class UiSettings {
    private boolean myLocationButtonEnabled;

    UiSettings() {
    }

    public boolean isMyLocationButtonEnabled() {
        return myLocationButtonEnabled;
    }

    public void setMyLocationButtonEnabled(boolean enabled) {
        myLocationButtonEnabled = enabled;
    }
}
