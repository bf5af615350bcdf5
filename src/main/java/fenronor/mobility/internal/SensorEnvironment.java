package fenronor.mobility.internal;

import fenronor.pd.service.MobilityService;

import android.hardware.SensorManager;
import android.location.LocationManager;

/**
 * What the sensor stores are built from: the service, its system managers, the sensor set and
 * the shared SensorContext.
 */
public final class SensorEnvironment {
    public final MobilityService service;
    public final LocationManager locationManager;
    public final LocationSensors sensors;
    public final SensorManager sensorManager;
    public final SensorContext sensorContext;

    public SensorEnvironment(MobilityService service, LocationManager locationManager, LocationSensors sensors,
                             SensorManager sensorManager, SensorContext sensorContext) {
        this.service = service;
        this.locationManager = locationManager;
        this.sensors = sensors;
        this.sensorManager = sensorManager;
        this.sensorContext = sensorContext;
    }
}
