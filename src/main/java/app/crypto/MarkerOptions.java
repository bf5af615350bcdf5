/*
 * Holds marker settings and writes them to a parcel as tagged fields with ids 2 to 15. CREATOR is
 * a MarkerOptionsCreator, and the package-private constructor accepts the icon as a raw binder
 * rather than a BitmapDescriptor.
 */
package app.crypto;

import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.maps.model.LatLng;

public final class MarkerOptions extends ParcelableBase
{
  public MarkerOptions()
  {

  }

  /**
   * The icon arrives as a raw binder and is rewrapped as a BitmapDescriptor; a null binder leaves
   * icon null.
   */
  MarkerOptions(LatLng position, String title, String snippet, IBinder icon,
          float anchorU, float anchorV, boolean draggable, boolean visible,
          boolean flat, float rotation, float infoWindowAnchorU, float infoWindowAnchorV,
          float alpha, float zIndex)
  {
    this.position = position;
    this.title = title;
    this.snippet = snippet;
    this.icon = icon == null ? null : new BitmapDescriptor(IObjectWrapper.Stub.asInterface(icon));
    this.anchorU = anchorU;
    this.anchorV = anchorV;
    this.draggable = draggable;
    this.visible = visible;
    this.flat = flat;
    this.rotation = rotation;
    this.infoWindowAnchorU = infoWindowAnchorU;
    this.infoWindowAnchorV = infoWindowAnchorV;
    this.alpha = alpha;
    this.zIndex = zIndex;
  }

  /**
   * Android uses this static CREATOR to rebuild instances from a Parcel.
   */
  public static final Parcelable.Creator<MarkerOptions> CREATOR = new MarkerOptionsCreator();

  @Override
  public final void writeToParcel(Parcel dest, int flags) {
      IBinder iBinder;
      // The value returned by beginHeader must be passed to finishHeader once all fields are
      // written.
      int beginHeader = ParcelWriter.beginHeader(dest);
      ParcelWriter.writeParcelable(dest, 2, this.position, flags, false);
      ParcelWriter.writeString(dest, 3, this.title, false);
      ParcelWriter.writeString(dest, 4, this.snippet, false);
      // Only the icon's binder is written; a null icon writes a null binder under field 5,
      // matching the null check in the constructor.
      if (this.icon == null) {
          iBinder = null;
      } else {
          iBinder = this.icon.wrapper.asBinder();
      }
      ParcelWriter.writeBinder(dest, 5, iBinder, false);
      ParcelWriter.writeFloat(dest, 6, this.anchorU);
      ParcelWriter.writeFloat(dest, 7, this.anchorV);
      ParcelWriter.writeBoolean(dest, 8, this.draggable);
      ParcelWriter.writeBoolean(dest, 9, this.visible);
      ParcelWriter.writeBoolean(dest, 10, this.flat);
      ParcelWriter.writeFloat(dest, 11, this.rotation);
      ParcelWriter.writeFloat(dest, 12, this.infoWindowAnchorU);
      ParcelWriter.writeFloat(dest, 13, this.infoWindowAnchorV);
      ParcelWriter.writeFloat(dest, 14, this.alpha);
      ParcelWriter.writeFloat(dest, 15, this.zIndex);
      ParcelWriter.finishHeader(dest, beginHeader);

  }
  /**
   * Public fields can be set directly; the private ones keep their defaults unless the constructor
   * sets them.
   */
  public LatLng position;
  public String title;
  private String snippet;
  public BitmapDescriptor icon;

  private float anchorU = 0.5f;
  private float anchorV = 1.0f;
  public boolean draggable;
  public boolean visible = true;
  private boolean flat = false;
  private float rotation = 0;
  private float infoWindowAnchorU = 0.5f;
  private float infoWindowAnchorV = 0.0f;
  private float alpha = 1.0f;

  private float zIndex = 0;
}
