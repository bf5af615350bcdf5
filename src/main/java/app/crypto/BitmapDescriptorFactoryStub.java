/*
 * Resolves an IBinder to an IBitmapDescriptorFactoryDelegate: a null binder gives null, a
 * same-process object registered under the interface descriptor is returned as is, and any other
 * binder gets a BitmapDescriptorFactoryProxy.
 */
package app.crypto;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;

public abstract class BitmapDescriptorFactoryStub extends RemoteStub implements IBitmapDescriptorFactoryDelegate {
    public static IBitmapDescriptorFactoryDelegate asInterface(IBinder iBinder) {
        if (iBinder == null) {
            return null;
        }
        IInterface queryLocalInterface = iBinder.queryLocalInterface("com.google.android.gms.maps.model.internal.IBitmapDescriptorFactoryDelegate");
        if (queryLocalInterface instanceof IBitmapDescriptorFactoryDelegate) {
            return (IBitmapDescriptorFactoryDelegate) queryLocalInterface;
        }
        return new BitmapDescriptorFactoryProxy(iBinder);
    }

    @Override
    public boolean onTransact(int i, Parcel parcel, Parcel parcel2, int i2) {
        // Every incoming transaction throws, so this stub cannot answer remote calls.
        throw new NoSuchMethodError();
    }
}
