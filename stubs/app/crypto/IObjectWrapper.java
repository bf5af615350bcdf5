package app.crypto;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

/**
 * Stand-in for the maps library's object wrapper: an object handed across the delegate boundary
 * as a binder. In this process Stub holds the object itself; a binder from elsewhere stays an
 * opaque handle.
 */
public interface IObjectWrapper extends IInterface {

    final class Stub extends Binder implements IObjectWrapper {

        static final String DESCRIPTOR = "com.google.android.gms.dynamic.IObjectWrapper";

        private final Object value;

        public Stub(Object value) {
            this.value = value;
            attachInterface(this, DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        /** The wrapped object, or null if wrapper is null or comes from another process. */
        public static Object unwrap(IObjectWrapper wrapper) {
            if (wrapper == null) {
                return null;
            }
            IBinder binder = wrapper.asBinder();
            return binder instanceof Stub ? ((Stub) binder).value : null;
        }

        public static IObjectWrapper asInterface(final IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            if (local instanceof IObjectWrapper) {
                return (IObjectWrapper) local;
            }
            return new IObjectWrapper() {
                @Override
                public IBinder asBinder() {
                    return binder;
                }
            };
        }
    }
}
