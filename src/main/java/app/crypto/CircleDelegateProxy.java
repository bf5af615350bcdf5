/*
 * Client-side Binder proxy for a remote circle: each method fills a parcel from obtain() and sends
 * a fixed transaction code, 1 for remove, 17 for equality and 18 for the hash.
 */
package app.crypto;

import android.os.IBinder;
import android.os.Parcel;

public final class CircleDelegateProxy extends RemoteProxy implements ICircleDelegate {
    CircleDelegateProxy(IBinder iBinder) {
        super(iBinder, "com.google.android.gms.maps.model.internal.ICircleDelegate");
    }

    @Override
    public final void remove() {
        // No reply parcel is read, so nothing is recycled here.
        transactOneway(1, obtain());
    }

    @Override
    public final int getHashCode() {
        Parcel transact = transact(18, obtain());
        int readInt = transact.readInt();
        transact.recycle();
        return readInt;
    }

    @Override
    public final boolean equalsDelegate(ICircleDelegate iCircleDelegate) {
        Parcel obtain = obtain();
        ParcelHelper.writeStrongInterface(obtain, iCircleDelegate);
        Parcel transact = transact(17, obtain);
        boolean readBoolean = ParcelHelper.readBoolean(transact);
        transact.recycle();
        return readBoolean;
    }
}
