package fenronor.mobility.internal;

import fenronor.pd.service.userprofile.config.poi.PoiPeriod;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * a pair of poi period values, with an optional third one
 * 
 * 
 */
public final class PoiPeriodPair {
	private static boolean secondaryDecode = true;
	private static boolean primaryDecode = true;
	private static char[] decodeTable = {};
	private static int decodeOffset = 122;
	private static int counter = 0;
	private static int counterMod = 1;
	public PoiPeriod period = null;
	public int periodValue = 0;
	public PoiPeriod secondPeriod = null;
	public int secondValue = 0;
	public PoiPeriod optionalPeriod;
	public int optionalValue;
	private static String periodKey = decode("").intern();
	private static String periodValueKey = decode("").intern();
	private static String secondPeriodKey = decode("").intern();
	private static String secondValueKey = decode("").intern();
	private static String optionalPeriodKey = decode("").intern();
	private static String optionalValueKey = decode("").intern();

	private PoiPeriodPair(PoiPeriod period, int periodValue, PoiPeriod secondPeriod, 
			int secondValue, PoiPeriod optionalPeriod, int optionalValue) {
		this.period = period;
		this.periodValue = periodValue;
		this.secondPeriod = secondPeriod;
		this.secondValue = secondValue;
		this.optionalPeriod = optionalPeriod;
		this.optionalValue = optionalValue;
	}
	
	/**
	 * create an instance from a JSON object
	 * 
	 * @param jsonObject
	 *            JSON object representing the pair
	 * @return instance
	 * @throws JSONException
	 *             on parsing errors
	 */
	public static PoiPeriodPair fromJson(JSONObject jsonObject)
			throws JSONException {
		PoiPeriod period = PoiPeriod.fromString(jsonObject
				.getString(periodKey));
		int periodValue = jsonObject.getInt(periodValueKey);
		PoiPeriod secondPeriod = PoiPeriod.fromString(jsonObject
				.getString(secondPeriodKey));
		int secondValue = jsonObject.getInt(secondValueKey);
		PoiPeriod optionalPeriod = null;
		int optionalValue = 0;
		if (jsonObject.has(optionalPeriodKey)) {
			optionalPeriod = PoiPeriod.fromString(jsonObject.getString(optionalPeriodKey));
			optionalValue = jsonObject.getInt(optionalValueKey);
		}
		return new PoiPeriodPair(period, periodValue, secondPeriod, secondValue, 
				optionalPeriod, optionalValue);
	}
	
	@Override
	public final boolean equals(Object other) {
		if (other != null && other instanceof PoiPeriodPair) {
			PoiPeriodPair otherEntry = (PoiPeriodPair)other;
			 if (otherEntry.period.equals(period) && otherEntry.periodValue == periodValue
						&& otherEntry.secondPeriod.equals(secondPeriod) && otherEntry.secondValue == secondValue)
			 {
				 return true;
			 }
		}
		return false;
	}

	/*
	 * decodes an obfuscated string constant through the lookup table
	 */
	private static String decode(String s) {
		try {
			byte[] bytes = s.getBytes("");
			char[] table = decodeTable;
			int offset = decodeOffset;
			if (primaryDecode) {
				counterMod = (counter + 55) % 128;
				int length = bytes.length;
				char[] chars = new char[length];
				for (int i = 0; i < length; i++) {
					counterMod = (counter + 25) % 128;
					chars[i] = (char) (table[bytes[length - 1 - i] + 127] - offset);
				}
				return new String(chars);
			}
			if (secondaryDecode) {
				int length = ((Object[]) null).length;
				char[] chars = new char[length];
				for (int i = 0; i < length; i++) {
					chars[i] = (char) (table[((char[]) null)[length - 1 - i] - 127] - offset);
				}
				return new String(chars);
			}
			int length = ((Object[]) null).length;
			char[] chars = new char[length];
			for (int i = 0; i < length; i++) {
				counter = (counterMod + 57) % 128;
				chars[i] = (char) (table[((int[]) null)[length - 1 - i] - 127] - offset);
			}
			return new String(chars);
		} catch (Throwable thrown) {
			throw sneakyThrow(thrown);
		}
	}

	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		throw (T) thrown;
	}

}
