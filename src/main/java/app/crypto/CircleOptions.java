/*
 * Holds the settings of a circle and writes them as tagged fields with ids 2 to 10, which
 * CircleOptionsCreator reads back through the package-private constructor.
 */
package app.crypto;

import android.graphics.Color;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.maps.model.LatLng;

import java.util.List;

public final class CircleOptions extends ParcelableBase
{

  private List<PatternItem> strokePattern = null;
  private float zIndex = 0;
  private boolean visible = true;
  private boolean clickable = false;


  /**
   * Android looks up this static CREATOR to rebuild instances from a Parcel.
   */
  public static final Parcelable.Creator<CircleOptions> CREATOR = new CircleOptionsCreator();

  public CircleOptions()
  {

  }

  /**
   * Used by CircleOptionsCreator; the pattern list reference is stored as passed.
   */
  CircleOptions(LatLng center, double radius, float strokeWidth, int strokeColor,
          int fillColor, float zIndex, boolean visible, boolean clickable,
          List<PatternItem> strokePattern)
  {
    this.center = center;
    this.radius = radius;
    this.strokeWidth = strokeWidth;
    this.strokeColor = strokeColor;
    this.fillColor = fillColor;
    this.zIndex = zIndex;
    this.visible = visible;
    this.clickable = clickable;
    this.strokePattern = strokePattern;
  }

  @Override
  public final void writeToParcel(Parcel dest, int flags)
  {
    // The value returned by beginHeader must reach finishHeader after the last field is written.
    int beginHeader = ParcelWriter.beginHeader(dest);
    ParcelWriter.writeParcelable(dest, 2, this.center, flags, false);
    ParcelWriter.writeDouble(dest, 3, this.radius);
    ParcelWriter.writeFloat(dest, 4, this.strokeWidth);
    ParcelWriter.writeInt(dest, 5, this.strokeColor);
    ParcelWriter.writeInt(dest, 6, this.fillColor);
    ParcelWriter.writeFloat(dest, 7, this.zIndex);
    ParcelWriter.writeBoolean(dest, 8, this.visible);
    ParcelWriter.writeBoolean(dest, 9, this.clickable);
    ParcelWriter.writeTypedList(dest, 10, this.strokePattern, false);
    ParcelWriter.finishHeader(dest, beginHeader);

  }

  /**
   * Defaults for a fresh instance: fillColor 0 is a fully transparent ARGB color, while
   * strokeColor starts as opaque black.
   */
  public LatLng center = null;
  public double radius = 0;
  public float strokeWidth = 10;
  public int strokeColor = Color.BLACK;
  public int fillColor = 0;

}
