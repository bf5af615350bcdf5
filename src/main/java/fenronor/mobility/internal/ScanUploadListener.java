package fenronor.mobility.internal;

/**
 * Hears that the stored Wi-Fi scans are due to be sent (ScanNotifier, when its job runs).
 */
public interface ScanUploadListener {
    void onUploadDue();
}
