/*
 * Stores one position fix with accuracy and timing fields and an optional Location, and serialize
 * writes them all as one delimited line. The constructor records the wall-clock time of creation
 * separately from the fix time. The private helpers build each delimiter by copying key
 * characters, unmasking them against the bytes of a string, then rotating and shifting them.
 */
package fenronor.mobility.internal;

import android.location.Location;

public final class LocationSnapshot {
	private static char[] keyChars = {};

	private double latitude; private double longitude; private double altitude; private long fixTime;
	public float bearingAccuracy;
	public float speedAccuracy;
	public long elapsedTime;
	public Location location;
	public long sequence;
	/**
	 * Wall-clock milliseconds when this object was built, separate from fixTime.
	 */
	long createdAt;


	public LocationSnapshot(double latitude, double longitude, double altitude, long fixTime) {
		this.latitude = latitude;
		this.longitude = longitude;
		this.altitude = altitude;
		this.fixTime = fixTime;

		createdAt = System.currentTimeMillis();
	}

	public final String serialize() {
		StringBuilder b = new StringBuilder();
		// Without a Location, a new one is used, so its fields are written with that object's
		// defaults.
		Location l = this.location!=null?this.location:new Location(decrypt(new int[]{},"").intern());
		// The order of the appends fixes the position of each field in the output.
		b.append(latitude).append(decrypt(new int[]{},"").intern())
		.append(longitude).append(decrypt(new int[]{},"").intern())
		.append(altitude).append(decrypt(new int[]{},"").intern())
		.append(fixTime).append(decrypt(new int[]{},"").intern())
		.append(createdAt).append(decrypt(new int[]{},"").intern())
		.append(bearingAccuracy).append(decrypt(new int[]{},"").intern())
		.append(speedAccuracy).append(decrypt(new int[]{},"").intern())
		.append(elapsedTime).append(decrypt(new int[]{},"").intern())
		.append(l.getLatitude()).append(decrypt(new int[]{},"").intern())
		.append(l.getLongitude()).append(decrypt(new int[]{},"").intern())
		.append(l.getAccuracy()).append(decrypt(new int[]{},"").intern())
		.append(l.getTime()).append(decrypt(new int[]{},"").intern())
		.append(l.hasAltitude() ? l.getAltitude() : -9999).append(decrypt(new int[]{},"").intern())
		.append(l.hasSpeed() ? l.getSpeed() : -1).append(decrypt(new int[]{},"").intern())
		.append(l.hasBearing() ? l.getBearing() : -1).append(decrypt(new int[]{},"").intern())
		.append(sequence);

		return b.toString();
	}

	// keys: offset into keyChars, length, value to subtract, rotation
	private static String decrypt(int [] keys, String toDecrypt) {
		try {
			// ISO-8859-1 encodes each character as one byte, so bits[i] lines up with character i.
			byte[] bits = toDecrypt.getBytes("ISO-8859-1");
			int offset = keys[0];
			int length = keys[1];
			int key = keys[2];
			int shift = keys[3];
			char[] buffer = kinit(keyChars, offset, length);
			if (bits != null) {
				buffer = unmask(bits, buffer);
			}
			return new String(rotate(buffer, shift, length, key));
		} catch (Throwable t) { throw rethrow(t); }
	}

	/**
	 * Rotates the first len chars left by shift, then subtracts key from each. Example: len 5 and
	 * shift 2 turn abcde into cdeab.
	 */
	private static char[] rotate(char[] buffer, int shift, int len, int key) {
		if (shift > 0) {
			char[] tmp = new char[len];
			System.arraycopy(buffer, 0, tmp, 0, len);
			System.arraycopy(tmp, 0, buffer, len-shift, shift);
			System.arraycopy(tmp, shift, buffer, 0, len-shift);
		}
		if (key > 0) {
			for (int i = 0; i < len; i++) {
				buffer[i] -= key;
			}
		}
		return buffer;
	}

	/**
	 * Each output is twice the input char minus the previous output, plus one where the byte is 1.
	 * Example: chars {3,5} and bytes {1,0} give 7, then 10-7=3. b must be at least as long as
	 * cipher.
	 */
	private static char[] unmask(byte[] b, char[] cipher) {
		char[] clear = new char[cipher.length];
		int b1;
		int p = 0;

		for(int i=0;i<cipher.length;i++) {
			b1 = cipher[i];
			clear[i] = (char)(b[i] == 1 ? (b1<<1)+1-p : (b1<<1)-p);
			p = clear[i];
		}

		return clear;
	}

	/**
	 * Returns a copy of length chars starting at offset.
	 */
	private static char[] kinit(char[] key, int offset, int length) {
		char [] k = new char[length];
		System.arraycopy(key, offset, k, 0, length);

		return k;
	}

	/**
	 * The unchecked cast to T lets any throwable, checked or not, be thrown without being
	 * declared. The RuntimeException return type lets callers write throw rethrow(t).
	 */
	private static <T extends Throwable>RuntimeException rethrow(Throwable t) throws T {throw((T)t);} 
}
