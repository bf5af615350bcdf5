package fenronor.mobility.internal;

import fenronor.pd.service.MobilityService;
import fenronor.pd.service.MobilityService$17;

/**
 * Job condition flag 1: the device is charging, as the service's power receiver last saw it.
 */
public final class Buffer extends Condition {
    private final MobilityService$17 callback;

    public Buffer(MobilityService$17 callback) {
        this.callback = callback;
    }

    @Override
    public boolean isMet() {
        return MobilityService.isPowered();
    }
}
