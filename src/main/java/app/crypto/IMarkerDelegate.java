/*
 * Binder interface for a remote marker that covers removal, its id, getting and setting its
 * position, and equality and hash computed remotely; every call may throw RemoteException.
 */
package app.crypto;

import android.os.IInterface;
import android.os.RemoteException;

import com.google.android.gms.maps.model.LatLng;

public interface IMarkerDelegate extends IInterface
{
  void remove() throws RemoteException;

  String getId() throws RemoteException;

  void setPosition(LatLng position) throws RemoteException;

  LatLng getPosition() throws RemoteException;

  boolean equalsDelegate(IMarkerDelegate delegate) throws RemoteException;

  int getHashCode() throws RemoteException;

}
