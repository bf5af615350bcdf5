package fenronor.pd.service;

import fenronor.mobility.internal.HttpFetcher;
import fenronor.mobility.internal.LocationCache;
import fenronor.mobility.internal.ResourceProvider;
import fenronor.pd.service.api.common.Point;
import fenronor.pd.service.util.ServerAddresses;

import android.content.Context;
import android.location.Location;
import android.telephony.TelephonyManager;

import java.util.Calendar;
import java.util.Locale;

/**
 * The service's answers to its parts: the last position and speed, the connections, whether the
 * time of day is when the user is usually at home (evenings and nights) or at work (weekday office
 * hours), and what the configuration downloads need.
 */
public final class ServiceResourceProvider implements ResourceProvider {
    private MobilityService service;

    ServiceResourceProvider(MobilityService service) {
        this.service = service;
    }

    @Override
    public final float readSpeed() {
        return MobilityService.state == null ? 0F : MobilityService.state.speed;
    }

    @Override
    public final Location readLocation() {
        return MobilityService.state == null ? null : MobilityService.state.location;
    }

    @Override
    public final boolean isBluetoothConnected() {
        return MobilityService.state != null && MobilityService.state.bluetoothConnected;
    }

    /** The share of classified samples that were in a vehicle. */
    @Override
    public final float getVehicleRate() {
        if (MobilityService.state == null) {
            return 0F;
        }
        int total = MobilityService.state.walkCount + MobilityService.state.driveCount
                + MobilityService.state.stillCount + MobilityService.state.vehicleCount;
        return total == 0 ? 0F : (float) MobilityService.state.vehicleCount / total;
    }

    @Override
    public final boolean isHomeWifiTime() {
        return isHomeTime();
    }

    @Override
    public final boolean isHomeGpsTime() {
        return isHomeTime();
    }

    @Override
    public final boolean isOfficeWifiTime() {
        return isOfficeTime();
    }

    @Override
    public final boolean isOfficeGpsTime() {
        return isOfficeTime();
    }

    private static boolean isHomeTime() {
        int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        return hour >= 19 || hour < 8;
    }

    private static boolean isOfficeTime() {
        Calendar now = Calendar.getInstance();
        int day = now.get(Calendar.DAY_OF_WEEK);
        int hour = now.get(Calendar.HOUR_OF_DAY);
        return day != Calendar.SATURDAY && day != Calendar.SUNDAY && hour >= 9 && hour < 18;
    }

    @Override
    public final Location getLastLocation() {
        return readLocation();
    }

    /** Home, as the place tracker found it. */
    @Override
    public final Point getHomeLocation() {
        return LocationCache.getInstance(service).getHomePoint();
    }

    /** Work, as the place tracker found it. */
    @Override
    public final Point getOfficeLocation() {
        return LocationCache.getInstance(service).getWorkPoint();
    }

    @Override
    public final String getScanRecordSetting() {
        Location location = readLocation();
        return location == null ? "" : location.getProvider();
    }

    /** Configurations are downloaded again after this many hours. */
    public final int getConfigRefreshHours() {
        return 24;
    }

    /** The country of the network the device is on, else of its locale. */
    public final String getCountryCode() {
        TelephonyManager telephony = (TelephonyManager) service.getSystemService(Context.TELEPHONY_SERVICE);
        String country = telephony == null ? "" : telephony.getNetworkCountryIso();
        return country == null || country.isEmpty() ? Locale.getDefault().getCountry().toLowerCase(Locale.US) : country;
    }

    /** The SDK's configuration server, for either download. */
    public final String getServerUrl(ServerAddresses address) {
        return HttpFetcher.configUrl;
    }

    public final String getClientId() {
        return HttpFetcher.clientId;
    }
}
