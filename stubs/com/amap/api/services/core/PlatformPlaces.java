/*
 * Stand-in for the AMap search SDK (a map search server that can't be had): the stand-in searches
 * answer from the platform android.location.Geocoder, which the host provides. The answer comes
 * on the main thread: the places found (an empty list when there are none), or null when the
 * Geocoder is absent or fails.
 */
package com.amap.api.services.core;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public final class PlatformPlaces {
    /** The SDK's success code. */
    public static final int SUCCESS = 1000;
    /** Any other code is a failure to the app; this one stands for "search service unavailable". */
    public static final int FAILED = 1900;

    public interface Answer {
        void places(List<PoiItem> places);
    }

    private PlatformPlaces() {
    }

    /** Places within radius metres of point. */
    public static void near(Context context, LatLonPoint point, float radius, Answer answer) {
        lookup(context, point, null, 20, found -> {
            if (found == null) {
                answer.places(null);
                return;
            }
            List<PoiItem> near = new ArrayList<>();
            float[] distance = new float[1];
            for (PoiItem item : found) {
                LatLonPoint at = item.getLatLonPoint();
                Location.distanceBetween(point.getLatitude(), point.getLongitude(), at.getLatitude(), at.getLongitude(), distance);
                if (distance[0] <= radius) near.add(item);
            }
            answer.places(near);
        });
    }

    /** Places matching a name, at most max of them. */
    public static void named(Context context, String name, int max, Answer answer) {
        lookup(context, null, name, max, answer);
    }

    private static void lookup(Context context, LatLonPoint point, String name, int max, Answer answer) {
        Handler main = new Handler(Looper.getMainLooper());
        if (!Geocoder.isPresent()) {
            main.post(() -> answer.places(null));
            return;
        }
        Geocoder geocoder = new Geocoder(context);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            Geocoder.GeocodeListener listener = new Geocoder.GeocodeListener() {
                @Override
                public void onGeocode(List<Address> addresses) {
                    main.post(() -> answer.places(convert(addresses, point)));
                }

                @Override
                public void onError(String message) {
                    main.post(() -> answer.places(null));
                }
            };
            if (name == null) geocoder.getFromLocation(point.getLatitude(), point.getLongitude(), max, listener);
            else geocoder.getFromLocationName(name, max, listener);
            return;
        }
        List<PoiItem> found;
        try {
            found = convert(name == null ? geocoder.getFromLocation(point.getLatitude(), point.getLongitude(), max)
                    : geocoder.getFromLocationName(name, max), point);
        } catch (IOException e) {
            found = null;
        }
        List<PoiItem> places = found;
        main.post(() -> answer.places(places));
    }

    private static List<PoiItem> convert(List<Address> addresses, LatLonPoint fallback) {
        List<PoiItem> items = new ArrayList<>();
        if (addresses == null) return items;
        for (Address a : addresses) {
            LatLonPoint at = a.hasLatitude() && a.hasLongitude() ? new LatLonPoint(a.getLatitude(), a.getLongitude()) : fallback;
            if (at == null) continue;
            String line = a.getMaxAddressLineIndex() >= 0 ? a.getAddressLine(0) : "";
            String title = a.getFeatureName() != null ? a.getFeatureName() : line;
            items.add(new PoiItem(String.valueOf(items.size()), at, title, line));
        }
        return items;
    }
}
