/*
 * Defines a work mode that passes a fixed value of 100 and a name rebuilt from static tables to
 * WorkModeBase. buildName reads a length, then walks a byte table backwards, adding each signed
 * byte to the previous character.
 */
package fenronor.mobility.internal;

public final class LowPowerMode extends WorkModeBase {
    protected LowPowerMode() {
        super(100, buildName().intern());
    }

    private static String buildName() {
        StringBuilder builder = new StringBuilder();

        // A keyOffset exactly one below 113 means the real length is stored in the table itself.
        int length = keyOffset - 113;
        int fromTable = length == -1 ? 1 : 0;

        if (fromTable != 0) {
            if ((stateFlag + 119) % 2 != 0) {
            }
            if (dataBytes != null) {
                length = (byte) (dataBytes[keyMix + 940100016] + keyOffset);
            } else {
                length = (short) (((short[]) null)[keyMix + 940100016] + keyOffset);
            }
        }

        // A zero or negative length gives an empty name rather than an exception.
        if (length <= 0)
        {
            return builder.toString();
        }

        if ((stateFlag + 33) % 2 != 0) {
        }
        // Characters are read from the end of the run toward its start, so index only decreases.
        int start = 940100016 + length - 2 + keyMix;
        int extra = fromTable != 0 ? 1 : 0;
        int index = start + extra;
        char current = (char) (keyBase - 610026783);
        builder.append(current);

        // Each following character is stored as a delta to the previous one
        for (int count = 1; count < length; count++) {
            if (dataBytes != null) {
                current = (char) ((byte) dataBytes[index--] + current);
            } else {
                current = (char) ((short) ((short[]) null)[index--] + current);
            }
            builder.append(current);
        }
        return builder.toString();
    }


    private static byte[] dataBytes = new byte[] {};
    private static int keyOffset = 112;
    private static int keyBase = 610026887;
    private static int keyMix = -940100016;
    private static int stateFlag = 1;
}
