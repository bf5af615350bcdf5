/*
 * Keeps a process-wide map from name to accumulated score. `selectBest` scores each `ApSignal` as
 * its level plus 100 plus any stored score, saves that new score, and returns the top signal.
 * `encode` turns the map into a URL-encoded string and a plain string, and `load` rebuilds the map
 * from text in that form. `getInstance` creates the single instance lazily on first call.
 */
package fenronor.mobility.internal;

import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public final class VisitCounter {
    private static int[] keyWords = new int[]{};
    private static VisitCounter instance;
    public HashMap counts;

    private VisitCounter() {
        this.counts = new HashMap();
    }

    public static VisitCounter getInstance() {
        if (instance == null) {
            instance = new VisitCounter();
        }
        return instance;
    }

    /**
     * Each entry becomes key, separator, value, terminator, in HashMap iteration order. The
     * encoded form URL-encodes only the keys. An empty map gives two empty strings.
     */
    public final EncodedPair encode() {
        StringBuffer buffer = new StringBuffer();
        StringBuffer buffer_encoded = new StringBuffer();
        Iterator it = this.counts.keySet().iterator();

        while (it.hasNext()) {
            String key = (String) it.next();
            int value = ((Integer) this.counts.get(key)).intValue();
            String encodedKey = URLEncoder.encode(key);
            buffer_encoded.append(new StringBuilder().append(encodedKey).append(new StringBuilder().append
                    (decryptString(new int[]{ 55907088, 361747302 }, 1).intern()).append
                        (value).toString()).append(decryptString(new int[]{ -425716814, -551769865
            }, 1).intern()).toString());
            buffer.append(new StringBuilder().append(key).append(new StringBuilder().append(decryptString(new int[]{
                    55907088, 361747302 }, 1).intern()).append(value).toString()).append(decryptString(new int[
                    ]{ -425716814, -551769865 }, 1).intern()).toString());
        }
        return new EncodedPair(buffer_encoded.toString(), buffer.toString());
    }

    /**
     * Replaces the whole map. `split` treats its argument as a regular expression. Pieces that do
     * not split into exactly two parts are dropped; a non-numeric value makes `Integer.valueOf`
     * throw.
     */
    public final void load(String count) {
        this.counts = new HashMap();
        String[] split = count.split(decryptString(new int[]{ -36190197, -518595522 }, 2).intern());
        int i = 0;
        while (i < split.length) {
            String[] split2 = split[i].split(new StringBuilder().append(decryptString(new int[]{ 55907088,
                    361747302 }, 1).intern()).toString());
            if (split2.length == 2) {
                this.counts.put(URLDecoder.decode(split2[0]), Integer.valueOf(split2[1]));
            }
            i++;
        }
    }

    /**
     * Scores build up across calls. Example: level −60 with a stored 15 gives 40 + 15 = 55, and 55
     * is stored. Starting from `Integer.MIN_VALUE` lets even levels below −100 win. Ties keep the
     * earlier signal, and an empty list returns null.
     */
    public final ApSignal selectBest(ArrayList arrayList) {
        ApSignal station = null;
        int i = Integer.MIN_VALUE;
        int i2 = 0;
        while (i2 < arrayList.size()) {
            int count;
            ApSignal wifiStation2 = (ApSignal) arrayList.get(i2);
            Integer num = (Integer) this.counts.get(wifiStation2.name);
            if (num == null) {
                count = wifiStation2.level + 100;
            } else {
                count = (wifiStation2.level + 100) + num.intValue();
            }
            if (count > i) {
                i = count;
                station = wifiStation2;
            }
            this.counts.put(wifiStation2.name, Integer.valueOf(count));
            i2++;
        }
        return station;
    }

    /**
     * Decodes one four-char block built from two ints and returns its first `i` chars, so `i` must
     * be at most 4.
     */
    private static String decryptString(int[] iArr, int i) {
        char[] cArr = new char[4];
        char[] cArr2 = new char[4];
        int[] iArr2 = (int[]) keyWords.clone();
        int i2 = 0;
        while (i2 < 2) {
            cArr[0] = (char) (iArr[i2] >>> 16);
            cArr[1] = (char) iArr[i2];
            cArr[2] = (char) (iArr[i2 + 1] >>> 16);
            cArr[3] = (char) iArr[i2 + 1];
            BlowfishCipher.decryptBlock(cArr, iArr2);
            cArr2[0] = cArr[0];
            cArr2[1] = cArr[1];
            cArr2[2] = cArr[2];
            cArr2[3] = cArr[3];
            i2 += 2;
        }
        return new String(cArr2, 0, i);
    }

    /**
     * Inner, non-static class holding the encoded and plain forms built in one `encode` pass.
     */
    public final class EncodedPair {
        private String encodedText;
        private String plainText;

        public EncodedPair(String encoded, String plain) {
            this.encodedText = encoded;
            this.plainText = plain;
        }

        public final String getEncoded() {
            return this.encodedText;
        }

        public final String getPlain() {
            return this.plainText;
        }
    }
}
