package com.google.android.gms.maps.model;

import android.os.Parcel;
import android.os.Parcelable;

import app.crypto.CameraPositionCreator;
import app.crypto.ParcelableBase;
import app.crypto.ParcelWriter;

/**
 * Stand-in for the maps library's CameraPosition: where the camera looks (target), its zoom,
 * tilt and bearing. Written as the tagged fields 2–5 that CameraPositionCreator reads.
 */
public final class CameraPosition extends ParcelableBase {

    public final LatLng target;
    public final float zoom;
    public final float tilt;
    public final float bearing;

    public CameraPosition(LatLng target, float zoom, float tilt, float bearing) {
        this.target = target;
        this.zoom = zoom;
        this.tilt = tilt;
        this.bearing = bearing;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        int start = ParcelWriter.beginHeader(dest);
        ParcelWriter.writeParcelable(dest, 2, target, flags, false);
        ParcelWriter.writeFloat(dest, 3, zoom);
        ParcelWriter.writeFloat(dest, 4, tilt);
        ParcelWriter.writeFloat(dest, 5, bearing);
        ParcelWriter.finishHeader(dest, start);
    }

    @SuppressWarnings("unchecked")
    public static final Parcelable.Creator<CameraPosition> CREATOR = new CameraPositionCreator();
}
