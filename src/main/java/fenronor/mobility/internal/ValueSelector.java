/*
 * Contract for reducing a collection of measurements, together with a fallback, to one
 * Measurement.
 */
package fenronor.mobility.internal;

import java.util.Collection;

public interface ValueSelector {
  public Measurement select(Collection<Measurement> measurements, Measurement fallback);

  public Measurement selectExcluding(Collection<Measurement> measurements, Measurement fallback);
}
