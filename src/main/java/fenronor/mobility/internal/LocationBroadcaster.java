/*
 * Looks up an integer for four coordinates on a background thread and broadcasts it.
 * requestAndBroadcast starts a thread that turns the doubles into strings and passes them, with
 * one more decoded parameter, to HttpFetcher.fetchWithParams. From the XML reply it reads an
 * integer in the first element with a decoded tag name, then sends it in an Intent with action
 * StringTable.broadcastAction. The broadcast is always sent, carrying 0 when there is no usable
 * reply or number.
 */
package fenronor.mobility.internal;

import fenronor.pd.service.MobilityService;

import android.content.Intent;

public final class LocationBroadcaster {
    // Key material for the string decoder below.
    private static int[] cipherKey = {};
    // Counters updated by the string obfuscation; they carry no data.
    private static int scrambleIndex = 0;
    private static int scrambleOffset = 1;

    /**
     * Returns right away; the network call and the broadcast both run on the new thread.
     */
    public final void requestAndBroadcast(final MobilityService mobilityService, final double firstCoordinate, final double secondCoordinate, final double thirdCoordinate, final double fourthCoordinate) {
        new Thread(new Runnable() {
            @Override
            public final void run() {
                // Double.toString does not depend on the locale, so 52.5 always becomes "52.5".
                String first = Double.toString(firstCoordinate);
                String second = Double.toString(secondCoordinate);
                String third = Double.toString(thirdCoordinate);
                String fourth = Double.toString(fourthCoordinate);
                decodeString(new int[]{}, 7).intern();
                String response = HttpFetcher.fetchWithParams(first, second, third, fourth, decodeString(new int[]{}, 4).intern());
                int value = 0;
                // A null or empty reply skips parsing and leaves value at 0.
                if (response != null) {
                    int step = scrambleOffset + 79;
                    scrambleIndex = step % 128;
                    if (!response.equals("")) {
                        int nextStep = scrambleIndex + 69;
                        scrambleOffset = nextStep % 128;
                        XmlDocumentHolder xmlDocumentHolder = new XmlDocumentHolder(response);
                        value = 0;
                        // The document is checked for null before use, so a reply that did not
                        // parse keeps value at 0.
                        if (xmlDocumentHolder.document != null) {
                            try {
                                // item(0) is null when no element has the tag, and the
                                // NullPointerException that follows is caught. Text such as "42"
                                // gives 42.
                                value = Integer.valueOf(xmlDocumentHolder.document.getElementsByTagName(XmlDocumentHolder.decodeString("").intern()).item(0).getFirstChild().getNodeValue()).intValue();
                            } catch (NullPointerException | NumberFormatException e) {
                                // no such element, or no number in it: the broadcast carries 0
                            }
                        }
                    }
                }
                Intent intent = new Intent(StringTable.broadcastAction);
                int step = scrambleIndex + 17;
                scrambleOffset = step % 128;
                // The extra always holds an int, which is 0 on each failure path above.
                intent.putExtra(decodeString(new int[]{}, 10).intern(), value);
                mobilityService.sendBroadcast(intent);
            }
        }).start();
    }

    // Decodes an obfuscated string constant, two ints (four chars) per block.
    private static String decodeString(int[] encoded, int length) {
        // Each pair of ints becomes four 16-bit chars, high half first, so 0x00010002 gives chars
        // 1 and 2. encoded must have an even length.
        char[] block = new char[4];
        char[] decoded = new char[encoded.length << 1];
        // A clone is used so that processBlock cannot change the shared cipherKey array.
        int[] key = (int[]) cipherKey.clone();
        for (int index = 0; index < encoded.length; index += 2) {
            int step = scrambleIndex + 63;
            scrambleOffset = step % 128;
            block[0] = (char) (encoded[index] >>> 16);
            block[1] = (char) encoded[index];
            block[2] = (char) (encoded[index + 1] >>> 16);
            block[3] = (char) encoded[index + 1];
            BlowfishCipher.processBlock(block, key);
            decoded[index << 1] = block[0];
            decoded[(index << 1) + 1] = block[1];
            decoded[(index << 1) + 2] = block[2];
            decoded[(index << 1) + 3] = block[3];
        }
        // Only the first length chars are kept, which drops any padding in the last block.
        return new String(decoded, 0, length);
    }
}
