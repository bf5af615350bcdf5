package fenronor.mobility.internal;

/**
 * The service's run record: its run mode, and the device's power and battery-drain statistics.
 */
public final class LocationRecord {
    public long runMode;
    public int batteryState;
    public boolean powered;
    public boolean powerConnected;
    public boolean resetDrainBaseline = true;
    public boolean broadcastFlag;
    public long fullChargeTime;
    public long lastUpdateTime;
    public long lastBatteryLevelTime;
    public long intervalStartTime;
    public long drainStartTime;
    public float lastBatteryLevel;
    public float drainStartLevel;
    public float intervalStartLevel;
    public float averageDrainRate = -1F;
    public float minDrainRate = -1F;
    public float maxIntervalDrainRate = -1F;
}
