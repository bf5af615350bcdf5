package fenronor.pd.service;

import fenronor.pd.service.userstate.EventSource;
import fenronor.pd.service.usersleepdetection.UserSleepDetection;

/**
 * The sleep detector's view of the service: the sleep and wake confidences go to the user-state
 * engine as ASLEEP and AWAKE events; plugged in is the power state, in motion is driving.
 */
public final class SleepDetectionCallback implements UserSleepDetection.SleepListener {
    private MobilityService service;

    SleepDetectionCallback(MobilityService service) {
        this.service = service;
    }

    @Override
    public final void onSleepConfidence(float confidence) {
        service.userStates().report(EventSource.ASLEEP, confidence);
    }

    @Override
    public final void onAwakeConfidence(float confidence) {
        service.userStates().report(EventSource.AWAKE, confidence);
    }

    @Override
    public final boolean isPluggedIn() {
        return MobilityService.record.powered;
    }

    @Override
    public final boolean isInMotion() {
        return MobilityService.motionTracker.getDrivingFlag() == 1;
    }
}
