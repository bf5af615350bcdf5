/*
 * Keeps one named value of a profile attribute, with a confidence that can be raised and a
 * providers list that addProvider appends to and toString prints.
 */
package fenronor.pd.service.api.userprofile;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One value a profile attribute takes, with its confidence and the providers behind it.
 */
public final class PropertyType implements Serializable {
    private static final long serialVersionUID = 1L;

    private final ArrayList<PropertyProvider> providers;
    private final String description;
    private final String name;
    private float confidence;

    public PropertyType(ArrayList<PropertyProvider> providers, String description, String name, float confidence) {
        // A null list becomes an empty one, so addProvider and toString never meet null; a
        // non-null list is kept as given, so the caller sees later additions.
        this.providers = providers == null ? new ArrayList<PropertyProvider>() : providers;
        this.description = description;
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
     * UserProperty.updateTypes calls this to keep the higher confidence of two types with one
     * name.
     */
    public final void setConfidence(float confidence) {
        this.confidence = confidence;
    }

    public final void addProvider(PropertyProvider provider) {
        providers.add(provider);
    }

    @Override
    public final String toString() {
        return name + ":" + confidence + ":" + providers;
    }
}
