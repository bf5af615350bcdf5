/*
 * Sends the bitmap descriptor factory call across Binder: defaultMarker writes the hue into a
 * parcel from obtain(), runs transaction code 5 through transact, and reads the reply as a strong
 * binder that IObjectWrapper.Stub wraps.
 */
package app.crypto;

import android.os.IBinder;
import android.os.Parcel;

public final class BitmapDescriptorFactoryProxy extends RemoteProxy implements IBitmapDescriptorFactoryDelegate {
    BitmapDescriptorFactoryProxy(IBinder iBinder) {
        super(iBinder, "com.google.android.gms.maps.model.internal.IBitmapDescriptorFactoryDelegate");
    }

    @Override
    public final IObjectWrapper defaultMarker(float hue) {
        Parcel obtain = obtain();
        obtain.writeFloat(hue);
        Parcel transact = transact(5, obtain);
        IObjectWrapper asInterface = IObjectWrapper.Stub.asInterface(transact.readStrongBinder());
        transact.recycle();
        return asInterface;
    }
}
