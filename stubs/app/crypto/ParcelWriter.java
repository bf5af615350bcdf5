package app.crypto;

import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * Stand-in for the maps library's tagged-field parcel writer (ParcelReader reads it back).
 *
 * Format: an object is an int header (KIND_OBJECT in the high 16 bits) and an int byte length,
 * then its fields. A field is an int header (kind in the high 16 bits, id in the low 16 bits),
 * an int byte length of the payload (-1 for a written null) and the payload. The lengths let a
 * reader skip ids it does not know.
 */
public final class ParcelWriter {

    static final int KIND_INT = 1;
    static final int KIND_BOOLEAN = 2;
    static final int KIND_FLOAT = 3;
    static final int KIND_DOUBLE = 4;
    static final int KIND_STRING = 5;
    static final int KIND_BINDER = 6;
    static final int KIND_PARCELABLE = 7;
    static final int KIND_LIST = 8;
    static final int KIND_OBJECT = 9;

    private ParcelWriter() {
    }

    /** Starts an object; returns the position its fields start at, for finishHeader. */
    public static int beginHeader(Parcel dest) {
        return beginField(dest, KIND_OBJECT, 0);
    }

    /** Ends the object begun at start by filling in its byte length. */
    public static void finishHeader(Parcel dest, int start) {
        finishField(dest, start);
    }

    public static void writeInt(Parcel dest, int id, int value) {
        fixedField(dest, KIND_INT, id, 4);
        dest.writeInt(value);
    }

    public static void writeBoolean(Parcel dest, int id, boolean value) {
        fixedField(dest, KIND_BOOLEAN, id, 4);
        dest.writeInt(value ? 1 : 0);
    }

    public static void writeFloat(Parcel dest, int id, float value) {
        fixedField(dest, KIND_FLOAT, id, 4);
        dest.writeFloat(value);
    }

    public static void writeDouble(Parcel dest, int id, double value) {
        fixedField(dest, KIND_DOUBLE, id, 8);
        dest.writeDouble(value);
    }

    /** A null value is written as a null field if writeNull is set, else left out. */
    public static void writeString(Parcel dest, int id, String value, boolean writeNull) {
        if (value == null) {
            nullField(dest, KIND_STRING, id, writeNull);
            return;
        }
        int start = beginField(dest, KIND_STRING, id);
        dest.writeString(value);
        finishField(dest, start);
    }

    public static void writeBinder(Parcel dest, int id, IBinder value, boolean writeNull) {
        if (value == null) {
            nullField(dest, KIND_BINDER, id, writeNull);
            return;
        }
        int start = beginField(dest, KIND_BINDER, id);
        dest.writeStrongBinder(value);
        finishField(dest, start);
    }

    public static void writeParcelable(Parcel dest, int id, Parcelable value, int flags, boolean writeNull) {
        if (value == null) {
            nullField(dest, KIND_PARCELABLE, id, writeNull);
            return;
        }
        int start = beginField(dest, KIND_PARCELABLE, id);
        value.writeToParcel(dest, flags);
        finishField(dest, start);
    }

    /** The payload is the element count, then per element 0 for null or 1 and its fields. */
    public static <T extends Parcelable> void writeTypedList(Parcel dest, int id, List<T> value, boolean writeNull) {
        if (value == null) {
            nullField(dest, KIND_LIST, id, writeNull);
            return;
        }
        int start = beginField(dest, KIND_LIST, id);
        dest.writeInt(value.size());
        for (T item : value) {
            if (item == null) {
                dest.writeInt(0);
            } else {
                dest.writeInt(1);
                item.writeToParcel(dest, 0);
            }
        }
        finishField(dest, start);
    }

    static int header(int kind, int id) {
        return (kind << 16) | (id & 0xFFFF);
    }

    private static void fixedField(Parcel dest, int kind, int id, int length) {
        dest.writeInt(header(kind, id));
        dest.writeInt(length);
    }

    private static void nullField(Parcel dest, int kind, int id, boolean writeNull) {
        if (writeNull) {
            fixedField(dest, kind, id, -1);
        }
    }

    private static int beginField(Parcel dest, int kind, int id) {
        dest.writeInt(header(kind, id));
        dest.writeInt(0); // length, filled in by finishField
        return dest.dataPosition();
    }

    private static void finishField(Parcel dest, int start) {
        int end = dest.dataPosition();
        dest.setDataPosition(start - 4);
        dest.writeInt(end - start);
        dest.setDataPosition(end);
    }
}
