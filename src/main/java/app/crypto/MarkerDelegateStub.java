/*
 * Resolves an IBinder to an IMarkerDelegate: null stays null, a local object registered under the
 * marker descriptor is reused, and other binders get a MarkerDelegateProxy.
 */
package app.crypto;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;

public abstract class MarkerDelegateStub extends RemoteStub implements IMarkerDelegate {
    public static IMarkerDelegate asInterface(IBinder iBinder) {
        if (iBinder == null) {
            return null;
        }
        IInterface queryLocalInterface = iBinder.queryLocalInterface("com.google.android.gms.maps.model.internal.IMarkerDelegate");
        if (queryLocalInterface instanceof IMarkerDelegate) {
            return (IMarkerDelegate) queryLocalInterface;
        }
        return new MarkerDelegateProxy(iBinder);
    }

    @Override
    public boolean onTransact(int i, Parcel parcel, Parcel parcel2, int i2) {
        // Each incoming transaction throws, so the stub never serves calls.
        throw new NoSuchMethodError();
    }
}
