/*
 * Tracks which POI the device is at by turning location fixes into background scoring tasks and
 * voting over their recent results. onLocation first lets PoiLoader refresh its POI data, and
 * otherwise starts a scan only when MovementDetector reports a significant move; PoiLoader's
 * LocationCallback can also start a scan directly. Each finished PoiScoreTask reports to
 * resultCallback, which updates the shared PoiVoter history, picks a winner, tells the listeners
 * about added, removed or changed POIs and saves the current one through PoiPreferences. The voter
 * is seeded from the saved POI, so the first round compares against the last reported state.
 */
package fenronor.mobility.internal;

import fenronor.pd.service.MobilityService;
import fenronor.pd.service.ServiceLoggingSettings;
import fenronor.pd.service.api.poi.EmptyPoi;
import fenronor.pd.service.api.poi.POI;
import fenronor.pd.service.poi.WorkMode;

import android.location.Location;
import android.os.AsyncTask;
import android.os.Build;
import android.text.TextUtils;
import android.util.Pair;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

/**
 * Manages scanning and updating a list of POI list.
 * 
 */
public final class PoiTracker
{
	private static long								messageKey		= -1010984974111804179L;
	private static char								logMask			= '\u2b56';

	private final String							tag;
	/**
	 * Runs once per finished scan. The previous best score decays by 10% each round so a stale
	 * winner can be displaced, e.g. 0.8 becomes 0.72 and a new POI scoring 0.75 then takes over.
	 */
	private final PoiScoreTask.Callback				resultCallback	= new PoiScoreTask.Callback() {
		@Override
		public void onScores(Map<POI, Float> result, long time)
		{
			PoiVoter voter = poiVoter;
			voter.bestScore *= 0.9F;
			// Toss scan results older than three minutes
			for (PoiVoter.Observation h = (PoiVoter.Observation) voter.history.peek(); h != null
					&& time - h.time > 180000L; h = (PoiVoter.Observation) voter.history.peek())
			{
				voter.history.poll();
			}
			// Add new ones or pseudo-POI if the scan produced no result
			if (result.isEmpty())
			{
				voter.history.add(new PoiVoter.Observation(new EmptyPoi(), time, 1.0F));
			}
			else
			{
				for (Map.Entry<POI, Float> scan : result.entrySet())
				{
					voter.history.add(new PoiVoter.Observation(scan.getKey(), time, scan.getValue().floatValue()));
				}
			}
			// Group the weights of the buffered observations by POI
			HashMap<POI, List<Float>> buckets = new HashMap<POI, List<Float>>();
			// Grouping uses POI's equals and hashCode, so observations of the same POI from
			// different scans share one bucket.
			for (Object o : voter.history)
			{
				PoiVoter.Observation obs = (PoiVoter.Observation) o;
				POI poi = obs.poi;
				List<Float> weights = buckets.get(poi);
				if (weights == null)
				{
					weights = new ArrayList<Float>();
					buckets.put(poi, weights);
				}
				weights.add(obs.weight);
			}
			// Derive the winner of this round and keep the previous one unless beaten
			Pair<POI, Float> voted = PoiVoter.pickBest(buckets);
			POI winner = voted.first;
			float winnerScore = voted.second;
			// Strictly greater is needed to switch, so a tie keeps the previous winner.
			if (winnerScore > voter.bestScore)
			{
				voter.best = winner;
				voter.bestScore = winnerScore;
			}
			else
			{
				winner = voter.best;
				winnerScore = voter.bestScore;
			}
			// The empty pseudo-POI is reported as null with density 1, which the comparisons below
			// treat as no POI.
			if (winner.isEmptyPoi())
			{
				// Do not report the empty pseudo-POI
				winner = null;
				winnerScore = 1.0F;
			}
			SdkLogger.getInstance().log(ServiceLoggingSettings.LogType.POI_VOTER,
					PoiVoter.decodeChars(new int[] {}, "", true).intern(),
					PoiVoter.decodeChars(new int[] {}, "", false).intern(), voter.best, voter.bestScore,
					TextUtils.join(PoiVoter.decodeChars(new int[] {}, "", false).intern(), voter.history));

			final POI newPoi = winner;
			final float newDensity = winnerScore;
			// poiStore holds the last reported POI and density, which decide which listener calls
			// follow.
			final POI oldPoi = poiStore.poi;
			final float oldDensity = poiStore.density;

			logger.log(
					ServiceLoggingSettings.LogType.POI,
					new StringBuilder()
							.append(decodeLogText('\0', "", "", "", 214521855).intern())
							.append(newPoi != null ? newPoi.toString() : decodeLogText('\u2e3f', "", "", "", 0).intern())
							.append(decodeLogText('\u7307', "", "", "", 1697595766).intern())
							.append(newDensity)
							.append(decodeLogText('\u48cb', "", "", "", 0).intern())
							.toString(),
					new StringBuilder()
							.append(decodeLogText('\0', "", "", "", 914362872).intern())
							.append(oldPoi != null ? oldPoi.toString() : decodeLogText('\u2e3f', "", "", "", 0).intern())
							.append(decodeLogText('\u7307', "", "", "", 1697595766).intern())
							.append(oldDensity)
							.append(decodeLogText('\ueb42', "", "", "", 833276219).intern())
							.toString());

			// A different id counts as the old POI being removed and the new one added; the same
			// id notifies only when the density moves by more than 0.01.
			if (oldPoi == null && newPoi == null)
			{
				return;
			}
			else if (oldPoi == null && newPoi != null)
			{
				for (PoiListener l : listeners)
				{
					l.onPoiUpdated(newPoi, newDensity);
				}
			}
			else if (oldPoi != null && newPoi == null)
			{
				for (PoiListener l : listeners)
				{
					l.onPoiRemoved(oldPoi);
				}
			}
			else if (oldPoi.getId() != newPoi.getId())
			{
				for (PoiListener l : listeners)
				{
					l.onPoiRemoved(oldPoi);
				}
				for (PoiListener l : listeners)
				{
					l.onPoiUpdated(newPoi, newDensity);
				}
			}
			else if (Math.abs(oldDensity - newDensity) > 0.01)
			{
				for (PoiListener l : listeners)
				{
					l.onPoiUpdated(newPoi, newDensity);
				}
			}

			// Saves on any change, including density moves of 0.01 or less that notify nobody, so
			// the next round compares against the newest density.
			if (!(oldPoi == null && newPoi == null)
					&& (oldPoi == null || newPoi == null
							|| newPoi.getId() != oldPoi.getId() || oldDensity != newDensity))
			{
				poiStore.poi = newPoi;
				poiStore.density = newDensity;
				poiStore.save();
			}
		}
	};
	private final SdkLogger							logger			= SdkLogger.getInstance();
	/**
	 * A HashSet keeps each listener once; the order in which listeners are called is not defined.
	 */
	public HashSet<PoiListener>						listeners;

