package fenronor.pd.service;

import fenronor.mobility.internal.ResourceProvider;
import fenronor.pd.service.api.common.Point;

import android.location.Location;

import java.util.Calendar;

/**
 * The service's answers to its parts: the last position and speed, the connections, and whether
 * the time of day is when the user is usually at home (evenings and nights) or at work (weekday
 * office hours).
 */
public final class MobilityService$17 implements ResourceProvider {
    private MobilityService service;
    private Point homeLocation = new Point(-1000.0, -1000.0);
    private Point officeLocation = new Point(-1000.0, -1000.0);

    MobilityService$17(MobilityService service) {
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

    @Override
    public final Point getHomeLocation() {
        return homeLocation;
    }

    @Override
    public final Point getOfficeLocation() {
        return officeLocation;
    }
}
