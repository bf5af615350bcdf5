/*
 * Resolves an IBinder to an ICircleDelegate, returning null for null, the local object when one is
 * registered under the circle descriptor, and otherwise a new CircleDelegateProxy.
 */
package app.crypto;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;

public abstract class CircleDelegateStub extends RemoteStub implements ICircleDelegate {
    public static ICircleDelegate asInterface(IBinder iBinder) {
        if (iBinder == null) {
            return null;
        }
        IInterface queryLocalInterface = iBinder.queryLocalInterface("com.google.android.gms.maps.model.internal.ICircleDelegate");
        if (queryLocalInterface instanceof ICircleDelegate) {
            return (ICircleDelegate) queryLocalInterface;
        }
        return new CircleDelegateProxy(iBinder);
    }

    @Override
    public boolean onTransact(int i, Parcel parcel, Parcel parcel2, int i2) {
        // Incoming transactions are never handled; each one throws.
        throw new NoSuchMethodError();
    }
}
