package fenronor.pd.service.api.userprofile;

import fenronor.mobility.internal.PropertyCloner;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * One attribute of the user profile: its name, how sure the profile is of it, the types it takes
 * (e.g. the values of the attribute) and the providers that back it.
 */
public final class UserProperty implements Serializable {
    private static final long serialVersionUID = 1L;

    private final String name;
    private final float confidence;
    private final ArrayList<PropertyType> propertyTypes;
    private final ArrayList<PropertyProvider> propertyProviders;

    public UserProperty(String name, float confidence, ArrayList<PropertyType> propertyTypes,
            ArrayList<PropertyProvider> propertyProviders) {
        this.name = name;
        this.confidence = confidence;
        this.propertyTypes = propertyTypes == null ? new ArrayList<PropertyType>() : propertyTypes;
        this.propertyProviders = propertyProviders == null ? new ArrayList<PropertyProvider>() : propertyProviders;
    }

    public final float getConfidence() {
        return confidence;
    }

    public final ArrayList<PropertyType> getPropertyTypes() {
        return propertyTypes;
    }

    public final ArrayList<PropertyProvider> getPropertyProviders() {
        return propertyProviders;
    }

    /** A copy that shares nothing with this property. */
    public final UserProperty deepCopy() {
        return (UserProperty) PropertyCloner.cloneProperty(this);
    }

    /** Adds the types not yet here; of two types with one name, keeps the higher confidence. */
    public final void updateTypes(List<PropertyType> types) {
        for (PropertyType type : types) {
            PropertyType own = null;
            for (PropertyType candidate : propertyTypes) {
                if (candidate.getName() == null ? type.getName() == null : candidate.getName().equals(type.getName())) {
                    own = candidate;
                    break;
                }
            }
            if (own == null) {
                propertyTypes.add(type);
            } else if (own.getConfidence() < type.getConfidence()) {
                own.setConfidence(type.getConfidence());
            }
        }
    }

    /** Adds the providers not yet here; of two providers with one name, keeps the higher confidence. */
    public final void updateProviders(List<PropertyProvider> providers) {
        for (PropertyProvider provider : providers) {
            PropertyProvider own = null;
            for (PropertyProvider candidate : propertyProviders) {
                if (candidate.getName() == null ? provider.getName() == null : candidate.getName().equals(provider.getName())) {
                    own = candidate;
                    break;
                }
            }
            if (own == null) {
                propertyProviders.add(provider);
            } else if (own.getConfidence() < provider.getConfidence()) {
                own.setConfidence(provider.getConfidence());
            }
        }
    }

    @Override
    public final String toString() {
        return name + ":" + confidence + ":" + propertyTypes + ":" + propertyProviders;
    }
}
