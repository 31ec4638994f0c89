/*
 * Stand-in for the AMap 2D map SDK (a map renderer, not served): an icon handed to the map, which
 * draws nothing.
 */
package com.amap.api.maps2d.model;

public final class BitmapDescriptor {
    BitmapDescriptor() {
    }
}
