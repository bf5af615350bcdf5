package fenronor.mobility.internal;

import fenronor.pd.service.sensors.SensorType;

import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;

import java.util.Iterator;

public final class LocationRelay extends ListenerHolder
{
    private final LocationListener locationListener = new LocationListener()
    {
        @Override
        public final void onLocationChanged(Location location)
        {
            LocationReading reading = (LocationReading) sensorContext.readings.get(SensorType.LOCATION);
            reading.timestamp = System.currentTimeMillis();
            reading.location = location;
            Iterator localIterator = listeners.iterator();
            for (; ; )
            {
                if (!localIterator.hasNext()) {
                    return;
                }
                ((LocationListener) localIterator.next()).onLocationChanged(location);
            }
        }

        @Override
        public final void onProviderDisabled(String provider)
        {
            Iterator localIterator = listeners.iterator();
            for (; ; )
            {
                if (!localIterator.hasNext()) {
                    return;
                }
                ((LocationListener) localIterator.next()).onProviderDisabled(provider);
            }
        }

        @Override
        public final void onProviderEnabled(String provider)
        {
            Iterator localIterator = listeners.iterator();
            for (; ; )
            {
                if (!localIterator.hasNext()) {
                    return;
                }
                ((LocationListener) localIterator.next()).onProviderEnabled(provider);
            }
        }

        @Override
        public final void onStatusChanged(String provider, int status, Bundle extras)
        {
            Iterator localIterator = listeners.iterator();
            for (; ; )
            {
                if (!localIterator.hasNext()) {
                    return;
                }
                ((LocationListener) localIterator.next()).onStatusChanged(provider, status, extras);
            }
        }
    };

    public LocationRelay(SensorContext context)
    {
        super(context);
    }

    @Override
    public final Object getListener()
    {
        return this.locationListener;
    }
}
