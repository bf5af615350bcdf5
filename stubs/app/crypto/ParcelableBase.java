package app.crypto;

import android.os.Parcelable;

/**
 * Stand-in for the maps library's parcelable base class: a Parcelable with no file descriptors,
 * so subclasses only write their fields.
 */
public abstract class ParcelableBase implements Parcelable {

    @Override
    public int describeContents() {
        return 0;
    }
}
