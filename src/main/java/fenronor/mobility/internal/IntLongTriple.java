/*
 * Holds two ints and a long as a Measurement. differsFrom treats a mismatch in any field as a
 * change and rejects other Measurement types by throwing, with the message built by decode.
 */
package fenronor.mobility.internal;

import java.io.UnsupportedEncodingException;

public final class IntLongTriple implements Measurement {
  public IntLongTriple(int i, int j, long v) {
    this.i = i;
    this.j = j;
    this.v = v;
  }

  @Override
  public final boolean differsFrom(Measurement another) throws UnsupportedEncodingException {
    if (!(another instanceof IntLongTriple)) {
      throw new IllegalStateException(decode("").intern());
    }

    IntLongTriple ilt = (IntLongTriple)another;

    // Exact comparison on all three fields: (1, 2, 5L) against (1, 2, 6L) differs, while identical
    // values return false.
    return
        (i != ilt.i ||
         j != ilt.j ||
         v != ilt.v);
  }

  public int     i;
  public int     j;
  public long    v;

  private static boolean useCharSource = true;
  private static boolean useByteSource = true;
  private static char[] table = {};
  private static int offset = 238;

  // Decodes the message by reading its bytes backwards through the lookup table
  private static String decode(String s) throws UnsupportedEncodingException {
    // ISO-8859-1 turns each char into one byte, so the byte count matches the char count.
    byte[] bytes = s.getBytes("ISO-8859-1");
    if (useByteSource) {
      int length = bytes.length;
      char[] cs = new char[length];
      for (int n = 0; n < length; n++) {
        // Output is built back to front: the last input byte becomes the first char, and each byte
        // plus 127 indexes the table before offset is subtracted.
        cs[n] = (char) (table[bytes[length - 1 - n] + 127] - offset);
      }
      return new String(cs);
    }
    if (useCharSource) {
      int length = ((Object[]) null).length;
      char[] cs = new char[length];
      for (int n = 0; n < length; n++) {
        cs[n] = (char) (table[((char[]) null)[length - 1 - n] - 127] - offset);
      }
      return new String(cs);
    }
    int length = ((Object[]) null).length;
    char[] cs = new char[length];
    for (int n = 0; n < length; n++) {
      cs[n] = (char) (table[((int[]) null)[length - 1 - n] - 127] - offset);
    }
    return new String(cs);
  }
}
