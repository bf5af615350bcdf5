package fenronor.pd.service;

import fenronor.mobility.internal.ActivityCallback;

/**
 * The service's activity-recognition client: keeps the most likely activity in the state.
 */
public final class ActivityRecognitionCallback implements ActivityCallback {
    private MobilityService service;

    ActivityRecognitionCallback(MobilityService service) {
        this.service = service;
    }

    @Override
    public final void onActivityUpdate(long timestamp, int[] confidences) {
        int best = 0;
        for (int i = 1; i < confidences.length; i++) {
            if (confidences[i] > confidences[best]) {
                best = i;
            }
        }
        MobilityService.state.activity = best;
        MobilityService.state.activityConfidence = confidences.length == 0 ? 0 : confidences[best];
        MobilityService.state.activityTime = timestamp;
    }
}
