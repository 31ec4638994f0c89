/*
 * Stand-in for the AMap 2D map SDK (a map renderer, not served): keeps the markers, the camera and
 * the my-location state the app sets, and draws nothing. With my-location enabled it activates the
 * app's LocationSource (again on each resume); a fix handed back moves the camera there.
 */
package com.amap.api.maps2d;

import android.location.Location;

import com.amap.api.maps2d.model.CameraPosition;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.amap.api.maps2d.model.MyLocationStyle;

import java.util.ArrayList;
import java.util.List;

public class AMap {
    public interface OnMyLocationChangeListener {
        void onMyLocationChange(Location location);
    }

    private final UiSettings uiSettings = new UiSettings();
    private final List<Marker> markers = new ArrayList<>();
    private CameraPosition camera = new CameraPosition(new LatLng(0, 0), 10f, 0f, 0f);
    private LocationSource locationSource;
    private MyLocationStyle myLocationStyle;
    private OnMyLocationChangeListener myLocationChangeListener;
    private boolean myLocationEnabled;
    private boolean active;

    private final LocationSource.OnLocationChangedListener fixes = new LocationSource.OnLocationChangedListener() {
        @Override
        public void onLocationChanged(Location location) {
            camera = new CameraPosition(new LatLng(location.getLatitude(), location.getLongitude()),
                    camera.zoom, camera.tilt, camera.bearing);
            if (myLocationChangeListener != null) myLocationChangeListener.onMyLocationChange(location);
        }
    };

    AMap() {
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public void setLocationSource(LocationSource locationSource) {
        deactivate();
        this.locationSource = locationSource;
        activate();
    }

    public boolean isMyLocationEnabled() {
        return myLocationEnabled;
    }

    public void setMyLocationEnabled(boolean enabled) {
        myLocationEnabled = enabled;
        if (enabled) activate(); else deactivate();
    }

    public MyLocationStyle getMyLocationStyle() {
        return myLocationStyle;
    }

    public void setMyLocationStyle(MyLocationStyle style) {
        myLocationStyle = style;
    }

    public void setOnMyLocationChangeListener(OnMyLocationChangeListener listener) {
        myLocationChangeListener = listener;
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options);
        markers.add(marker);
        return marker;
    }

    /**
     * Gives a copy of every marker added so far, including hidden ones and any away from the
     * camera, unlike AMap, which returns only the markers shown in the current screen area.
     */
    public List<Marker> getMapScreenMarkers() {
        return new ArrayList<>(markers);
    }

    public void moveCamera(CameraUpdate update) {
        camera = update.applyTo(camera);
    }

    public CameraPosition getCameraPosition() {
        return camera;
    }

    void activate() {
        if (myLocationEnabled && locationSource != null && !active) {
            active = true;
            locationSource.activate(fixes);
        }
    }

    void deactivate() {
        if (active) {
            active = false;
            locationSource.deactivate();
        }
    }
}
