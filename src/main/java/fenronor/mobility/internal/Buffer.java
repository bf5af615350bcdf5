package fenronor.mobility.internal;

import fenronor.pd.service.MobilityService;
import fenronor.pd.service.ServiceResourceProvider;

/**
 * Job condition flag 1: the device is charging, as the service's power receiver last saw it.
 */
public final class Buffer extends Condition {
    private final ServiceResourceProvider callback;

    public Buffer(ServiceResourceProvider callback) {
        this.callback = callback;
    }

    @Override
    public boolean isMet() {
        return MobilityService.isPowered();
    }
}
