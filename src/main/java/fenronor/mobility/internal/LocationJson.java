package fenronor.mobility.internal;

import fenronor.pd.service.wifistationary.algorithms.Algorithm;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Static helper methods for building the JSON form of a location.
 */
public final class LocationJson {

	private static int charBase = 140;

	// counters driving the branch selection
	private static int evenCounter = 0;


	private static int oddCounter = 1;

	/**
	 * Generates a JSONObject of the given location and returns it
	 *
	 * @return JSON format of the given location
	 */
	public static JSONObject toJson(final double latitude, final double longitude, final Algorithm algorithm) {
		final JSONObject json = new JSONObject();
		try {
			json.put(decodeString("", 8, 236, 3, false).intern(), algorithm.name());
			json.put(decodeString("", 7, 236, 1, false).intern(), latitude);
			json.put(decodeString("", 8, 238, 7, true).intern(), longitude);
		} catch (final JSONException e) {
		}
		return json;
	}

	/**
	 * Returns an average of two double digits
	 *
	 * @param digit1 first digit
	 * @param digit2 second digit
	 * @return The average of the two digits that were passed
	 */
	public static double average(final double digit1, final double digit2) {
		return (digit1 + digit2) / 2;
	}

	private static String decodeString(String input, final int size, final int leftShift, final int rightShift, final boolean reverse)
	{
		final char[] encodedChars = input.toCharArray();
		final char[] decodedChars = new char[size];
		for (int i = 0; i < size; i++)
		{
			decodedChars[i] = (char)(encodedChars[i] + leftShift);
			decodedChars[i] -= charBase;
		}
		if (rightShift > 0)
		{
			oddCounter = (evenCounter + 87) % 128;
			char[] temporaryChars = new char[size];
			System.arraycopy(decodedChars, 0, temporaryChars, 0, size);
			System.arraycopy(temporaryChars, 0, decodedChars, size - rightShift, rightShift);
			System.arraycopy(temporaryChars, rightShift, decodedChars, 0, size - rightShift);
		}
		if (reverse)
		{
			oddCounter = (evenCounter + 3) % 128;
			final char[] reversedChars = new char[size];
			for (int i = 0; i < size; i++)
			{
				evenCounter = (oddCounter + 25) % 128;
				reversedChars[i] = decodedChars[size - i - 1];
			}
			return new String(reversedChars);
		}
		return new String(decodedChars);
	}
}
