/*
 * Captures the base station, network and system identifiers of a CDMA cell location when
 * constructed and turns them into a JSON array of three objects when asked. Each object holds two
 * entries whose key names come from decryptString, and its second value is the decimal string of
 * one identifier. decryptString rebuilds those key and label strings from the static fields set in
 * the static block, and class initialization sets those fields before toJson can run.
 */
package fenronor.mobility.internal;

import android.telephony.cdma.CdmaCellLocation;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class CdmaCellInfo implements CellInfoSource {
    /**
     * The three identifiers are copied as ints here, so later changes to the passed
     * CdmaCellLocation do not show up in toJson.
     */
    public CdmaCellInfo(CdmaCellLocation cel) {
        this.baseStationId = cel.getBaseStationId();
        this.networkId = cel.getNetworkId();
        this.systemId = cel.getSystemId();
    }

    @Override
    public JSONArray toJson() {
        // Entries are added in the order base station, system, network, which is not the order the
        // fields are declared in.
        JSONArray array = new JSONArray();
        JSONObject json1 = new JSONObject();
        try {
            // The first key is built from the same arguments in all three objects, and its value
            // differs per object to tell the entries apart; the second key is also shared and
            // holds the identifier as a decimal string.
            json1.put(decryptString(-49647967, -112, (byte) 30, -667497418).intern(),
                    decryptString(-49647965, -102, (byte) -85, -667497427).intern());
            json1.put(decryptString(-49647953, -110, (byte) -113, -667497407).intern(), String.valueOf(baseStationId));
            array.put(json1);

            JSONObject json2 = new JSONObject();
            json2.put(decryptString(-49647967, -112, (byte) 30, -667497418).intern(),
                    decryptString(-49647949, -106, (byte) 113, -667497415).intern());
            json2.put(decryptString(-49647953, -110, (byte) -113, -667497407).intern(), String.valueOf(systemId));
            array.put(json2);

            JSONObject json3 = new JSONObject();
            json3.put(decryptString(-49647967, -112, (byte) 30, -667497418).intern(),
                    decryptString(-49647941, -107, (byte) -41, -667497410).intern());
            json3.put(decryptString(-49647953, -110, (byte) -113, -667497407).intern(), String.valueOf(networkId));
            array.put(json3);
        } catch (JSONException e) {
        }
        return array;
    }

    private static byte[] encodedBytes;

    private static int byteKey;

    private static int charKey;

    private static int indexOffset;

    static {
        encodedBytes = new byte[]{};
        charKey = 667497493;
        indexOffset = 49647967;
        byteKey = 115;
    }

    private int baseStationId;
    private int networkId;
    private int systemId;

    // decodes an obfuscated string constant
    private static String decryptString(final int scrambleRange, final int charArrayLength,
                                        final byte chunkLength, final int len) {
        StringBuilder stringBuilder = new StringBuilder();
        // The result length is byteKey plus charArrayLength; only when that sum is exactly -1 is
        // the length read from encodedBytes instead, and then the read position moves up by one.
        int i = byteKey + charArrayLength;
        boolean flag = i == -1;
        if (flag) {
            if (encodedBytes != null) {
                i = (byte) (encodedBytes[indexOffset + scrambleRange] + byteKey);
            } else {
                i = (short) (((short[]) null)[indexOffset + scrambleRange] + byteKey);
            }
        }
        // A length of zero or below gives an empty string; a length of 1 appends only the seed
        // character charKey + len and reads no table bytes.
        if (i > 0) {
            int j;
            if (flag) {
                j = 1;
            } else {
                j = 0;
            }
            // k starts at the last table byte for this string and the loop walks backward, reading
            // length minus one bytes in all.
            int k = scrambleRange + i - 2 + indexOffset + j;
            char[] cs = new char[]{(char) (charKey + len)};
            stringBuilder.append(cs);
            j = 1;
            while (j < i) {
                if (encodedBytes != null) {
                    // Each character is the previous character plus the table byte XORed with
                    // chunkLength, so values build on each other and wrap within the 16-bit char
                    // range.
                    cs[0] = (char) ((encodedBytes[k--] ^ chunkLength) + cs[0]);
                } else {
                    cs[0] = (char) (((short) ((short[]) null)[k--] ^ chunkLength) + cs[0]);
                }
                stringBuilder.append(cs);
                j++;
            }
        }
        return stringBuilder.toString();
    }
}
