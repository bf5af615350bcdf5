/*
 * Models a latitude/longitude rectangle through two public corner points, tests whether a point
 * lies inside it and renders the corners as text. min and max start null and must be set before
 * contains or toString is called.
 */
package fenronor.mobility.internal;

import fenronor.pd.service.api.common.Point;

/**
 * Bounding box spanned by a minimum and a maximum point.
 */
public final class BoundingBox {

    public Point min = null;
    public Point max = null;

    public BoundingBox() {
    }

    @Override
    public final String toString() {
        return min.getLat()+decodeLabel(new int[]{1392465314, -527787216}).intern()+min.getLon()+decodeLabel(new int[]{2114174302, 1410028070}).intern()+max.getLat()+decodeLabel(new int[]{1392465314, -527787216}).intern()+max.getLon();
    }

    /**
     * All four bounds are inclusive. With min (10, 20) and max (12, 25), point (12, 20) is inside,
     * but (12.1, 20) fails the latitude test before longitude is checked.
     */
    public final boolean contains(Point point) {
        if (point.getLat() < min.getLat() || point.getLat() > max.getLat()) {
            return false;
        } else if (point.getLon() < min.getLon() || point.getLon() > max.getLon()) {
            return false;
        } else {
            return true;
        }
    }

    private static int[] cipherKey = new int[]{};

    // Decrypts one block of two words and returns its first character.
    private static String decodeLabel(int[] labelWords) {
        char[] key = new char[4];
        char[] labelChars = new char[4];
        int[] workKey = cipherKey.clone();
        for (int k = 0; k < 2; k += 2) {
            // Each 32-bit word is split into its high and low 16-bit halves, which gives the four
            // chars of the block.
            key[0] =    (char) (labelWords[0] >>> 16);
            key[1] =    (char) (labelWords[0]);
            key[2] =    (char) (labelWords[1] >>> 16);
            key[3] =    (char) (labelWords[1]);
            BlowfishCipher.decryptBlock(key, workKey);
            labelChars[0] = key[0];
            labelChars[1] = key[1];
            labelChars[2] = key[2];
            labelChars[3] = key[3];
        }
        return new String(labelChars, 0, 1);
    }
}
