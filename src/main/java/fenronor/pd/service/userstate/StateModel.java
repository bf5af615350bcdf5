package fenronor.pd.service.userstate;

import java.io.Serializable;

/**
 * One estimate of a user state: when it was made and how confident it is. Two models are equal
 * when they name the same state (category and type), whatever their time and confidence, so a
 * fresh model finds the stored state of its type.
 */
public abstract class StateModel implements Serializable {
    private static final long serialVersionUID = 1L;

    public long timestamp;
    public float confidence;

    public StateModel(long timestamp, float confidence) {
        this.timestamp = timestamp;
        this.confidence = confidence;
    }

    /** The type this model names; with the class it decides equality. */
    protected abstract Enum<?> stateType();

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (other == null || other.getClass() != getClass()) {
            return false;
        }
        return stateType() == ((StateModel) other).stateType();
    }

    @Override
    public final int hashCode() {
        return getClass().getName().hashCode() * 31 + stateType().ordinal();
    }
}
