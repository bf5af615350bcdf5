package fenronor.mobility.internal;

import fenronor.pd.service.MobilityService;
import fenronor.pd.service.MobilityService$17;

/**
 * Job condition flag 2: the device is on Wi-Fi, as the service's network receiver last saw it.
 */
public final class SensorProvider extends Condition {
    private final MobilityService$17 callback;

    public SensorProvider(MobilityService$17 callback) {
        this.callback = callback;
    }

    @Override
    public boolean isMet() {
        return MobilityService.networkStatus.wifiConnected;
    }
}
