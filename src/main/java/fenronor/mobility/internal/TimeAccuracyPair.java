/*
 * Holds a time and a float accuracy as a Measurement, with a change check and a text form whose
 * fixed pieces come from one shared encoded array through decode.
 */
package fenronor.mobility.internal;

public final class TimeAccuracyPair implements Measurement {
  public TimeAccuracyPair(long time, float accuracy) {
    this.time = time;
    this.accuracy = accuracy;
  }

  @Override
  public final boolean differsFrom(Measurement another) {
    if (!(another instanceof TimeAccuracyPair)) {
      throw new IllegalStateException(decode(0, '\ua631', 26).intern());
    }

    TimeAccuracyPair ta2 = (TimeAccuracyPair)another;
    // Time must match exactly and accuracy within 0.0001: 5.0 against 5.00005 counts as unchanged,
    // while 5.0 against 5.001 counts as changed.
    return (time != ta2.time ||
        !(Math.abs(ta2.accuracy - accuracy) < 0.0001)) ;
  }

  @Override
  public final String toString() {
    // The pieces sit back to back in encoded: the error message uses the first 26 chars, then one
    // char each is taken at 26, 27 and 28.
    return new StringBuilder().append(decode(26, '\0', 1).intern()).append(time)
        .append(decode(27, '\uebfd', 1).intern()).append(accuracy)
        .append(decode(28, '\0', 1).intern()).toString();
  }

  public long     time;
  public float    accuracy;

  private static char[] encoded = {};
  private static long xorKey = 302919827999744496L;

  // Decodes length chars starting at offset, XOR-ed with a position-scaled key and the mask
  private static String decode(int offset, char mask, int length) {
    char[] cs = new char[length];
    for (int i = 0; i < length; i++) {
      cs[i] = (char) (encoded[offset + i] ^ i * xorKey ^ mask);
    }
    return new String(cs);
  }
}
