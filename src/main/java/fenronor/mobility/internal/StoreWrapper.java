/*
 * Shares one sensor source among several keyed subscribers. Each put or remove asks the selector
 * for the combined request across all entries. The source is restarted only when that combined
 * request differs from the one it runs with. lastRequest holds the request the source was last
 * started with and is null when none is known. store tracks the keys and reports when the last one
 * leaves, at which point the source is stopped.
 */
package fenronor.mobility.internal;

import fenronor.pd.service.ServiceLoggingSettings;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;

public final class StoreWrapper<T> {

	private final BaseSensorSubscription source;
	private final ListenerHolder<T> store;
	private ValueSelector selector;
	private Measurement lastRequest;
	/**
	 * Untyped map from subscriber key to the request that key supplied; its values feed the
	 * selector.
	 */
	private final HashMap entries = new HashMap();

	public StoreWrapper(BaseSensorSubscription source, ListenerHolder store,
			ValueSelector selector) {
		this.source = source;
		this.store = store;
		this.selector = selector;
	}

	public final boolean put(T key, Measurement request) throws UnsupportedEncodingException {
		SdkLogger.getInstance().log(ServiceLoggingSettings.LogType.DEBUG, source.getName(), lookupString(1515011322, (short)-37,-99,1137381295).intern(), request);

		// The new entry is not stored yet, so the new request is passed separately and combined
		// with the existing values.
		Measurement selectedRequest = selector.select(entries.values(),
				request);
		// With no subscribers or no known running request the source is simply started; on failure
		// nothing is recorded and the key is not added.
		if (store.size() == 0 || lastRequest == null) {
			counterB = (counterA + 103) % 128;
			if (source.startSensor(selectedRequest)) {
				lastRequest = selectedRequest;
				store.add(key);
				entries.put(key, request);
				return true;
			}

			return false;
		} else if (lastRequest.differsFrom(selectedRequest)) {
			SdkLogger.getInstance().log(ServiceLoggingSettings.LogType.DEBUG, source.getName(), lookupString(1515011341, (short)-89,-96,1137381276).intern(), this.lastRequest, lookupString(1515011363, (short)70,-117,1137381314).intern(), selectedRequest);
		} else {
			// An unchanged combined request needs no restart, so the key joins the running source.
			lastRequest = selectedRequest;
			store.add(key);
			entries.put(key, request);
			return true;
		}

		// a running source is stopped before it restarts with the new request
		source.stopSensor();
		if (source.startSensor(selectedRequest)) {
			lastRequest = selectedRequest;
			store.add(key);
			entries.put(key, request);
			return true;
		}

		// The restart failed and the source is left stopped, so lastRequest is cleared and the key
		// is not stored; the next put then takes the first branch and starts afresh.
		counterA = (counterB + 47) % 128;
		lastRequest = null;
		return false;
	}

	public final boolean remove(T token) throws UnsupportedEncodingException {
		SdkLogger.getInstance().log(ServiceLoggingSettings.LogType.DEBUG, source.getName(), lookupString(1515011364, (short)-101,-97,1137381298).intern());

		Measurement tokenRequest = (Measurement) entries.get(token);
		// removeAndIsEmpty drops the key and reports whether it was the last one; then every entry
		// goes and the result of stopping the source is returned.
		if (store.removeAndIsEmpty(token)) {
			lastRequest = null;
			entries.clear();
			return source.stopSensor();
		} else if (lastRequest == null) {
			// No running request is known, so there is nothing to reselect and only the entry is
			// dropped.
			counterA = (counterB + 37) % 128;
			entries.remove(token);
			return true;
		} else {
			// The entry is still in the map here, so the withdrawn request is passed in to be left
			// out of the selection.
			Measurement selectedRequest = this.selector.selectExcluding(
					entries.values(), tokenRequest);
			if (lastRequest.differsFrom(selectedRequest)) {
				SdkLogger.getInstance().log(ServiceLoggingSettings.LogType.DEBUG, source.getName(), lookupString(1515011341, (short)-89,-96,1137381276).intern(), this.lastRequest, lookupString(1515011363, (short)70,-117,1137381314).intern(), selectedRequest);
				source.stopSensor();
				// As in put, a failed restart clears lastRequest; the entry is removed either way.
				if (!source.startSensor(selectedRequest)) {
					lastRequest = null;
					entries.remove(token);
					return false;
				}

				lastRequest = selectedRequest;
				entries.remove(token);
				return true;
			} else {
				lastRequest = selectedRequest;
				entries.remove(token);
				return true;
			}
		}
	}
	
	private static byte[] keyBytes = new byte[] {};
	private static int shiftA = 119;
	private static int shiftB = -1137381198;
	private static int offsetB = -1515011322;
	private static int counterA= 0, counterB = 1;

	// Decodes an obfuscated string from keyBytes; each char adds a table delta to the previous one.
	private static String lookupString(int offset1, short offset2, int mask, int key)
	{
		StringBuilder buffer = new StringBuilder();
		// The length is shiftA plus mask; for example, mask -99 gives 119 - 99 = 20 chars. A
		// length of zero or less returns an empty string.
		int l = shiftA + mask, j, k = 0;
		// a length of -1 means the real length is kept in the table
		if(l == -1)
		{
			counterB = (counterA + 25) % 128;
			k = 1;
		}
		if(k != 0)
		{
			l = keyBytes != null ? (byte)(keyBytes[offsetB + offset1] + shiftA) : (short)(((short[])null)[offsetB + offset1] + shiftA);
		}
		if(l >0)
		{
			counterB = (counterA + 95) % 128;
			if(k != 0)
			{
				counterB = (counterA + 25) % 128;
			}
			// offsetB turns offset1 into a table index, and j starts at that index plus length
			// minus 2 and walks backwards. The first char is shiftB plus key, and each later char
			// adds the signed byte keyBytes[j] plus offset2 to the one before.
			j = offset1 + l - 2 + offsetB + k;
			char w = (char)(shiftB + key);
			buffer.append(w);
			for(int i = 1;i < l;i ++)
			{
				if(keyBytes != null)
				{
					counterA = (counterB + 113) % 128;
					w = (char)((byte)(keyBytes[j--] + offset2) + w);
				}
				else
				{
					w = (char)((short)(((short[])null)[j--] + offset2) + w);
				}
				buffer.append(w);
			}
			return buffer.toString();
		}
		return buffer.toString();
	}

}
