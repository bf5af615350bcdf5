/*
 * Client-side Binder proxy for a remote marker: each method fills a parcel from obtain() and sends
 * a fixed transaction code, and two-way calls read the reply before recycling it.
 */
package app.crypto;

import android.os.IBinder;
import android.os.Parcel;

import com.google.android.gms.maps.model.LatLng;

public final class MarkerDelegateProxy extends RemoteProxy implements IMarkerDelegate {
    MarkerDelegateProxy(IBinder iBinder) {
        super(iBinder, "com.google.android.gms.maps.model.internal.IMarkerDelegate");
    }

    @Override
    public final LatLng getPosition() {
        // Code 4 returns the position, read with the LatLng creator.
        Parcel transact = transact(4, obtain());
        LatLng latLng = ParcelHelper.readParcelable(transact, LatLng.CREATOR);
        transact.recycle();
        return latLng;
    }

    @Override
    public final boolean equalsDelegate(IMarkerDelegate delegate) {
        Parcel obtain = obtain();
        // The other delegate travels as a binder reference under code 16.
        ParcelHelper.writeStrongInterface(obtain, delegate);
        Parcel transact = transact(16, obtain);
        boolean readBoolean = ParcelHelper.readBoolean(transact);
        transact.recycle();
        return readBoolean;
    }

    @Override
    public final int getHashCode() {
        Parcel transact = transact(17, obtain());
        int readInt = transact.readInt();
        transact.recycle();
        return readInt;
    }

    @Override
    public final void setPosition(LatLng latLng) {
        Parcel obtain = obtain();
        // The position is written as a parcelable and sent one-way under code 3, so no reply is
        // read.
        ParcelHelper.writeParcelable(obtain, latLng);
        transactOneway(3, obtain);
    }

    @Override
    public final void remove() {
        transactOneway(1, obtain());
    }

    @Override
    public final String getId() {
        // Code 2 returns the id as a string.
        Parcel transact = transact(2, obtain());
        String readString = transact.readString();
        transact.recycle();
        return readString;
    }
}
