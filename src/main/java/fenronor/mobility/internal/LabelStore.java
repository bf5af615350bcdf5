/*
 * Acts as a LabelFilter that reports whether an accelerometer label is enabled. It reads a boolean
 * stored under the label's enum name in the service's private SharedPreferences, which are opened
 * once in the constructor.
 */
package fenronor.mobility.internal;

import fenronor.pd.service.MobilityService;
import fenronor.pd.service.accelerometerlabeling.Label;

import android.content.Context;
import android.content.SharedPreferences;

public final class LabelStore implements LabelFilter {

	SharedPreferences preferences;

	public LabelStore(MobilityService service) {
		preferences = service.getSharedPreferences(decryptName("", "", "").intern(), Context.MODE_PRIVATE);
	}

	@Override
	public final boolean isEnabled(Label label) {
		// A label with no stored entry counts as disabled.
		return preferences.getBoolean(label.name(), false);
	}

    private static long cipherKey = 4856151721265834922L;

    private static String decryptName(String seed, String key, String data) {
        char[] dataChars = data.toCharArray();
        char[] keyChars = key.toCharArray();
        char[] seedState = seed.toCharArray().clone();
        char[] keyState = keyChars.clone();
        seedState[0] = (char) seedState[0];
        keyState[2] = (char) keyState[2];
        int length = dataChars.length;
        char[] result = new char[length];
        for(int j = 0; j < length; j++)
        {
            CipherUtil.advance(seedState, keyState, j);
            // The long XOR result is cast to char, so only the low 16 bits of cipherKey affect
            // each output char.
            result[j] = (char)(dataChars[j] ^ seedState[(j + 3) % 4] ^ cipherKey);
        }

        return new String(result);
    }


}
