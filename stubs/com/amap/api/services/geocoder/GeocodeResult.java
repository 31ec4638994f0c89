/*
 * Stand-in for the AMap search SDK (a map search server that can't be had): the forward-geocode
 * answer type of the listener; the app asks no forward question, so none is made.
 */
package com.amap.api.services.geocoder;

public class GeocodeResult {
    private GeocodeResult() {
    }
}
