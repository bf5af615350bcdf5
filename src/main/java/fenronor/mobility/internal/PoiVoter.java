/*
 * Holds the voting state that PoiTracker's scan callback reads and writes directly through the
 * package-private fields: the observation history, the current best POI and its score. The
 * callback trims and extends history each round, groups it by POI and asks pickBest for that
 * round's winner, which it then weighs against best.
 */
package fenronor.mobility.internal;

import fenronor.pd.service.api.poi.EmptyPoi;
import fenronor.pd.service.api.poi.POI;

import android.util.Pair;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * Holds the state for majority voting over the recent POI scan results. The
 * weights of each POI are averaged, scaled down when the POI was seen only
 * once or twice, and the best scoring POI wins.
 */
public final class PoiVoter
{
	private static char[]	table	= {};

	/**
	 * Observations in insertion order, oldest at the head; the raw type means readers cast each
	 * element to Observation.
	 */
	LinkedList				history	= new LinkedList();
	POI						best;
	float					bestScore;

	/**
	 * Without a saved POI, voting starts from the empty pseudo-POI with score 1.
	 */
	public PoiVoter(POI currentPoi, float currentDensity)
	{
		if (currentPoi == null)
		{
			best = new EmptyPoi();
			bestScore = 1;
		}
		else
		{
			best = currentPoi;
			bestScore = currentDensity;
		}
	}

	static Pair<POI, Float> pickBest(HashMap<POI, List<Float>> buckets)
	{
		POI winner = null;
		float winnerScore = 0;
		float emptyPoiScore = 0;
		for (Map.Entry<POI, List<Float>> entry : buckets.entrySet())
		{
			float sum = 0;
			for (Float f : entry.getValue())
			{
				sum += f;
			}
			// Example: weights 0.9 and 0.7 average 0.8, and two sightings scale that by 0.9 to
			// 0.72; a single 0.9 sighting also gives 0.72, while three or more are left unscaled.
			float score = sum / entry.getValue().size();
			switch (entry.getValue().size())
			{
			case 1:
				score *= 0.8F;
				break;
			case 2:
				score *= 0.9F;
				break;
			default:
				break;
			}
			// Among real POIs an equal score goes to the lower id, so the result does not depend
			// on HashMap iteration order.
			if (score == winnerScore && entry.getKey().isEmptyPoi() == false && winner != null && winner.getId() > entry.getKey().getId())
			{
				winner = entry.getKey();
				winnerScore = score;
			}
			if (score > winnerScore && entry.getKey().isEmptyPoi() == false)
			{
				winner = entry.getKey();
				winnerScore = score;
			}
			// The empty pseudo-POI never becomes winner here; its score is only kept for the
			// fallback below. A real POI must score above 0 to win.
			if (entry.getKey().isEmptyPoi())
			{
				emptyPoiScore = score;
			}
		}
		// With no real POI scoring above 0, the empty pseudo-POI wins with its own score, or with
		// 1 when it has no bucket or scored 0.
		if (winner == null)
		{
			winner = new EmptyPoi();
			winnerScore = 1;
			if (emptyPoiScore > 0)
			{
				winnerScore = emptyPoiScore;
			}
		}
		Pair<POI, Float> result = new Pair<POI, Float>(winner, winnerScore);
		return result;
	}

	/**
	 * Decodes an obfuscated text from the character table.
	 */
	static String decodeChars(int[] key, String input, boolean reverse)
	{
		byte[] bits = input.getBytes(java.nio.charset.Charset.forName("ISO-8859-1"));
		int tableStart = key[0];
		int tableLength = key[1];
		int subtraction = key[2];
		int shiftLeft = key[3];

		char[] data = new char[tableLength];
		System.arraycopy(table, tableStart, data, 0, tableLength);

		if (bits != null)
		{
			char[] newData = new char[tableLength];
			char prev = '\0';
			for (int i = 0; i < tableLength; i++)
			{
				if (bits[i] == 1)
				{
					newData[i] = (char) ((data[i] << 1) + 1 - prev);
				}
				else
				{
					newData[i] = (char) ((data[i] << 1) - prev);
				}
				prev = newData[i];
			}
			data = newData;
		}

		if (shiftLeft > 0)
		{
			char[] oldData = new char[tableLength];
			System.arraycopy(data, 0, oldData, 0, tableLength);
			System.arraycopy(oldData, 0, data, tableLength - shiftLeft, shiftLeft);
			System.arraycopy(oldData, shiftLeft, data, 0, tableLength - shiftLeft);
		}

		if (reverse)
		{
			char[] reversed = new char[tableLength];
			for (int i = 0; i < tableLength; i++)
			{
				reversed[i] = data[tableLength - i - 1];
			}
			data = reversed;
		}

		if (subtraction > 0)
		{
			for (int i = 0; i < tableLength; i++)
			{
				data[i] -= key[2];
			}
		}
		return new String(data);
	}

	/**
	 * One POI's weight from one scan, stamped with that scan's time so old entries can be trimmed.
	 */
	static final class Observation
	{
		POI		poi;
		long	time;
		float	weight;

		public Observation(POI poi, long time, float weight)
		{
			super();
			this.poi = poi;
			this.time = time;
			this.weight = weight;
		}

		/**
		 * Writes the POI id, a separator and the weight; PoiTracker joins these strings when
		 * logging the history.
		 */
		@Override
		public final String toString()
		{
			StringBuilder sb = new StringBuilder();
			sb.append(poi.getId());
			char[] separator = { (char) ("".toCharArray()[0] - 81) };
			sb.append(new String(separator).intern()).append(weight);
			return sb.toString();
		}
	}
}