	// It can happen that two scans are started one after the other;
	// older ones are cancelled where needed.
	public PoiScoreTask								scanTask		= null;

	private PoiLookup								dataSet;
	private MovementDetector						filter			= null;
	private PoiVoter								poiVoter;
	private PoiPreferences							poiStore		= null;

	public PoiLoader								poiSource		= null;
	private PoiLoader.LocationCallback				locationListener;

	public PoiTracker(MobilityService ms, String tag)
	{
		// Locations delivered by PoiLoader start a scan at once, without the movement check that
		// onLocation applies.
		locationListener = new PoiLoader.LocationCallback() {
			@Override
			public void onLocation(Location loc, WorkMode mode)
			{
				startScan(loc, mode);
			}
		};
		listeners = new HashSet<PoiListener>();
		this.tag = tag;
		dataSet = new PoiLookup();
		filter = new MovementDetector();
		poiSource = new PoiLoader(ms, this.tag, new PoiJsonParser(), locationListener);
		poiStore = new PoiPreferences(ms);
		// With no saved POI the voter starts from the empty pseudo-POI.
		poiVoter = new PoiVoter(poiStore.poi, poiStore.density);
	}

	/**
	 * Decodes an obfuscated message text.
	 */
	private static String decodeMessage(String data)
	{
		char[] chars = CharCipher.transform(messageKey, data.toCharArray());
		for (int i = 4; i < chars.length; i++)
		{
			chars[i] = (char) (chars[i] ^ chars[i % 4] ^ (i - 4) * messageKey);
		}
		return new String(chars, 4, chars.length - 4);
	}

