/*
 * Stand-in for the AMap 2D map SDK (a map renderer, not served): a plain view that draws nothing
 * and holds one AMap; its lifecycle calls start and stop the map's my-location source.
 */
package com.amap.api.maps2d;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class MapView extends FrameLayout {
    private final AMap map = new AMap();

    public MapView(Context context) {
        super(context);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AMap getMap() {
        return map;
    }

    public void onCreate(Bundle savedInstanceState) {
    }

    public void onResume() {
        map.activate();
    }

    public void onPause() {
        map.deactivate();
    }

    public void onDestroy() {
        map.deactivate();
    }

    public void onSaveInstanceState(Bundle outState) {
    }
}
