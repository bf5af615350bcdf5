package app.crypto;

import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.maps.model.LatLng;

/**
 * Stand-in for the maps library's MarkerOptions creator: rebuilds a MarkerOptions from the tagged
 * fields 2–15 that MarkerOptions.writeToParcel writes. Missing ids keep MarkerOptions' own
 * defaults; unknown ids are skipped.
 */
public final class MarkerOptionsCreator implements Parcelable.Creator<MarkerOptions> {

    @Override
    public MarkerOptions createFromParcel(Parcel parcel) {
        int end = ParcelReader.readHeader(parcel);
        LatLng position = null;
        String title = null;
        String snippet = null;
        IBinder icon = null;
        float anchorU = 0.5f;
        float anchorV = 1.0f;
        boolean draggable = false;
        boolean visible = true;
        boolean flat = false;
        float rotation = 0f;
        float infoWindowAnchorU = 0.5f;
        float infoWindowAnchorV = 0.0f;
        float alpha = 1.0f;
        float zIndex = 0f;
        while (parcel.dataPosition() < end) {
            int header = parcel.readInt();
            switch (header & 0xFFFF) {
                case 2: position = ParcelReader.readParcelable(parcel, header, LatLng.CREATOR); break;
                case 3: title = ParcelReader.readString(parcel, header); break;
                case 4: snippet = ParcelReader.readString(parcel, header); break;
                case 5: icon = ParcelReader.readBinder(parcel, header); break;
                case 6: anchorU = ParcelReader.readFloat(parcel, header); break;
                case 7: anchorV = ParcelReader.readFloat(parcel, header); break;
                case 8: draggable = ParcelReader.readBoolean(parcel, header); break;
                case 9: visible = ParcelReader.readBoolean(parcel, header); break;
                case 10: flat = ParcelReader.readBoolean(parcel, header); break;
                case 11: rotation = ParcelReader.readFloat(parcel, header); break;
                case 12: infoWindowAnchorU = ParcelReader.readFloat(parcel, header); break;
                case 13: infoWindowAnchorV = ParcelReader.readFloat(parcel, header); break;
                case 14: alpha = ParcelReader.readFloat(parcel, header); break;
                case 15: zIndex = ParcelReader.readFloat(parcel, header); break;
                default: ParcelReader.skipUnknownField(parcel, header); break;
            }
        }
        ParcelReader.checkHeader(parcel, end);
        return new MarkerOptions(position, title, snippet, icon, anchorU, anchorV, draggable, visible,
                flat, rotation, infoWindowAnchorU, infoWindowAnchorV, alpha, zIndex);
    }

    @Override
    public MarkerOptions[] newArray(int size) {
        return new MarkerOptions[size];
    }
}
