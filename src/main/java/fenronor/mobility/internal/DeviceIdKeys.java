package fenronor.mobility.internal;

import android.content.Context;
import android.content.ContextWrapper;

/**
 * Where the device id's settings key is looked up: the context, and the table the key is decoded
 * with. Hidden strings are not decoded in this build: the table is blank.
 */
public final class DeviceIdKeys {
    static final char[] keyTable = {};
    static final int keyWidth = 0;
    static final int keyHeight = 0;
    static final int keyOffset = 0;

    final Context context;

    DeviceIdKeys(ContextWrapper contextWrapper) {
        context = contextWrapper;
    }
}
