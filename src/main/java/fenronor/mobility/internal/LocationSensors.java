package fenronor.mobility.internal;

import fenronor.pd.service.MobilityService;
import fenronor.pd.service.AccelerometerListener;
import fenronor.pd.service.ServiceLoggingSettings;

import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.location.GpsStatus;
import android.location.LocationListener;
import android.location.LocationManager;

import java.util.concurrent.FutureTask;

public final class LocationSensors {
    private static char gridSize = '\u0004';
    private static char[] grid = {};
    public SensorContext sensorState;
    private SensorManager sensorManager;
    private SensorEnvironment sensorHub;
    private LocationManager locationManager;
    StoreWrapper<LocationListener> networkLocation;
    StoreWrapper<LocationListener> gpsLocation;
    StoreWrapper<GpsStatus.Listener> gpsStatus;
    StoreWrapper<SensorEventListener> accelerometer;
    StoreWrapper<LocationListener> passiveLocation;
    StoreWrapper<SensorEventListener> barometer;
    StoreWrapper<ActivityCallback> activityRecognition;
    StoreWrapper<SensorConfig> activityTrigger;

    public LocationSensors(MobilityService service) {
        sensorManager = (SensorManager) service.getSystemService(decode("", 6, (byte) 23).intern());
        locationManager = (LocationManager) service.getSystemService(decode("", 8, (byte) 4).intern());
        sensorState = new SensorContext();
        this.sensorHub = new SensorEnvironment(service, locationManager, this, sensorManager, sensorState);
        SensorEnvironment networkEnv = this.sensorHub;
        LocationRelay networkRelay = new LocationRelay(networkEnv.sensorContext);
        NetworkLocationProvider networkSensor = new NetworkLocationProvider(networkEnv.service, networkEnv.locationManager, networkRelay);
        networkLocation = new StoreWrapper<>(networkSensor, networkRelay, new TimeAccuracyMinSelector());
        SensorEnvironment gpsEnv = this.sensorHub;
        LocationRelay gpsRelay = new LocationRelay(gpsEnv.sensorContext);
        GpsLocationProvider gpsSensor = new GpsLocationProvider(gpsEnv.service, gpsEnv.locationManager, gpsRelay);
        gpsLocation = new StoreWrapper<>(gpsSensor, gpsRelay, new TimeAccuracyMinSelector());
        SensorEnvironment gpsStatusEnv = this.sensorHub;
        GpsStatusHolder gpsStatusRelay = new GpsStatusHolder(gpsStatusEnv.sensorContext);
        GpsStatusProvider gpsStatusSensor = new GpsStatusProvider(gpsStatusEnv.service, gpsStatusEnv.locationManager, gpsStatusRelay);
        gpsStatus = new StoreWrapper<>(gpsStatusSensor, gpsStatusRelay, new PassThroughSelector());
        SensorEnvironment accelerometerEnv = this.sensorHub;
        SensorListenerHolder accelerometerRelay = new SensorListenerHolder(accelerometerEnv.sensorContext);
        SensorSource accelerometerSensor = new SensorSource(accelerometerEnv.sensorManager, accelerometerRelay);
        accelerometer = new StoreWrapper<>(accelerometerSensor, accelerometerRelay, new MinPairSelector());
        SensorEnvironment passiveEnv = this.sensorHub;
        LocationRelay passiveRelay = new LocationRelay(passiveEnv.sensorContext);
        PassiveLocationSensor passiveSensor = new PassiveLocationSensor(passiveEnv.service, passiveEnv.locationManager, passiveRelay);
        passiveLocation = new StoreWrapper<>(passiveSensor, passiveRelay, new TimeAccuracyMinSelector());
        SensorEnvironment barometerEnv = this.sensorHub;
        BarometerSource barometerRelay = new BarometerSource(barometerEnv.sensorContext);
        BarometerSensor barometerSensor = new BarometerSensor(barometerEnv.sensorManager, barometerRelay);
        barometer = new StoreWrapper<>(barometerSensor, barometerRelay, new PassThroughSelector());
        SensorEnvironment activityEnv = this.sensorHub;
        SensorBatchRelay activityRelay = new SensorBatchRelay(activityEnv.sensorContext);
        ActivityRecognitionSensor activitySensor = new ActivityRecognitionSensor(activityEnv.service, activityRelay, activityEnv.sensorContext);
        activityRecognition = new StoreWrapper<>(activitySensor, activityRelay, new LongMinSelector());
        SensorEnvironment triggerEnv = this.sensorHub;
        ConfigHolder triggerRelay = new ConfigHolder(triggerEnv.sensorContext);
        SensorDataProvider triggerSensor = new SensorDataProvider(triggerEnv.service, triggerRelay, triggerEnv.sensors, triggerEnv.sensorContext);
        activityTrigger = new StoreWrapper<>(triggerSensor, triggerRelay, new EmptyOnlySelector());
    }

    public final boolean awaitTask(FutureTask<Boolean> task) {
        SerialUtils.runOnMainThread(task);
        try {
            return task.get().booleanValue();
        } catch (Exception e) {
            SdkLogger.getInstance().log(ServiceLoggingSettings.LogType.SENSORS,
                    decode("", 25, (byte) 123).intern(), e);
            return false;
        }
    }

    // Decodes character pairs against the grid table; equal pairs are only shifted back.
    private static String decode(String encoded, int length, byte shift) {
        char[] source = encoded.toCharArray();
        char[] table = grid;
        char size = gridSize;
        char[] result = new char[length];
        if (length % 2 != 0) {
            length--;
            result[length] = (char) (source[length] - shift);
        }
        if (length > 1) {
            for (int pos = 0; pos < length; pos += 2) {
                char first = source[pos];
                char second = source[pos + 1];
                if (first == second) {
                    result[pos] = (char) (first - shift);
                    result[pos + 1] = (char) (second - shift);
                    continue;
                }
                int firstRow = first / size;
                int firstColumn = first % size;
                int secondRow = second / size;
                int secondColumn = second % size;
                if (firstColumn == secondColumn) {
                    int previousFirstRow = (firstRow + size - 1) % size;
                    int previousSecondRow = (secondRow + size - 1) % size;
                    result[pos] = table[previousFirstRow * size + firstColumn];
                    result[pos + 1] = table[previousSecondRow * size + secondColumn];
                } else if (firstRow != secondRow) {
                    result[pos] = table[firstRow * size + secondColumn];
                    result[pos + 1] = table[secondRow * size + firstColumn];
                } else {
                    int previousFirstColumn = (firstColumn + size - 1) % size;
                    int previousSecondColumn = (secondColumn + size - 1) % size;
                    result[pos] = table[firstRow * size + previousFirstColumn];
                    result[pos + 1] = table[secondRow * size + previousSecondColumn];
                }
            }
        }
        return new String(result);
    }

    public final boolean startListening(AccelerometerListener listener, int samplingPeriod, int reportLatency) {
        return awaitTask(new FutureTask<>(new AddAccelerometerListenerTask(this, listener, samplingPeriod, reportLatency)));
    }

    public final boolean stopListening(AccelerometerListener listener) {
        return awaitTask(new FutureTask<>(new RemoveAccelerometerListenerTask(this, listener)));
    }
}
