/*
 * Decodes strings by mapping each input byte, read from last to first, through a static character
 * table and subtracting a fixed offset. Instances only hold the resource provider passed in. The
 * static seed and counter fields are public and change as a side effect of decoding, but they
 * never feed into the decoded characters.
 */
package fenronor.mobility.internal;

import fenronor.pd.service.ServiceResourceProvider;

public final class StringCipher {
	public ServiceResourceProvider callback;
	public Buffer buffer;
	public SensorProvider settings;
	private static char[] table = {};
	private static int offset = 20;
	private static boolean enabled = true;
	private static boolean verbose = true;
    public static int seed = 1;
    public static int counter = 0;

	public StringCipher(ServiceResourceProvider resourceProvider) {
		callback = resourceProvider;
	}

	public static String decode(String string) {
		try {
			// Java bytes are signed, so adding 127 shifts the index. For example, the byte 'A'
			// (65) reads table[192], and the result is that entry minus 20.
			byte[] bytes = string.getBytes("ISO-8859-1");
			char[] chars = StringCipher.table;
			int offset = StringCipher.offset;
			char[] decoded;
			int index;
			// verbose starts true, so case 0 is the path selected.
			switch(verbose ? 0 : 1){
				case 0:
                    seed = (counter + 79) % 128;

                    decoded = new char[bytes.length];
                    index = 0;
                    while (index < bytes.length) {
                        // Output position 0 takes the last input byte. With a 3-byte input,
                        // decoded[0] comes from bytes[2].
                        decoded[index] = (char)(chars[bytes[(bytes.length - 1) - index] + 127] - offset);
                        index++;
                    }
                    return new String(decoded);
				default:
					// the fallback tables are never set, so this path fails on a null table
					char[] fallbackChars = null;
					int[] fallbackCodes = null;
					switch (enabled ? 0 : 1){
						case 0:
							decoded = new char[fallbackChars.length];
							index = 0;
							while (index < decoded.length) {
	                            decoded[index] = (char)(chars[fallbackChars[(decoded.length - 1) - index] - 127] - offset);
                                index++;
                            }
                            return new String(decoded);
						default:
							decoded = new char[fallbackCodes.length];
						    index = 0;
						    while (index < decoded.length) {
						        counter = (seed + 47) % 128;
						        decoded[index] = (char)(chars[fallbackCodes[(decoded.length - 1) - index] - 127] - offset);
						        index++;
						    }
						    return new String(decoded);
					}
			}
		} catch (Throwable thrown) {
			// getBytes declares a checked encoding exception. Routing it through sneakyThrow
			// rethrows the original throwable unchanged, and the throw statement lets the method
			// compile without a return on this branch.
			throw sneakyThrow(thrown);
		}
	}

	// Rethrows any throwable without declaring it
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		// The cast to T is erased at runtime, so no ClassCastException occurs.
		throw (T) thrown;
	}
}
