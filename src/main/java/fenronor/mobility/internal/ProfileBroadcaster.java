/*
 * Sends profile data as broadcasts limited to the host app's own package, with one method for
 * updates and one for changes. Both attach the profile under the same extra key and do nothing
 * unless the enabled flag given to the constructor is true.
 */
package fenronor.mobility.internal;

import fenronor.pd.service.MobilityService;
import fenronor.pd.service.api.userprofile.UserProfileData;

import android.content.Intent;

public final class ProfileBroadcaster {
    boolean enabled = false;

    public ProfileBroadcaster(MobilityService context, boolean enabled) {
        this.context = context;
        this.enabled = enabled;
    }

    private MobilityService context;

    public final void broadcastProfileUpdate(final UserProfileData profile) {
        if (!enabled) {
            return;
        }
        final Intent intent = new Intent();
        intent.setAction(decodeString(new int[]{}, 45).intern());
        // setPackage restricts delivery to receivers in this app's package.
        intent.setPackage(this.context.getPackageName());
        intent.putExtra(decodeString(new int[]{}, 13).intern(), profile);
        this.context.sendBroadcast(intent);
    }

    public final void broadcastProfileChange(final UserProfileData profile) {
        if (!enabled) {
            return;
        }
        final Intent intent = new Intent();
        intent.setAction(decodeString(new int[]{}, 44).intern());
        intent.setPackage(this.context.getPackageName());
        intent.putExtra(decodeString(new int[]{}, 13).intern(), profile);
        this.context.sendBroadcast(intent);
    }


    private static int[] decodeKeys = {};

    // Decodes an obfuscated string, processing four chars per block.
    private static String decodeString(int[] keys, int length) {
        char[] result = new char[4];
        // Each int carries two 16-bit chars, high half first, so n ints yield 2n chars.
        // keys.length must be even, because every pass reads keys[i + 1].
        char[] returned_result = new char[keys.length << 1];
        // Only a copy of the static key array is handed to the cipher.
        int[] decode_keys = decodeKeys.clone();
        for (int i = 0; i < keys.length; i += 2) {
            result[0] = (char) (keys[i] >>> 16);
            result[1] = (char) keys[i];
            result[2] = (char) (keys[i + 1] >>> 16);
            result[3] = (char) keys[i + 1];
            BlowfishCipher.decryptBlock(result, decode_keys);
            returned_result[i << 1] = result[0];
            returned_result[(i << 1) + 1] = result[1];
            returned_result[(i << 1) + 2] = result[2];
            returned_result[(i << 1) + 3] = result[3];
        }
        // The decoded buffer is truncated to length; for example, 4 ints yield 8 chars, and a
        // length of 5 keeps the first 5.
        return new String(returned_result, 0, length);
    }
}
