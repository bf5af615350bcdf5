package fenronor.mobility.internal;

import fenronor.pd.service.MobilityService$10;
import fenronor.pd.service.MobilityService$11;
import fenronor.pd.service.MobilityService$12;
import fenronor.pd.service.MobilityService$14;
import fenronor.pd.service.MobilityService$15;
import fenronor.pd.service.MobilityService$2;
import fenronor.pd.service.MobilityService$20;
import fenronor.pd.service.MobilityService$24;
import fenronor.pd.service.MobilityService$3;
import fenronor.pd.service.MobilityService$4;
import fenronor.pd.service.MobilityService$5;
import fenronor.pd.service.MobilityService$6;
import fenronor.pd.service.MobilityService$7;
import fenronor.pd.service.MobilityService$8;
import fenronor.pd.service.MobilityService$9;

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
    public MobilityService$8 callback8 = null;
    public float accelerationX = 0.0F;
    public float accelerationY = 0.0F;
    public float accelerationZ = 0.0F;
    public long sensorTime = 0L;
    public int sampleCount = 0;
    public long sampleTime = 0L;
    public int retryCount = 0;
    public int mode = 1;
    public MobilityService$12 callback12 = null;
    public MobilityService$11 callback11 = null;
    public MobilityService$14 callback14 = null;
    public MobilityService$10 callback10 = null;
    public MobilityService$15 callback15 = null;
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
    public MobilityService$3 callback3 = null;
    public MobilityService$24 callback24 = null;
    public MobilityService$5 callback5 = null;
    public MobilityService$4 callback4 = null;
    public MobilityService$9 callback9 = null;
    public MobilityService$7 callback7 = null;
    public MobilityService$6 callback6 = null;
    public MobilityService$2 callback2 = null;
    public MobilityService$20 callback20 = null;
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
