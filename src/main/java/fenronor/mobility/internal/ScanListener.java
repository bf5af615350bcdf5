package fenronor.mobility.internal;

import android.location.Location;
import android.net.wifi.ScanResult;

import java.util.List;

/**
 * Hears each Wi-Fi scan with the location it was taken at (LocationDispatcher hands them on).
 */
public interface ScanListener {
    void onScanResults(List<ScanResult> scans, Location location);
}
