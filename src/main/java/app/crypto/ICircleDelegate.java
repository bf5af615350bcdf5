/*
 * Binder interface for a remote circle: removal, plus equality and hash computed by the remote
 * side.
 */
package app.crypto;

import android.os.IInterface;
import android.os.RemoteException;

public interface ICircleDelegate extends IInterface {

    boolean equalsDelegate(ICircleDelegate iCircleDelegate) throws RemoteException;

     int getHashCode() throws RemoteException;

     void remove() throws RemoteException;
}
