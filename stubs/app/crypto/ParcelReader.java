package app.crypto;

import android.os.BadParcelableException;
import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * Stand-in for the maps library's tagged-field parcel reader: reads what ParcelWriter writes.
 * Each readX takes the field header the caller read and returns the field's value; a field
 * written as null gives null (or the type's zero value).
 */
public final class ParcelReader {

    private ParcelReader() {
    }

    /** Reads an object header; returns the position where the object's fields end. */
    public static int readHeader(Parcel parcel) {
        int header = parcel.readInt();
        if (kind(header) != ParcelWriter.KIND_OBJECT) {
            throw new BadParcelableException("Expected an object header, got 0x" + Integer.toHexString(header));
        }
        int length = parcel.readInt();
        int end = parcel.dataPosition() + length;
        if (length < 0 || end > parcel.dataSize()) {
            throw new BadParcelableException("Object length " + length + " runs past the parcel");
        }
        return end;
    }

    /** Checks that reading the object's fields stopped exactly at its end. */
    public static void checkHeader(Parcel parcel, int end) {
        if (parcel.dataPosition() != end) {
            throw new BadParcelableException("Object fields end at " + parcel.dataPosition() + ", expected " + end);
        }
    }

    public static void skipUnknownField(Parcel parcel, int header) {
        int length = parcel.readInt();
        if (length > 0) {
            parcel.setDataPosition(parcel.dataPosition() + length);
        }
    }

    public static int readInt(Parcel parcel, int header) {
        int start = begin(parcel, header, ParcelWriter.KIND_INT);
        return start < 0 ? 0 : parcel.readInt();
    }

    public static boolean readBoolean(Parcel parcel, int header) {
        int start = begin(parcel, header, ParcelWriter.KIND_BOOLEAN);
        return start >= 0 && parcel.readInt() != 0;
    }

    public static float readFloat(Parcel parcel, int header) {
        int start = begin(parcel, header, ParcelWriter.KIND_FLOAT);
        return start < 0 ? 0f : parcel.readFloat();
    }

    public static double readDouble(Parcel parcel, int header) {
        int start = begin(parcel, header, ParcelWriter.KIND_DOUBLE);
        return start < 0 ? 0d : parcel.readDouble();
    }

    public static String readString(Parcel parcel, int header) {
        int start = begin(parcel, header, ParcelWriter.KIND_STRING);
        if (start < 0) {
            return null;
        }
        String value = parcel.readString();
        end(parcel, start);
        return value;
    }

    public static IBinder readBinder(Parcel parcel, int header) {
        int start = begin(parcel, header, ParcelWriter.KIND_BINDER);
        if (start < 0) {
            return null;
        }
        IBinder value = parcel.readStrongBinder();
        end(parcel, start);
        return value;
    }

    public static <T> T readParcelable(Parcel parcel, int header, Parcelable.Creator<T> creator) {
        int start = begin(parcel, header, ParcelWriter.KIND_PARCELABLE);
        if (start < 0) {
            return null;
        }
        T value = creator.createFromParcel(parcel);
        end(parcel, start);
        return value;
    }

    public static <T> ArrayList<T> readTypedList(Parcel parcel, int header, Parcelable.Creator<T> creator) {
        int start = begin(parcel, header, ParcelWriter.KIND_LIST);
        if (start < 0) {
            return null;
        }
        int count = parcel.readInt();
        ArrayList<T> list = new ArrayList<>(Math.max(count, 0));
        for (int i = 0; i < count; i++) {
            list.add(parcel.readInt() == 0 ? null : creator.createFromParcel(parcel));
        }
        end(parcel, start);
        return list;
    }

    private static int kind(int header) {
        return header >>> 16;
    }

    /**
     * Checks the kind and reads the payload length; returns where the payload starts, or -1 for
     * a field written as null (which has no payload).
     */
    private static int begin(Parcel parcel, int header, int expectedKind) {
        if (kind(header) != expectedKind) {
            throw new BadParcelableException("Field " + (header & 0xFFFF) + " has kind " + kind(header)
                    + ", expected " + expectedKind);
        }
        int length = parcel.readInt();
        if (length < 0) {
            return -1;
        }
        if (parcel.dataPosition() + length > parcel.dataSize()) {
            throw new BadParcelableException("Field " + (header & 0xFFFF) + " runs past the parcel");
        }
        return parcel.dataPosition();
    }

    /** Checks that a variable-length payload was read exactly to its end. */
    private static void end(Parcel parcel, int start) {
        int read = parcel.dataPosition();
        parcel.setDataPosition(start - 4);
        int expected = start + parcel.readInt();
        if (read != expected) {
            throw new BadParcelableException("Field payload read to " + read + ", expected " + expected);
        }
        parcel.setDataPosition(expected);
    }
}
