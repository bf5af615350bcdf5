package fenronor.mobility.internal;

import android.location.Location;
import android.net.wifi.ScanResult;

import java.util.List;

/**
 * What the injection graph hands the service (MobilityService.eventHandler): each Wi-Fi scan with
 * its location goes to every ScanListener, and the upload job is kept while scans are stored.
 */
public final class LocationDispatcher implements ScanListener {
    private final WifiScanDatabase database;
    private final List<ScanListener> listeners;
    private final ScanController controller;

    public LocationDispatcher(WifiScanDatabase database, List<ScanListener> listeners, ScanController controller) {
        this.database = database;
        this.listeners = listeners;
        this.controller = controller;
    }

    @Override
    public void onScanResults(List<ScanResult> scans, Location location) {
        for (ScanListener listener : listeners) {
            listener.onScanResults(scans, location);
        }
        controller.onScansStored();
    }
}
