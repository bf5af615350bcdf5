/*
 * Turns the stored primary or secondary locations into one estimated point as JSON and logs the
 * inputs and result through SdkLogger. Sets of up to three points take a fixed shortcut chosen by
 * size. Four or more points get a winsorized mean per coordinate, where the lowest and highest
 * weight values of each sorted axis are replaced by the nearest kept value. The static counters
 * are shared across calls and change on each one.
 */
package fenronor.mobility.internal;

import fenronor.pd.service.ServiceLoggingSettings;
import fenronor.pd.service.wifistationary.LocationsProvider;
import fenronor.pd.service.wifistationary.algorithms.Algorithm;

import android.location.Location;

import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONObject;

/**
 * Assist-class for computing Centroid (and Secondary Centroid) location
 * estimations and returning the result as JSONObject
 */
public final class CentroidEstimator {
	/**
	 * Only its low 16 bits reach the output, through the char cast in decodeString.
	 */
	private static long key = -3731223196690044636L;
	// counters driving the branch selection
	private static int evenCounter = 0+75-75;
	private static int oddCounter = 1+1-1;
	private static int parameter = 5*2;

	/**
	 * Call to compute the location
	 */
	public static JSONObject buildTertiaryJson(final LocationsDatabase helper) {
		final ArrayList locations = helper.buildQuery(LocationsProvider.PRIMARY_LOCATIONS);

		return estimateLocation(locations, Algorithm.b);
	}

	public static JSONObject buildQuaternaryJson(final LocationsDatabase helper) {
		final ArrayList locations = helper.buildQuery(LocationsProvider.SECONDARY_LOCATIONS);

		return estimateLocation(locations, Algorithm.e);
	}

