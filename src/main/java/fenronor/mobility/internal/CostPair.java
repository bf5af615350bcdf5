/*
 * Pairs an integer cost with an integer payload as a Measurement whose change check compares both
 * fields.
 */
package fenronor.mobility.internal;

public final class CostPair implements Measurement {
  public CostPair(int cost, int payload) {
    this.cost = cost;
    this.payload = payload;
  }

  @Override
  public final boolean differsFrom(Measurement another) {
    // Only another CostPair can be compared; any other Measurement makes this throw instead of
    // returning an answer.
    if (!(another instanceof CostPair)) {
      throw new IllegalStateException(decode().intern());
    }

    CostPair cp = (CostPair)another;

    return (cp.cost != cost || cp.payload != payload);
  }

  public int cost;
  public int payload;

  private static char[] encoded = {};
  private static long xorKey = -6780218240319090583L;

  // Decodes the 31-char message by XOR with a position-scaled key
  private static String decode() {
    char[] cs = new char[31];
    for (int i = 0; i < 31; i++) {
      cs[i] = (char) (encoded[i] ^ i * xorKey);
    }
    return new String(cs);
  }
}
