/*
 * Reduces TimeAccuracyPair measurements by taking the smallest time and the smallest accuracy
 * independently, so the returned pair may mix fields from different measurements.
 */
package fenronor.mobility.internal;

import java.util.Collection;

public final class TimeAccuracyMinSelector implements ValueSelector {
  @Override
  public final Measurement select(Collection<Measurement> measurements, Measurement fallback) {
    long minDeltaTime = Long.MAX_VALUE;
    float minAccuracy = Float.MAX_VALUE;
    // Example: (10, 5.0) and (20, 2.0) give (10, 2.0); each element is cast, so one that is not a
    // TimeAccuracyPair throws ClassCastException.
    for (Measurement m : measurements) {
      TimeAccuracyPair ta = (TimeAccuracyPair)m;
      long deltaTime = ta.time;
      float accuracy = ta.accuracy;

      if (minDeltaTime > deltaTime) {
        minDeltaTime = deltaTime;
      }
      if (minAccuracy > accuracy) {
        minAccuracy = accuracy;
      }
    }

    // The fallback competes with the collection, so an empty collection returns the fallback's
    // values in a new pair.
    TimeAccuracyPair ta = (TimeAccuracyPair)fallback;
    if (minAccuracy > ta.accuracy) {
      minAccuracy = ta.accuracy;
    }
    if (minDeltaTime > ta.time) {
      minDeltaTime = ta.time;
    }

    return new TimeAccuracyPair(minDeltaTime, minAccuracy);
  }

  @Override
  public final Measurement selectExcluding(Collection<Measurement> measurements,
                                           Measurement fallback) {
    long minDeltaTime = Long.MAX_VALUE;
    float minAccuracy = Float.MAX_VALUE;
    for (Measurement m : measurements) {
      // Skipped by identity; with nothing left, the result is (Long.MAX_VALUE, Float.MAX_VALUE).
      if (m == fallback) {
        continue;
      }

      TimeAccuracyPair ta = (TimeAccuracyPair)m;
      long deltaTime = ta.time;
      float accuracy = ta.accuracy;

      if (minDeltaTime > deltaTime) {
        minDeltaTime = deltaTime;
      }
      if (minAccuracy > accuracy) {
        minAccuracy = accuracy;
      }
    }

    return new TimeAccuracyPair(minDeltaTime, minAccuracy);
  }
}