	/**
	 * Decodes an obfuscated log text.
	 */
	private static String decodeLogText(char keyMask, String key, String seed, String data, int seedOffset)
	{
		char[] input = data.toCharArray();
		char[] keyChars = key.toCharArray().clone();
		char[] state = seed.toCharArray().clone();
		keyChars[0] ^= keyMask;
		state[2] += (char) seedOffset;
		char[] output = new char[input.length];
		for (int i = 0; i < input.length; i++)
		{
			KeyStream.advance(keyChars, state, i);
			output[i] = (char) (input[i] ^ keyChars[(i + 3) % 4] ^ logMask);
		}
		return new String(output);
	}

	/**
	 * Does nothing until PoiLoader is ready. When requestUpdate returns true, a running scan is
	 * cancelled and no scan starts here, so a fresh one comes only from a later call or from
	 * locationListener.
	 */
	public void onLocation(Location loc, int reportLevel)
	{
		if (!poiSource.isReady())
		{
			return;
		}
		final WorkMode mode = modeFor(reportLevel);
		if (poiSource.requestUpdate(loc, mode))
		{
			if (scanTask != null && scanTask.getStatus() != AsyncTask.Status.FINISHED)
			{
				scanTask.cancel(true);
			}
			return;
		}
		if (filter.isSignificantMove(loc))
		{
			startScan(loc, mode);
		}
	}

	/**
	 * Levels 1 to 3 map to FINE; every other value, including 0 and negatives, maps to DEFAULT.
	 */
	private static WorkMode modeFor(int reportLevel)
	{
		switch (reportLevel)
		{
		case 1:
		case 2:
		case 3:
			return WorkMode.FINE;
		default:
			return WorkMode.DEFAULT;
		}
	}

	/**
	 * Each task gets a copy of the mode's POI list, so later loader updates do not change a
	 * running scan. From Honeycomb on, tasks queue on SERIAL_EXECUTOR and run one after another
	 * without cancelling the previous one; on older versions the unfinished task is cancelled
	 * before the new one starts.
	 */
	private void startScan(Location loc, WorkMode mode)
	{
		logger.log(ServiceLoggingSettings.LogType.POI, decodeMessage("").intern(), loc, mode.name());
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
		{
			scanTask = new PoiScoreTask(dataSet, loc,
					new ArrayList<POI>(((ModeState) poiSource.stateByMode.get(mode)).store.pois), resultCallback);
			scanTask.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
		}
		else
		{
			if (scanTask != null && scanTask.getStatus() != AsyncTask.Status.FINISHED)
			{
				scanTask.cancel(true);
			}
			scanTask = new PoiScoreTask(dataSet, loc,
					new ArrayList<POI>(((ModeState) poiSource.stateByMode.get(mode)).store.pois), resultCallback);
			scanTask.execute();
		}
	}

	/**
	 * Receives the results of resultCallback: onPoiUpdated for a newly reported POI or a density
	 * change, onPoiRemoved when the POI is lost or replaced by another id.
	 */
	public interface PoiListener
	{
		public void onPoiUpdated(POI poi, float density);

		public void onPoiRemoved(POI poi);
	}

	/**
	 * Currently loaded POIs for the work mode of the given report level.
	 * 
	 * @return A copy of the loaded POIs.
	 */
	public ArrayList<POI> getPois(int reportLevel)
	{
		return new ArrayList<POI>(((ModeState) poiSource.stateByMode.get(modeFor(reportLevel))).store.pois);
	}
}
