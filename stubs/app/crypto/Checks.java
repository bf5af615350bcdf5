package app.crypto;

/**
 * Stand-in for the Play-services argument checks (Preconditions role).
 */
public final class Checks {

    public static <T> T notNull(T value, String message) {
        if (value == null) {
            throw new NullPointerException(message);
        }
        return value;
    }
}
