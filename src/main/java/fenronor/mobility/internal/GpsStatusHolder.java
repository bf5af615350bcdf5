package fenronor.mobility.internal;

import android.location.GpsStatus;

/**
 * The relay of the GPS status sensor: its one GpsStatus.Listener, which GpsStatusProvider
 * registers, passes each status event on to the clients.
 */
public final class GpsStatusHolder extends ListenerHolder<GpsStatus.Listener> {

    public final GpsStatus.Listener gpsStatusListener = event -> {
        for (GpsStatus.Listener listener : listeners) {
            listener.onGpsStatusChanged(event);
        }
    };

    public GpsStatusHolder(SensorContext context) {
        super(context);
    }

    @Override
    public final Object getListener() {
        return gpsStatusListener;
    }
}
