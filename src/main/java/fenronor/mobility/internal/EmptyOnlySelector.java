package fenronor.mobility.internal;

import java.util.Collection;

public final class EmptyOnlySelector implements ValueSelector {
  @Override
  public final Measurement select(Collection<Measurement> measurements, Measurement fallback) {
    if (measurements.size() > 0) {
      flowSeed = (flowCounter + 77) % 128;
      throw new IllegalStateException(decode().intern());
    }

    return fallback;
  }

  @Override
  public final Measurement selectExcluding(Collection<Measurement> measurements,
                                           Measurement fallback) {
    throw new IllegalStateException(decode().intern());
  }

  private static char[] encoded = {};
  private static long xorKey = -4982923942637178157L;

  // Step counters advanced along the selection and decoding paths; they do not affect results.
  private static int flowCounter = 0;
  private static int flowSeed = 1;

  // Decodes the 37-char message by XOR with a position-scaled key and a fixed mask
  private static String decode() {
    char[] cs = new char[37];
    for (int i = 0; i < 37; i++) {
      flowCounter = (flowSeed + 55) % 128;
      cs[i] = (char) (encoded[i] ^ i * xorKey ^ 0x9968L);
    }
    return new String(cs);
  }
}
