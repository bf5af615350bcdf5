package fenronor.mobility.internal;

import fenronor.pd.service.MobilityService;
import fenronor.pd.service.ServiceResourceProvider;

/**
 * Job condition flag 2: the device is on Wi-Fi, as the service's network receiver last saw it.
 */
public final class SensorProvider extends Condition {
    private final ServiceResourceProvider callback;

    public SensorProvider(ServiceResourceProvider callback) {
        this.callback = callback;
    }

    @Override
    public boolean isMet() {
        return MobilityService.networkStatus.wifiConnected;
    }
}
