package fenronor.pd.service.userprofile.attributes.gender;

/**
 * The gender of the user as the profile states it; typeName is the name of its property type.
 */
public enum Gender {
    MALE, FEMALE, UNKNOWN;

    public final String typeName = name().toLowerCase(java.util.Locale.US);

    /** The gender whose type name matches the text, whatever its case; UNKNOWN if none does. */
    public static Gender fromName(String name) {
        for (Gender gender : values()) {
            if (gender.typeName.equalsIgnoreCase(name)) {
                return gender;
            }
        }
        return UNKNOWN;
    }
}
