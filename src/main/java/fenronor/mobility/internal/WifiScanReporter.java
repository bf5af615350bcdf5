package fenronor.mobility.internal;

import android.location.Location;
import android.net.wifi.ScanResult;

import java.util.List;

/**
 * Saves each Wi-Fi scan that comes with a location through the WifiScanWriter, and keeps the
 * time of the last one saved.
 */
public final class WifiScanReporter implements ScanListener {
    private final WifiScanWriter writer;
    private final EventLogger logger;
    private final ScanConfig limits;
    private final Clock clock;
    public long lastSaveTime;

    public WifiScanReporter(WifiScanWriter writer, EventLogger logger, ScanConfig limits, Clock clock) {
        this.writer = writer;
        this.logger = logger;
        this.limits = limits;
        this.clock = clock;
    }

    @Override
    public void onScanResults(List<ScanResult> scans, Location location) {
        if (location == null || scans == null || scans.isEmpty()) {
            return;
        }
        writer.saveScanResults(scans, location);
        lastSaveTime = clock.now();
    }
}
