package fenronor.mobility.internal;

/**
 * The limits of the Wi-Fi scan store: how many location rows it keeps (WifiScanWriter drops the
 * oldest tenth when the limit is reached).
 */
public interface ScanConfig {
    int getMaxEntries();
}
