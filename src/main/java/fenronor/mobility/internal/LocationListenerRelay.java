/*
 * Forwards Android location callbacks to the listeners gathered in ListenerHolder after recording
 * each new fix in the shared SensorContext. getListener returns the one inner listener to
 * register.
 */
package fenronor.mobility.internal;

import fenronor.pd.service.sensors.SensorType;

import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;

public final class LocationListenerRelay extends ListenerHolder {
  public LocationListenerRelay(SensorContext context) {
    super(context);
  }

  @Override
  public final Object getListener() {
    return locationListener;
  }

  private final LocationListener locationListener = new LocationListener() {
    @Override
    public final void onLocationChanged(Location location) {
      // Expects readings to already hold a LocationReading under LOCATION; that reading object is
      // reused and overwritten, not replaced.
      LocationReading lr = (LocationReading)context.readings.get(SensorType.LOCATION);
      // The timestamp is the wall-clock time of receipt, not the fix time carried by the Location.
      lr.timestamp = System.currentTimeMillis();
      lr.location = location;

      for (Object l : listeners) {
        ((LocationListener)l).onLocationChanged(location);
      }
    }

    @Override
    public final void onStatusChanged(String provider, int status, Bundle extras) {
      for (Object l : listeners) {
        ((LocationListener)l).onStatusChanged(provider, status, extras);
      }
    }

    @Override
    public final void onProviderEnabled(String provider) {
      for (Object l : listeners) {
        ((LocationListener)l).onProviderEnabled(provider);
      }
    }

    @Override
    public final void onProviderDisabled(String provider) {
      for (Object l : listeners) {
        ((LocationListener)l).onProviderDisabled(provider);
      }
    }
  };
}
