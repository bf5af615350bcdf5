package fenronor.mobility.internal;

/**
 * Gives the labeling the sensors' latest readings (their sensorState), which the accelerometer listener
 * adds to each labelled sample.
 */
public final class AppDataStore {
    public final LocationSensors sensors;

    public AppDataStore(LocationSensors sensors) {
        this.sensors = sensors;
    }
}
