/*
 * Wraps a single long as a Measurement that counts as changed whenever the other value is not
 * exactly equal.
 */
package fenronor.mobility.internal;

public final class LongValue implements Measurement {
  public LongValue(long value) {
    this.value = value;
  }

  @Override
  public final boolean differsFrom(Measurement another) {
    // Comparing with a different Measurement type throws rather than answering.
    if (!(another instanceof LongValue)) {
      throw new IllegalStateException(decode("").intern());
    }

    LongValue lv = (LongValue)another;

    return (value != lv.value);
  }

  public long     value;

  private static char cipherKey4 = '\ubd40';
  private static char cipherKey1 = '\u02f9';
  private static char cipherKey3 = '\u4263';
  private static char cipherKey2 = '\u75e5';

  // Decrypts the message two chars at a time; the first decrypted char holds the length
  private static String decode(String s) {
    char[] cs = s.toCharArray();
    char[] out = new char[cs.length];
    char[] pair = new char[2];
    // Input is consumed two chars at a time, so its length must be even; each pair is decrypted in
    // place in the reused buffer.
    for (int i = 0; i < cs.length; i += 2) {
      pair[0] = cs[i];
      pair[1] = cs[i + 1];
      PairCipher.decrypt(pair, cipherKey1, cipherKey2, cipherKey3, cipherKey4);
      out[i] = pair[0];
      out[i + 1] = pair[1];
    }
    return new String(out, 1, out[0]);
  }
}
