package app.crypto;

import android.os.IInterface;

import com.google.android.gms.maps.model.LatLng;

/**
 * Handle to a marker held in another process; each method is one Binder call.
 */
public interface IMarkerDelegate extends IInterface
{
  void remove();

  String getId();

  void setPosition(LatLng position);

  LatLng getPosition();

  boolean equalsDelegate(IMarkerDelegate delegate);

  int getHashCode();

}
