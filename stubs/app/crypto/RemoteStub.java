package app.crypto;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

/**
 * Stand-in for the maps library's Binder base of in-process delegates. A subclass attaches its
 * interface descriptor (attachInterface) so queryLocalInterface finds it.
 */
public abstract class RemoteStub extends Binder implements IInterface {

    @Override
    public IBinder asBinder() {
        return this;
    }
}
