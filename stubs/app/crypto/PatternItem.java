package app.crypto;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Stand-in for the maps library's PatternItem: one element of a stroke pattern (dash, dot or
 * gap, with a length in pixels; a dot has none). Written as its type and length.
 */
public final class PatternItem extends ParcelableBase {

    public static final int DASH = 0;
    public static final int DOT = 1;
    public static final int GAP = 2;

    public final int type;
    public final float length;

    public PatternItem(int type, float length) {
        this.type = type;
        this.length = length;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(type);
        dest.writeFloat(length);
    }

    public static final Parcelable.Creator<PatternItem> CREATOR = new Parcelable.Creator<PatternItem>() {
        @Override
        public PatternItem createFromParcel(Parcel source) {
            int type = source.readInt();
            return new PatternItem(type, source.readFloat());
        }

        @Override
        public PatternItem[] newArray(int size) {
            return new PatternItem[size];
        }
    };
}
