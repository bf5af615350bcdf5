package fenronor.mobility.internal;

import fenronor.pd.service.api.common.Point;

import android.location.Location;

/**
 * What the user-state handlers and the state factories read of the service's state.
 */
public interface ResourceProvider {
    float readSpeed();

    Location readLocation();

    boolean isBluetoothConnected();

    float getVehicleRate();

    boolean isHomeWifiTime();

    boolean isHomeGpsTime();

    boolean isOfficeWifiTime();

    boolean isOfficeGpsTime();

    Location getLastLocation();

    Point getHomeLocation();

    Point getOfficeLocation();

    /** The provider of the location saved with a Wi-Fi scan. */
    String getScanRecordSetting();
}
