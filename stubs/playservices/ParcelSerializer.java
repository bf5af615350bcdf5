package playservices;

import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Play services' parcelable serializer (SafeParcelableSerializer role): a result is
 * carried in an intent as the bytes of its parcel, a list of results as a list of such byte
 * arrays.
 */
public final class ParcelSerializer {

    private ParcelSerializer() {
    }

    public static <T> T fromBytes(byte[] bytes, Parcelable.Creator<T> creator) {
        Parcel parcel = Parcel.obtain();
        try {
            parcel.unmarshall(bytes, 0, bytes.length);
            parcel.setDataPosition(0);
            return creator.createFromParcel(parcel);
        } finally {
            parcel.recycle();
        }
    }

    /** The results kept under name in intent, or null if it has none. */
    public static <T> List<T> listFromIntent(Intent intent, String name, Parcelable.Creator<T> creator) {
        @SuppressWarnings("unchecked")
        ArrayList<byte[]> list = (ArrayList<byte[]>) intent.getSerializableExtra(name);
        if (list == null) {
            return null;
        }
        List<T> results = new ArrayList<>(list.size());
        for (byte[] bytes : list) {
            results.add(fromBytes(bytes, creator));
        }
        return results;
    }
}
