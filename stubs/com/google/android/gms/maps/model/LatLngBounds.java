package com.google.android.gms.maps.model;

/**
 * Stand-in for the maps library's LatLngBounds: the box between a south-west and a north-east
 * corner (the box may cross the 180th meridian, then southwest.longitude > northeast.longitude).
 */
public final class LatLngBounds {

    public final LatLng southwest;
    public final LatLng northeast;

    public LatLngBounds(LatLng southwest, LatLng northeast) {
        if (southwest == null || northeast == null) {
            throw new NullPointerException("southwest and northeast are required");
        }
        if (southwest.latitude > northeast.latitude) {
            throw new IllegalArgumentException("southern latitude " + southwest.latitude
                    + " is above northern latitude " + northeast.latitude);
        }
        this.southwest = southwest;
        this.northeast = northeast;
    }
}
