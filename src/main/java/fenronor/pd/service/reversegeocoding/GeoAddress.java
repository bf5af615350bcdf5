package fenronor.pd.service.reversegeocoding;

import java.io.Serializable;

/**
 * The address of a home or work point as a reverse-geocoding reply gives it (GeoAddressParser):
 * the seven parts of the address, the same seven parts of the reply's second object, and the
 * position the reply names, if any. An empty address has no parts. Kept in the place
 * preferences in serialized form.
 */
public final class GeoAddress implements Serializable {
    private static final long serialVersionUID = 1L;

    public final String[] address;
    public final String[] secondary;
    public final GeoLocation location;

    public GeoAddress() {
        this.address = new String[0];
        this.secondary = new String[0];
        this.location = null;
    }

    public GeoAddress(String address1, String address2, String address3, String address4,
            String address5, String address6, String address7, String secondary1,
            String secondary2, String secondary3, String secondary4,
            String secondary5, String secondary6, String secondary7, GeoLocation location) {
        this.address = new String[] {address1, address2, address3, address4, address5, address6, address7};
        this.secondary = new String[] {secondary1, secondary2, secondary3, secondary4, secondary5, secondary6,
                secondary7};
        this.location = location;
    }

    @Override
    public String toString() {
        StringBuilder text = new StringBuilder();
        for (String part : address) {
            if (part != null && part.length() > 0) {
                if (text.length() > 0) {
                    text.append(", ");
                }
                text.append(part);
            }
        }
        if (location != null) {
            text.append(" (").append(location).append(')');
        }
        return text.toString();
    }
}
