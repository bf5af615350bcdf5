/*
 * Reads CircleOptions back from a parcel written by CircleOptions.writeToParcel. It loops over
 * tagged fields until the end offset from readHeader. Each known field id from 2 to 10 is stored
 * into a running value whose name ends in 2, and other ids are skipped. At the end those running
 * values go to the CircleOptions constructor.
 */
package app.crypto;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.maps.model.LatLng;

import java.util.List;

public final class CircleOptionsCreator implements Parcelable.Creator
{
  @Override
  public final Object createFromParcel(Parcel parcel) {
      // Scratch copies for one loop pass: each case fills all nine, taking the freshly read value
      // for its own field and the running value for the rest.
      List<PatternItem> strokePattern;
        LatLng center;
        boolean visible;
        boolean clickable;
        int fillColor;
        int strokeColor;
        float zIndex;
        float strokeWidth;
        double radius;
        int end = ParcelReader.readHeader(parcel);
        // Running values start at zero, false or null rather than at the CircleOptions defaults,
        // so a parcel with no field 8 yields visible false and one with no field 4 yields
        // strokeWidth 0, not 10.
        LatLng center2 = null;
        double radius2 = 0.0d;
        float strokeWidth2 = 0.0f;
        int strokeColor2 = 0;
        int fillColor2 = 0;
        float zIndex2 = 0.0f;
        boolean visible2 = false;
        boolean clickable2 = false;
        List<PatternItem> strokePattern2 = null;
        // The loop stops once the data position reaches end; an empty field list builds a circle
        // from the starting values.
        while (parcel.dataPosition() < end) {
            int readInt = parcel.readInt();
            // The field id is the low 16 bits of the header, so a header of 0x00080009 selects
            // case 9; the whole header still goes to the reader.
            switch (65535 & readInt) {
                case 2:
                    // Field 2 is the center, read with the LatLng creator.
                    center = ParcelReader.readParcelable(parcel, readInt, LatLng.CREATOR);
                    strokePattern = strokePattern2;
                    radius = radius2;
                    visible = visible2;
                    clickable = clickable2;
                    fillColor = fillColor2;
                    strokeColor = strokeColor2;
                    zIndex = zIndex2;
                    strokeWidth = strokeWidth2;
                    break;
                case 3:
                    radius = ParcelReader.readDouble(parcel, readInt);
                    center = center2;
                    strokePattern = strokePattern2;
                    visible = visible2;
                    clickable = clickable2;
                    fillColor = fillColor2;
                    strokeColor = strokeColor2;
                    zIndex = zIndex2;
                    strokeWidth = strokeWidth2;
                    break;
                case 4:
                    strokeWidth = ParcelReader.readFloat(parcel, readInt);
                    center = center2;
                    radius = radius2;
                    strokePattern = strokePattern2;
                    visible = visible2;
                    clickable = clickable2;
                    fillColor = fillColor2;
                    strokeColor = strokeColor2;
                    zIndex = zIndex2;
                    break;
                case 5:
                    strokeColor = ParcelReader.readInt(parcel, readInt);
                    center = center2;
                    radius = radius2;
                    strokePattern = strokePattern2;
                    visible = visible2;
                    clickable = clickable2;
                    fillColor = fillColor2;
                    zIndex = zIndex2;
                    strokeWidth = strokeWidth2;
                    break;
                case 6:
                    fillColor = ParcelReader.readInt(parcel, readInt);
                    center = center2;
                    radius = radius2;
                    strokePattern = strokePattern2;
                    visible = visible2;
                    clickable = clickable2;
                    strokeColor = strokeColor2;
                    zIndex = zIndex2;
                    strokeWidth = strokeWidth2;
                    break;
                case 7:
                    zIndex = ParcelReader.readFloat(parcel, readInt);
                    center = center2;
                    radius = radius2;
                    strokePattern = strokePattern2;
                    visible = visible2;
                    clickable = clickable2;
                    fillColor = fillColor2;
                    strokeColor = strokeColor2;
                    strokeWidth = strokeWidth2;
                    break;
                case 8:
                    visible = ParcelReader.readBoolean(parcel, readInt);
                    center = center2;
                    radius = radius2;
                    strokePattern = strokePattern2;
                    clickable = clickable2;
                    fillColor = fillColor2;
                    strokeColor = strokeColor2;
                    zIndex = zIndex2;
                    strokeWidth = strokeWidth2;
                    break;
                case 9:
                    clickable = ParcelReader.readBoolean(parcel, readInt);
                    center = center2;
                    radius = radius2;
                    strokePattern = strokePattern2;
                    visible = visible2;
                    fillColor = fillColor2;
                    strokeColor = strokeColor2;
                    zIndex = zIndex2;
                    strokeWidth = strokeWidth2;
                    break;
                case 10:
                    // Field 10 is the stroke pattern, read as a list of PatternItem.
                    strokePattern = ParcelReader.readTypedList(parcel, readInt, PatternItem.CREATOR);
                    center = center2;
                    radius = radius2;
                    visible = visible2;
                    clickable = clickable2;
                    fillColor = fillColor2;
                    strokeColor = strokeColor2;
                    zIndex = zIndex2;
                    strokeWidth = strokeWidth2;
                    break;
                default:
                    // An unknown id is skipped and every scratch copy takes its running value, so
                    // nothing changes.
                    ParcelReader.skipUnknownField(parcel, readInt);
                    center = center2;
                    radius = radius2;
                    strokePattern = strokePattern2;
                    visible = visible2;
                    clickable = clickable2;
                    fillColor = fillColor2;
                    strokeColor = strokeColor2;
                    zIndex = zIndex2;
                    strokeWidth = strokeWidth2;
                    break;
            }
            // Copying every scratch value back means each pass changes only the field just read;
            // for example, reading radius 50.0 in case 3 leaves center2 as it was and sets radius2
            // to 50.0. A field that appears twice keeps the later value.
            strokeWidth2 = strokeWidth;
            zIndex2 = zIndex;
            strokeColor2 = strokeColor;
            fillColor2 = fillColor;
            clickable2 = clickable;
            visible2 = visible;
            strokePattern2 = strokePattern;
            radius2 = radius;
            center2 = center;
        }
        // checkHeader is given end only after the loop has read up to it.
        ParcelReader.checkHeader(parcel, end);
        // The argument order matches the CircleOptions constructor: center, radius, width, stroke
        // and fill colors, zIndex, visible, clickable, pattern.
        return new CircleOptions(center2, radius2, strokeWidth2, strokeColor2, fillColor2, zIndex2, visible2, clickable2, strokePattern2);
    }

    @Override
    public final Object[] newArray(int i) {
        // Sized for the Parcelable array contract; elements start null.
        return new CircleOptions[i];
    }
}
