package fenronor.pd.service.api.userprofile;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The user profile as it is broadcast: the properties the profile is sure of.
 */
public final class UserProfileData implements Serializable {
    private static final long serialVersionUID = 1L;

    private final ArrayList<UserProperty> properties;

    public UserProfileData(ArrayList<UserProperty> properties) {
        this.properties = properties;
    }
}
