/*
 * Stand-in for the AMap 2D map SDK (a map renderer, not served): the app supplies the map's
 * location fixes through this.
 */
package com.amap.api.maps2d;

import android.location.Location;

public interface LocationSource {
    interface OnLocationChangedListener {
        void onLocationChanged(Location location);
    }

    void activate(OnLocationChangedListener listener);

    void deactivate();
}
