package fenronor.mobility.internal;

import fenronor.pd.service.MobilityService;

/**
 * Sends the meta-state broadcasts through the service. Its action and extra names are hidden
 * strings: hidden strings are not decoded in this build, so decode throws.
 */
public final class BroadcastSender {
    public MobilityService service;

    public BroadcastSender(MobilityService service) {
        this.service = service;
    }

    public static String decode(String text) {
        throw new UnsupportedOperationException("hidden strings are not decoded in this build");
    }
}
