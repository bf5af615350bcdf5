package com.google.android.gms.location;

/**
 * Stand-in for Play services' location request: priority and update intervals. Until a fastest
 * interval is set, it follows the interval at one sixth of it.
 */
public final class LocationRequest {
    public static final int PRIORITY_HIGH_ACCURACY = 100;

    private int priority = 102;
    private long interval = 3600000L;
    private long fastestInterval = interval / 6;
    private boolean explicitFastest;

    public LocationRequest setPriority(int priority) {
        this.priority = priority;
        return this;
    }

    public LocationRequest setInterval(long millis) {
        interval = millis;
        if (!explicitFastest) {
            fastestInterval = millis / 6;
        }
        return this;
    }

    public LocationRequest setFastestInterval(long millis) {
        explicitFastest = true;
        fastestInterval = millis;
        return this;
    }

    public int getPriority() {
        return priority;
    }

    public long getFastestInterval() {
        return fastestInterval;
    }
}
