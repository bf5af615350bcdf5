/*
 * Holds a named source with a confidence that can change; the types list is never null, since a
 * null argument becomes an empty list, and only the constructor touches it.
 */
package fenronor.pd.service.api.userprofile;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A source that backs a profile attribute or one of its types, with its confidence.
 */
public final class PropertyProvider implements Serializable {
    private static final long serialVersionUID = 1L;

    private final ArrayList<PropertyType> types;
    private final String name;
    private float confidence;

    public PropertyProvider(ArrayList<PropertyType> types, String name, float confidence) {
        this.types = types == null ? new ArrayList<PropertyType>() : types;
        this.name = name;
        this.confidence = confidence;
    }

    public final String getName() {
        return name;
    }

    public final float getConfidence() {
        return confidence;
    }

    /**
     * Confidence is the one mutable field; UserProperty.updateProviders raises it to the higher
     * value when two providers share a name.
     */
    public final void setConfidence(float confidence) {
        this.confidence = confidence;
    }

    @Override
    public final String toString() {
        return name + ":" + confidence;
    }
}