	/**
	 * Returns null when there are no locations; otherwise returns the JSON from
	 * LocationJson.toJson with the given algorithm attached.
	 */
	private static JSONObject estimateLocation(final ArrayList locations, final Algorithm algorithm) {
		JSONObject json = null;

		if (locations.isEmpty()) {
			evenCounter = (oddCounter + 47) % 128;
			return null;
		}
		if (locations.size() == 1) {
			oddCounter = (evenCounter + 75) % 128;
			SdkLogger.getInstance().log(
					ServiceLoggingSettings.LogType.ALGORITHM,
					decodeString((char) 0x0000, "", "",
							"", -2104076805).intern(),
							algorithm,
							decodeString((char) 0xEF89, "", "",
			"", -1556856133).intern(),
							locations.size(),
							((Location) locations.get(0)).getLatitude(),
							((Location) locations.get(0)).getLongitude(), algorithm);

			return LocationJson.toJson(((Location) locations.get(0)).getLatitude(),
					((Location) locations.get(0)).getLongitude(), algorithm);
		} else if (locations.size() == 2) {
			evenCounter = (oddCounter + 43) % 128;
			final double avgLat = LocationJson.average(((Location) locations
					.get(0)).getLatitude(),
					((Location) locations.get(1)).getLatitude());
			final double avgLong = LocationJson.average(((Location) locations
					.get(0)).getLongitude(),
					((Location) locations.get(1)).getLongitude());

			SdkLogger.getInstance().log(
					ServiceLoggingSettings.LogType.ALGORITHM,
					decodeString((char) 0x0000, "", "",
							"", -2104076805).intern(),
							algorithm,
							decodeString((char) 0xEF89, "", "",
			"", -1556856133).intern(),
							locations.size(), avgLat, avgLong, algorithm);

			return LocationJson.toJson(avgLat, avgLong, algorithm);
		} else if (locations.size() == 3) {
			SdkLogger.getInstance().log(
					ServiceLoggingSettings.LogType.ALGORITHM,
					decodeString((char) 0x0000, "", "",
			"", -2104076805).intern(),
					algorithm,
					decodeString((char) 0xEF89, "", "",
			"", -1556856133).intern(),
					locations.size(),
					((Location) locations.get(1)).getLatitude(),
					((Location) locations.get(1)).getLongitude(), algorithm);

			return LocationJson.toJson(
					((Location) locations.get(1)).getLatitude(),
					((Location) locations.get(1)).getLongitude(), algorithm);
		}

		double[] latitudes = new double[locations.size()];
		double[] longitudes = new double[locations.size()];

		for (int i = 0; i < locations.size(); i++) {
			int next = evenCounter + 59;
			oddCounter = next % 128;
			if (next % 2 == 0) {
				latitudes[i] = ((Location) locations.get(i)).getLatitude();
				longitudes[i] = ((Location) locations.get(i)).getLongitude();
			} else {
				latitudes[i] = ((Location) locations.get(i)).getLatitude();
				longitudes[i] = ((Location) locations.get(i)).getLongitude();
			}
		}

		// Each axis is sorted on its own, so a latitude and a longitude at the same index may come
		// from different locations.
		Arrays.sort(latitudes);
		Arrays.sort(longitudes);

		// remove extramums. Decide start and end of overall-range to calculate
		// the centroid
		final int start;
		final int end;
		final int weight;

		// The weights always add up to the array length, so the division below gives a mean. For
		// example, 25 values give weight 2, start 2 and end 22; the two boundary weights of 2 plus
		// the 21 kept values make 25. With 4 to 10 values, one value is cut from each end, so 4
		// values average the middle two.
		if (latitudes.length > parameter) {
			weight = latitudes.length / parameter;
			start = 0 + latitudes.length / parameter;
			end = latitudes.length - (latitudes.length / parameter) - 1;
		} else {
			weight = 1;
			start = 1;
			end = latitudes.length - 2;
		}

		// weighted sum: the values at start and end get the weight, then every
		// value from start to end is added once.
		double sumLat = weight * latitudes[start];
		double sumLong = weight * longitudes[start];

		sumLat += weight * latitudes[end];
		sumLong += weight * longitudes[end];

		for (int i = start; i <= end; i++) {
			oddCounter = (evenCounter + 3) % 128;
			sumLat += latitudes[i];
			sumLong += longitudes[i];
		}

		// Divides by the full count rather than end - start + 1, because the boundary weights
		// stand in for the trimmed values.
		sumLat = sumLat / latitudes.length;
		sumLong = sumLong / longitudes.length;

		json = LocationJson.toJson(sumLat, sumLong, algorithm);

		// Also logs weight, start and end so the trimming can be checked.
		SdkLogger.getInstance().log(
				ServiceLoggingSettings.LogType.ALGORITHM,
				decodeString((char) 0x0000, "", "",
						"", -2104076805).intern(),
						algorithm,
						decodeString((char) 0xEF89, "", "",
		"", -1556856133).intern(),
						latitudes.length, sumLat, sumLong, algorithm,
						decodeString((char) 0x5DFA, "", "",
		"", 0).intern(), weight,
						decodeString((char) 0x0000, "", "",
		"", 155972104).intern(), start,
						decodeString((char) 0x0000, "", "",
		"", -266159193).intern(), end);

		return json;
	}

	/**
	 * Each output char is the input char XORed with one keystream char from KeyStream.advance and
	 * with the low 16 bits of key. The mask and increment change copies of the state and schedule,
	 * so the string arguments are not modified.
	 */
	private static String decodeString(final char xorMask, String state, String schedule, String encoded, int increment)
	{
		evenCounter = (oddCounter + 5) % 128;
		char[] encodedChars = encoded.toCharArray();
		char[] scheduleSource = schedule.toCharArray();
		char[] stateChars = state.toCharArray().clone();
		char[] scheduleChars = scheduleSource.clone();
		stateChars[0] ^= xorMask;
		scheduleChars[2] += (char) increment;
		final char[] decryptedChars = new char[encodedChars.length];
		for (int i = 0; i < decryptedChars.length; i++)
		{
			KeyStream.advance(stateChars, scheduleChars, i);
			decryptedChars[i] = (char)(encodedChars[i] ^ stateChars[(i + 3) % 4] ^ key);
		}
		return new String(decryptedChars);
	}
}
