package app.crypto;

import java.util.HashMap;

/**
 * Stand-in for the Wear data map (DataMap role): a data item's typed values by key. A key that is
 * missing, or holds another type, reads as 0 or null. The first commit's protobuf switch map of
 * this name (src/main/java/app/crypto/ValueMap.java) stays out of the build.
 */
public final class ValueMap {

    public final HashMap<String, Object> map = new HashMap<>();

    public long getLong(String key) {
        Object value = map.get(key);
        return value instanceof Long ? (Long) value : 0L;
    }

    public int getInt(String key) {
        Object value = map.get(key);
        return value instanceof Integer ? (Integer) value : 0;
    }

    public double getDouble(String key) {
        Object value = map.get(key);
        return value instanceof Double ? (Double) value : 0d;
    }

    public String getString(String key) {
        Object value = map.get(key);
        return value instanceof String ? (String) value : null;
    }
}
