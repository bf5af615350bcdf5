/*
 * Reduces LongValue measurements to a new LongValue carrying their minimum.
 */
package fenronor.mobility.internal;

import java.util.Collection;

public final class LongMinSelector implements ValueSelector {
  @Override
  public final Measurement select(Collection<Measurement> measurements, Measurement fallback) {
    long minVal = Long.MAX_VALUE;
    for (Measurement m : measurements) {
      long val = ((LongValue)m).value;
      if (val < minVal) {
        minVal = val;
      }
    }

    // The fallback also competes, so an empty collection yields the fallback's value; values {5,
    // 3, 9} with fallback 4 give 3.
    LongValue lv = (LongValue)fallback;
    if (lv.value < minVal) {
      minVal = lv.value;
    }

    return new LongValue(minVal);
  }

  @Override
  public final Measurement selectExcluding(Collection<Measurement> measurements,
                                           Measurement fallback) {
    long minVal = Long.MAX_VALUE;
    for (Measurement m : measurements) {
      // Exclusion is by identity, and the fallback itself is not counted; if nothing remains, the
      // result is Long.MAX_VALUE.
      if (m == fallback)
        continue;

      long val = ((LongValue)m).value;
      if (val < minVal) {
        minVal = val;
      }
    }

    return new LongValue(minVal);
  }
}
