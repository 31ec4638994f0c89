/*
 * Stand-in for the AMap search SDK (a map search server that can't be had): a reverse geocode
 * answers later on the main thread from the platform Geocoder (code 1000, an empty list when
 * nothing is found); without a working Geocoder it answers a failure code.
 */
package com.amap.api.services.geocoder;

import android.content.Context;

import com.amap.api.services.core.PlatformPlaces;
import com.amap.api.services.core.PoiItem;

import java.util.ArrayList;

public class GeocodeSearch {
    public static final String AMAP = "autonavi";

    public interface OnGeocodeSearchListener {
        void onRegeocodeSearched(RegeocodeResult result, int code);

        void onGeocodeSearched(GeocodeResult result, int code);
    }

    private final Context context;
    private OnGeocodeSearchListener listener;

    public GeocodeSearch(Context context) {
        this.context = context.getApplicationContext();
    }

    public void setOnGeocodeSearchListener(OnGeocodeSearchListener listener) {
        this.listener = listener;
    }

    public void getFromLocationAsyn(final RegeocodeQuery query) {
        PlatformPlaces.near(context, query.getPoint(), query.getRadius(), places -> {
            if (listener == null) return;
            if (places == null) {
                listener.onRegeocodeSearched(new RegeocodeResult(new RegeocodeAddress(new ArrayList<PoiItem>())), PlatformPlaces.FAILED);
            } else {
                listener.onRegeocodeSearched(new RegeocodeResult(new RegeocodeAddress(places)), PlatformPlaces.SUCCESS);
            }
        });
    }
}
