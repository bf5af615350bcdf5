/*
 * Turns a JSON reply into a GeoAddress. parseAddress parses the text and hands the root object to
 * fromJson. fromJson reads seven string fields from a required address object and the same seven
 * keys from an optional second object, plus an optional latitude/longitude pair. Every key is
 * built at run time by decode from one shared char table.
 */
package fenronor.mobility.internal;

import fenronor.pd.service.ServiceLoggingSettings;
import fenronor.pd.service.reversegeocoding.GeoAddress;
import fenronor.pd.service.reversegeocoding.GeoLocation;

import org.json.JSONException;
import org.json.JSONObject;

public final class GeoAddressParser {

	private static char[] encodedChars = {};
	private static long decodeKey = -1021732436877352556L;
	private static int counterA = 0;
	private static int counterB = 1;

	/**
	 * Null input and malformed JSON both give a default GeoAddress; a JSONException is logged at
	 * DEBUG and swallowed, so callers never see parse errors.
	 */
	public static GeoAddress parseAddress(String json) {

		if (json == null) {
			counterA = (counterB + 55) % 128;
			return new GeoAddress();
		}

		try {
			JSONObject jsonObject = new JSONObject(json);

			return fromJson(jsonObject);
		} catch (JSONException e) {

			SdkLogger.getInstance().log(ServiceLoggingSettings.LogType.DEBUG,
					decode(0, '\uce67', 38).intern(), e);
		}

		return new GeoAddress();
	}

	private static GeoAddress fromJson(JSONObject json) {

		// Without this first object there is nothing to build, so the result is the default
		// GeoAddress even when a location object is present.
		JSONObject addressJson = json.optJSONObject(decode(38, '\0', 7).intern());

		if (addressJson == null) {
			return new GeoAddress();
		}

		JSONObject locationJson;

		GeoLocation location = null;
		JSONObject secondaryJson = json.optJSONObject(decode(45, '\0', 5).intern());
		// An empty object stands in for a missing second object so the reads below need no null
		// checks; optString then yields an empty string for every key.
		if (secondaryJson == null) {
			secondaryJson = new JSONObject();
		}

		String addressValue1 = addressJson.optString(decode(50, '\ud612', 12).intern());
		String addressValue2 = addressJson.optString(decode(62, '\0', 7).intern());
		String addressValue3 = addressJson.optString(decode(69, '\u05b6', 4).intern());
		String addressValue4 = addressJson.optString(decode(73, '\0', 13).intern());
		String addressValue5 = addressJson.optString(decode(86, '\0', 6).intern());
		String addressValue6 = addressJson.optString(decode(92, '\0', 12).intern());
		String addressValue7 = addressJson.optString(decode(104, '\u3e57', 8).intern());

		// These use the same decode arguments as the seven reads above, so both objects are read
		// with identical keys and reach the constructor in the same order.
		String secondaryValue1 = secondaryJson.optString(decode(50, '\ud612', 12).intern());
		String secondaryValue2 = secondaryJson.optString(decode(62, '\0', 7).intern());
		String secondaryValue3 = secondaryJson.optString(decode(69, '\u05b6', 4).intern());
		String secondaryValue4 = secondaryJson.optString(decode(73, '\0', 13).intern());
		String secondaryValue5 = secondaryJson.optString(decode(86, '\0', 6).intern());
		String secondaryValue6 = secondaryJson.optString(decode(92, '\0', 12).intern());
		String secondaryValue7 = secondaryJson.optString(decode(104, '\u3e57', 8).intern());

		locationJson = json.optJSONObject(decode(112, '\ubf09', 8).intern());
		if (locationJson != null) {
			counterB = (counterA + 51) % 128;
			// optDouble gives NaN for a missing or non-numeric value, so a partial location object
			// still produces a GeoLocation; location stays null only when the object itself is
			// absent.
			double latitude = locationJson.optDouble(decode(120, '\0', 8).intern());
			double longitude = locationJson.optDouble(decode(128, '\u007f', 9).intern());

			location = new GeoLocation(latitude, longitude);
		}

		return new GeoAddress(addressValue1, addressValue2, addressValue3, addressValue4,
				addressValue5, addressValue6, addressValue7, secondaryValue1,
				secondaryValue2, secondaryValue3, secondaryValue4,
				secondaryValue5, secondaryValue6, secondaryValue7, location);
	}

	// Decodes an obfuscated string stored in encodedChars.
	private static String decode(int offset, char key, int length) {
		char[] chars = new char[length];
		for (int index = 0; index < length; index++) {
			// Each char is the table entry XORed with index times decodeKey and with key, cut to
			// 16 bits by the cast. Callers pass consecutive table ranges; for example, offset 38
			// with length 7 reads entries 38 to 44.
			chars[index] = (char) (encodedChars[offset + index] ^ index * decodeKey ^ key);
		}
		return new String(chars);
	}

}
