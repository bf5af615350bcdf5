/*
 * Computes the per-axis median of the stored primary or secondary locations and returns it as JSON
 * via LocationJson. For sets of two or more it also logs the point count and result. An empty set
 * yields null, and a single location is returned unchanged.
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
 * Assist-class for computing Median (and Secondary Median) location estimations and returning the result as JSONObject
 */
public final class MedianEstimator {
	/**
	 * decodeChars reads characters 0 to 20 and 21 to 39 of this table.
	 */
	private static char[] encoded = {};

	private static long key = -5776606429964610518L;

	// counters driving the branch selection
	private static int evenCounter = 0;
	private static int oddCounter = 1;

	/**
	 * Call to compute the location
	 */
	public static JSONObject buildPrimaryJson(LocationsDatabase helper) {

		ArrayList locations = helper.buildQuery(LocationsProvider.PRIMARY_LOCATIONS);
		return medianJson(locations, Algorithm.c);
	}

	public static JSONObject buildSecondaryJson(LocationsDatabase helper) {

		ArrayList locations = helper.buildQuery(LocationsProvider.SECONDARY_LOCATIONS);
		return medianJson(locations, Algorithm.d);
	}

	private static JSONObject medianJson(ArrayList locations, Algorithm algorithm) {
		JSONObject medianJson = null;

		if (locations.isEmpty()) {
			return null;
		}

		if (locations.size() == 1) {
			return LocationJson.toJson(
					((Location)locations.get(0)).getLatitude(),
					((Location)locations.get(0)).getLongitude(), algorithm);
		} else {
			double[] latitudes = new double[locations.size()];
			double[] longitudes = new double[locations.size()];

			for (int i = 0; i < locations.size(); i++) {
				int next = evenCounter + 73;
				oddCounter = next % 128;
				if (next % 2 == 0) {
					latitudes[i] = ((Location)locations.get(i)).getLatitude();
					longitudes[i] = ((Location)locations.get(i)).getLongitude();
				} else {
					latitudes[i] = ((Location)locations.get(i)).getLatitude();
					longitudes[i] = ((Location)locations.get(i)).getLongitude();
				}
			}

			// Latitudes and longitudes are sorted separately, so the median point need not be one
			// of the inputs.
			Arrays.sort(latitudes);
			Arrays.sort(longitudes);

			// With 5 values, index is 2, the middle one. With 4 values, index is also 2, and the
			// median is the average of entries 1 and 2.
			int index = latitudes.length / 2;
			if (latitudes.length % 2 == 0) {
				int next = oddCounter + 35;
				evenCounter = next % 128;
				if (next % 2 != 0) {
					medianJson = LocationJson.toJson(
							LocationJson.average((latitudes[index - 1]), (latitudes[index])),
							LocationJson.average((longitudes[index - 1]), (longitudes[index])), algorithm);
				} else {
					medianJson = LocationJson.toJson(
							LocationJson.average((latitudes[index - 1]), (latitudes[index])),
							LocationJson.average((longitudes[index - 1]), (longitudes[index])), algorithm);
				}
			} else {
				medianJson = LocationJson.toJson(latitudes[index], longitudes[index], algorithm);
			}

			// This is logged only for two or more points; the single-location path returns earlier
			// without logging.
			SdkLogger.getInstance().log(ServiceLoggingSettings.LogType.ALGORITHM,
					decodeChars(0, (char)0x9F4D, 21).intern(), algorithm,
					decodeChars(21, (char)0x0000, 19).intern(),
					latitudes.length,
					medianJson);

			return medianJson;
		}
	}

			/**
			 * Char i comes from encoded[offset + i] XORed with i times key and with the mask,
			 * keeping the low 16 bits; the counter update does not affect the result.
			 */
			private static String decodeChars(final int offset, char mask, final int size)
	{
		final char[] decryptedChars = new char[size];
		for (int i = 0; i < size; i++)
		{
			oddCounter = (evenCounter + 93) % 128;
			decryptedChars[i] = (char)(encoded[i + offset] ^ i * key ^ mask);
		}
	return new String(decryptedChars);
	}
}
