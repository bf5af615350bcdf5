/*
 * Holds the set of estimation algorithms chosen by a JSON config and runs the matching median and
 * centroid estimators over one LocationsDatabase. It collects their non-null results into a JSON
 * array, and it can also drop and recreate the locations table.
 */
package fenronor.mobility.internal;

import fenronor.pd.service.MobilityService;
import fenronor.pd.service.wifistationary.algorithms.Algorithm;

import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds location estimations for the configured set of algorithms and
 * resets the underlying locations database.
 */
public final class ConnectionInfo {
	private static char fourthKey = '\uef64';
	private static char firstKey = '\u38f0';
	private static char thirdKey = '\u02e8';
	private static char secondKey = '\u3a9a';

	public LocationsDatabase helper;
	private ArrayList algorithms;

	public ConnectionInfo(MobilityService mobilityService) {
		helper = new LocationsDatabase(mobilityService);
		algorithms = new ArrayList();
	}

	/**
	 * Clears the set first. A JSONException is swallowed, so bad input leaves whatever was added
	 * before the failure, possibly nothing.
	 */
	public final void loadAlgorithms(String algSet) {
		algorithms.clear();

		try {
			JSONObject json = new JSONObject(algSet);
			JSONArray loadAlgorithms = json.getJSONArray(decodeString("").intern());
			for (int n = 0; n < loadAlgorithms.length(); n++) {
				int algInt = loadAlgorithms.getInt(n);
				algorithms.add(Algorithm.fromValue(algInt));
			}

		} catch (JSONException e) {
		}
	}

	/**
	 * The output order is fixed by these checks, not by the order in the config; an estimator that
	 * returns null because there is no data adds nothing.
	 */
	public final JSONArray toJson() {
		JSONArray cis = new JSONArray();

		if (algorithms.contains(Algorithm.c)) {
			JSONObject ci = MedianEstimator.buildPrimaryJson(helper);
			if (ci != null) {
				cis.put(ci);
			}
		}

		if (algorithms.contains(Algorithm.d)) {
			JSONObject ci = MedianEstimator.buildSecondaryJson(helper);
			if (ci != null) {
				cis.put(ci);
			}
		}

		if (algorithms.contains(Algorithm.b)) {
			JSONObject ci = CentroidEstimator.buildTertiaryJson(helper);
			if (ci != null) {
				cis.put(ci);
			}
		}

		if (algorithms.contains(Algorithm.e)) {
			JSONObject ci = CentroidEstimator.buildQuaternaryJson(helper);
			if (ci != null) {
				cis.put(ci);
			}
		}

		return cis;
	}

	/**
	 * Deciphers the input two chars at a time with CharPairCipher, so the input must have an even
	 * length.
	 */
	public static String decodeString(final String str)
	{
		final char[] chars = str.toCharArray();
		final char[] decodedChars = new char[chars.length];
		char firstChar;
		for (int i = 0; i < chars.length; i += 2)
		{
			char[] charsToDecode = {
					chars[i], chars[i + 1] };
			CharPairCipher.decipherPair(charsToDecode, firstKey, secondKey, thirdKey, fourthKey);
			decodedChars[i] = charsToDecode[0];
			decodedChars[i + 1] = charsToDecode[1];
		}
		// the first decoded char holds the length of the text
		firstChar = decodedChars[0];

		return new String(decodedChars, 1, firstChar);
	}



	/**
	 * Drops the table and calls onCreate to rebuild it, which discards all stored locations;
	 * nothing happens if no writable database is returned.
	 */
	public final void resetDatabase() {
		LocationsDatabase l = helper;
		SQLiteDatabase db = l.getWritableDatabase();
		if (db !=  null) {
			db.execSQL(l.dropTableSql);
			l.onCreate(db);
		}
	}
}
