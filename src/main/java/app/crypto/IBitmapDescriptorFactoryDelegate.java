/*
 * Binder interface whose single call takes a hue and returns an IObjectWrapper.
 */
package app.crypto;

import android.os.IInterface;

public interface IBitmapDescriptorFactoryDelegate extends IInterface
{
  IObjectWrapper defaultMarker(float hue);
}
