package fenronor.mobility.internal;

import fenronor.pd.service.MobilityService;
import fenronor.pd.service.ServiceResourceProvider;
import fenronor.pd.service.userprofile.config.ConfigType;
import fenronor.pd.service.util.ServerAddresses;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * configuration store for poi period entries
 * 
 * 
 */
public final class ConfigRequest extends ConfigStore {

	private static int[] cipherKey = {};

	/**
	 * C'tor
	 * @param context
	 * 			service context
	 * @param serviceConfigCallback
	 * 			service callback
	 * @param callback
	 * 			passed on to the store
	 * @param isFavorites
	 * 			passed on to the store
	 */
	public ConfigRequest(MobilityService context,
			final ServiceResourceProvider serviceConfigCallback, SyncManager callback, boolean isFavorites) {
		super(context, serviceConfigCallback, callback, decode(new int[]{}, 10)
				.intern(), isFavorites);
	}

	@Override
	public final ConfigEntry parseEntry(JSONObject jsObj) {
		return PoiPeriodRule.fromJson(jsObj);
	}

	@Override
	public final String getGroupKey(JSONObject entry) throws JSONException {
		return entry.getString(decode(new int[]{}, 3).intern()).toLowerCase()
				+ decode(new int[]{}, 1).intern() + entry.getString(decode(new int[]{}, 5).intern()).toLowerCase();
	}

	@Override
	public final ConfigType getConfigType() {
		return ConfigType.POI_PERIOD;
	}

	@Override
	public final ServerAddresses getServerAddresses() {
		return ServerAddresses.POI_PERIOD_CONFIG;
	}

	/*
	 * decodes an obfuscated string constant, two ints per block of four chars
	 */
	private static String decode(int[] data, int length) {
		char[] block = new char[4];
		char[] chars = new char[data.length << 1];
		int[] key = cipherKey.clone();
		for (int i = 0; i < data.length; i += 2) {
			block[0] = (char) (data[i] >>> 16);
			block[1] = (char) data[i];
			block[2] = (char) (data[i + 1] >>> 16);
			block[3] = (char) data[i + 1];
			BlowfishCipher.decryptBlock(block, key);
			chars[i << 1] = block[0];
			chars[(i << 1) + 1] = block[1];
			chars[(i << 1) + 2] = block[2];
			chars[(i << 1) + 3] = block[3];
		}
		return new String(chars, 0, length);
	}

}
