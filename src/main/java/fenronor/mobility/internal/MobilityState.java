package fenronor.mobility.internal;

import fenronor.pd.service.LoggingLocationListener;
import fenronor.pd.service.GpsLocationListener;
import fenronor.pd.service.NetworkLocationListener;
import fenronor.pd.service.PassiveLocationListener;
import fenronor.pd.service.SatelliteStatusListener;
import fenronor.pd.service.WifiScanReceiver;
import fenronor.pd.service.ActivityRecognitionCallback;
import fenronor.pd.service.DynamicSensorReceiver;
import fenronor.pd.service.BatteryReceiver;
import fenronor.pd.service.PowerConnectionReceiver;
import fenronor.pd.service.IntentLogReceiver;
import fenronor.pd.service.BroadcastFlagReceiver;
import fenronor.pd.service.HostDiscoveryReceiver;
import fenronor.pd.service.AccelerometerListener;
import fenronor.pd.service.WifiConnectionReceiver;

import android.location.Location;

public final class MobilityState {
    private static char tableSize = '\u0004';
    private static char[] table = {};
    public float speed;
    public int activity;
    public long activityTime;
    public int activityConfidence;
    public boolean walking;
    public boolean driving;
    public boolean stationary;
    public boolean charging;
    public boolean parked;
    public long lastUpdateTime;
    public int updateCount;
    public AccelerometerListener accelerometerListener = null;
    public float accelerationX = 0.0F;
    public float accelerationY = 0.0F;
    public float accelerationZ = 0.0F;
    public long sensorTime = 0L;
    public int sampleCount = 0;
    public long sampleTime = 0L;
    public int retryCount = 0;
    public int mode = 1;
    public NetworkLocationListener networkLocationListener = null;
    public GpsLocationListener gpsLocationListener = null;
    public PassiveLocationListener passiveLocationListener = null;
    public LoggingLocationListener loggingLocationListener = null;
    public SatelliteStatusListener satelliteStatusListener = null;
    public double latitude = -1000.0;
    public double longitude = -1000.0;
    public Location location = null;
    public double distance = 0.0;
    public float bearing = 0.0F;
    public double totalDistance = 0.0;
    public float accuracy = 0.0F;
    public long startTime = 0L;
    public long endTime = 0L;
    public long elapsedTime = 0L;
    public String cellInfo = "";
    public int cellId = 0;
    public int areaCode = 0;
    public boolean cellAvailable = false;
    public Location lastLocation = null;
    public long lastLocationTime = 0L;
    public boolean gpsEnabled = false;
    public BatteryReceiver batteryReceiver = null;
    public DynamicSensorReceiver dynamicSensorReceiver = null;
    public IntentLogReceiver intentLogReceiver = null;
    public PowerConnectionReceiver powerConnectionReceiver = null;
    public WifiConnectionReceiver wifiConnectionReceiver = null;
    public HostDiscoveryReceiver hostDiscoveryReceiver = null;
    public BroadcastFlagReceiver broadcastFlagReceiver = null;
    public WifiScanReceiver wifiScanReceiver = null;
    public ActivityRecognitionCallback activityRecognitionCallback = null;
    public boolean wifiEnabled = false;
    public boolean wifiConnected = false;
    public long wifiScanTime = 0L;
    public long parkingTime = -1L;
    public long driveStartTime = -1L;
    public int stepCount = 0;
    public int walkCount = 0;
    public int driveCount = 0;
    public int stillCount = 0;
    public int vehicleCount = 0;
    public boolean bluetoothConnected = false;
    public int transportType = -1;
    public int lastTransportType = -1;
    public String statusText = decode("").intern();
    public boolean idle = false;
    public String lastError = "";
    public boolean initialized = false;
    public long initTime = 0L;
    public long lastReportTime = 0L;
    public double altitude;
    public Location secondaryLocation;
    public long locationTime;
    public long satelliteStatusTime;
    public int satelliteStatusCount;
    public boolean satellitesSeen;
    public String satelliteLog = "";
    public long lastClassificationTimestamp;
    public long previousSampleTime = -1L;
    public long intervalSum;
    public long averageInterval;
    public int intervalCount;
    public int sampleStride = 1;
    public int strideCounter;
    public long wifiConnectedTime;
    public boolean wifiDetailsKnown;
    public String wifiName;

    // Decodes an obfuscated 17-character string constant pairwise through a square character table.
    private static String decode(String encoded) {
        char[] source = encoded.toCharArray();
        char[] lookup = table;
        char size = tableSize;
        char[] result = new char[17];
        result[16] = (char) (source[16] - 61);
        for (int i = 0; i < 16; i += 2) {
            char first = source[i];
            char second = source[i + 1];
            if (first == second) {
                result[i] = (char) (first - 61);
                result[i + 1] = (char) (second - 61);
            } else {
                int firstRow = first / size;
                int firstColumn = first % size;
                int secondRow = second / size;
                int secondColumn = second % size;
                if (firstColumn == secondColumn) {
                    int shiftedFirstRow = (firstRow + size - 1) % size;
                    int shiftedSecondRow = (secondRow + size - 1) % size;
                    result[i] = lookup[shiftedFirstRow * size + firstColumn];
                    result[i + 1] = lookup[shiftedSecondRow * size + secondColumn];
                } else if (firstRow == secondRow) {
                    int shiftedFirstColumn = (firstColumn + size - 1) % size;
                    int shiftedSecondColumn = (secondColumn + size - 1) % size;
                    result[i] = lookup[firstRow * size + shiftedFirstColumn];
                    result[i + 1] = lookup[secondRow * size + shiftedSecondColumn];
                } else {
                    result[i] = lookup[firstRow * size + secondColumn];
                    result[i + 1] = lookup[secondRow * size + firstColumn];
                }
            }
        }
        return new String(result);
    }
}
