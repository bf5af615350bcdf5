/*
 * Rebuilds a CameraPosition from a parcel of tagged fields: it loops from the header up to the end
 * offset, dispatches on each field id, skips ids it does not know, and then builds the object from
 * what it read.
 */
package app.crypto;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

public final class CameraPositionCreator implements Parcelable.Creator
{
  @Override
  public final Object createFromParcel(Parcel parcel) {
      int end = ParcelReader.readHeader(parcel);
      LatLng latLng = null;
      // Fields missing from the parcel keep these values, and latLng stays null.
      float zoom = 0.0f;
      float tilt = 0.0f;
      float bearing = 0.0f;
      while (parcel.dataPosition() < end) {
          int readInt = parcel.readInt();
          // Only the low 16 bits select the field, so a header of 0x00040003 gives id 3; the whole
          // header is still passed to the reader.
          switch (65535 & readInt) {
              case 2:
                  latLng = ParcelReader.readParcelable(parcel, readInt, LatLng.CREATOR);
                  break;
              case 3:
                  zoom = ParcelReader.readFloat(parcel, readInt);
                  break;
              case 4:
                  tilt = ParcelReader.readFloat(parcel, readInt);
                  break;
              case 5:
                  bearing = ParcelReader.readFloat(parcel, readInt);
                  break;
              default:
                  ParcelReader.skipUnknownField(parcel, readInt);
                  break;
          }
      }
      ParcelReader.checkHeader(parcel, end);
      return new CameraPosition(latLng, zoom, tilt, bearing);
  }

    @Override
    public final Object[] newArray(int i) {
        return new CameraPosition[i];
    }
}
