package fenronor.pd.service;

import fenronor.mobility.internal.ScanConfig;

/**
 * The service's limits for the Wi-Fi scan store (AppModule's ScanConfig).
 */
public final class ServiceScanConfig implements ScanConfig {
    /** Location rows kept with their Wi-Fi scans before the oldest tenth is dropped. */
    private static final int MAX_ENTRIES = 1000;

    private MobilityService service;

    ServiceScanConfig(MobilityService service) {
        this.service = service;
    }

    @Override
    public final int getMaxEntries() {
        return MAX_ENTRIES;
    }
}
