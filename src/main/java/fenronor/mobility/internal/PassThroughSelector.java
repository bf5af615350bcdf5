/*
 * Ignores the measurements entirely; both methods return the fallback instance itself and create
 * no new Measurement.
 */
package fenronor.mobility.internal;

import java.util.Collection;

public final class PassThroughSelector implements ValueSelector {
  @Override
  public final Measurement select(Collection<Measurement> measurements, Measurement fallback) {
    return fallback;
  }

  @Override
  public final Measurement selectExcluding(Collection<Measurement> measurements,
                                           Measurement fallback) {
    return fallback;
  }
}
