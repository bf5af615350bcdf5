package fenronor.pd.service.api.userstate;

/**
 * The confidence at or above which a state is entered, and at or below which it is left.
 */
public final class ConfidenceLevelThresholds {
    private final float enterConfidence;
    private final float exitConfidence;

    public ConfidenceLevelThresholds(float enterConfidence, float exitConfidence) {
        this.enterConfidence = enterConfidence;
        this.exitConfidence = exitConfidence;
    }

    public final float getEnterConfidence() {
        return enterConfidence;
    }

    public final float getExitConfidence() {
        return exitConfidence;
    }
}
