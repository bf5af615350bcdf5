/*
 * Keeps the home and work points, their geocoded addresses and the Wi-Fi network sets linked to
 * each place, persisted in one private SharedPreferences file opened at construction. Points and
 * addresses are read lazily from that file into fields on first access, and a latitude of -1000
 * marks an unset point. Setting a point while enabled is true may cancel the previous lookup and
 * start a HomeAddressTask or WorkAddressTask. That task later writes the address field and
 * preference back through this object. The single instance comes from getInstance.
 */
package fenronor.mobility.internal;

import fenronor.pd.service.MobilityService;
import fenronor.pd.service.ServiceLoggingSettings;
import fenronor.pd.service.api.common.Point;
import fenronor.pd.service.reversegeocoding.GeoAddress;

import android.content.Context;
import android.content.SharedPreferences;
import android.location.Location;
import android.os.Build;
import android.text.TextUtils;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

public final class LocationCache {

    /**
     * Gates address lookups in setHomePoint and setWorkPoint; it starts false and nothing in this
     * class sets it to true.
     */
    public boolean enabled;

    private static LocationCache instance;

    /**
     * Filled lazily by loadWorkWifiSet and loadHomeWifiSet, which are used only below Honeycomb.
     */
    private HashSet workWifiSet;
    private HashSet homeWifiSet;
    public SharedPreferences prefs;

    private HomeAddressTask homeTask;
    GeoAddress homeAddress;
    private Point homePoint;

    private WorkAddressTask workTask;
    GeoAddress workAddress;
    private Point workPoint;

    private MobilityService service;

    /**
     * Synchronized so concurrent first calls create one instance; the service passed on any later
     * call is ignored.
     */
    public static synchronized LocationCache getInstance(MobilityService service) {
        if (instance == null) {
            instance = new LocationCache(service);
        }
        return instance;
    }

    private LocationCache(MobilityService service) {
        enabled = false;
        this.service = service;

        // MODE_PRIVATE limits the file to this app.
        prefs = service.getSharedPreferences(decryptString(0, '\0', 14).intern(), Context.MODE_PRIVATE);
    }

    public final void setAtHomeByGps(boolean value) {
        prefs.edit().putBoolean(decryptString(14, '\0', 26).intern(), value).commit();
    }

    public final void setAtWorkByGps(boolean value) {
        prefs.edit().putBoolean(decryptString(40, '\0', 28).intern(), value).commit();
    }

    public final void setAtWorkByWifi(boolean value) {
        prefs.edit().putBoolean(decryptString(68, '\u2e9d', 23).intern(), value).commit();
    }

    public final void setAtHomeByWifi(boolean value) {
        prefs.edit().putBoolean(decryptString(91, '\0', 21).intern(), value).commit();
    }

    public final void setScanRequested(boolean value) {
        prefs.edit().putBoolean(decryptString(126, '\uc0ff', 33).intern(), value).commit();
    }

    /**
     * Returns the stored place, or a fixed default string when none has been saved.
     */
    public final String getCurrentPlace(){
        return  prefs.getString(decryptString(159, '\u1444', 17).intern(), decryptString(176, '\ue0b2', 20).intern());
    }

    public final void setCurrentPlace(String value){
        prefs.edit().putString(decryptString(159, '\u1444', 17).intern(), value).commit();
    }

    public final void setLastMergeTime(long value){ prefs.edit().putLong(decryptString(196, '\ue851', 18).intern(), value).commit();}

    // A latitude of -1000 marks a point that is not set.
    public final Point getHomePoint() {
        // The parsed point is kept in homePoint, so preferences are read at most once until a
        // setter replaces it. A missing entry, or one that deserializes to null, yields the -1000
        // marker point rather than null, so callers can always call getLat.
        if (homePoint == null) {
            String json = prefs.getString(decryptString(214, '\ubef8', 13).intern(), null);
            if (json == null) {
                homePoint = new Point(-1000.0, -1000.0);
            } else {
                homePoint = (Point) SerialUtils.deserialize(json);
                if (homePoint == null) {
                    homePoint = new Point(-1000.0, -1000.0);
                }
            }
        }
        return homePoint;
    }

    /**
     * Same lazy load as getHomePoint, for the work entry.
     */
    public final Point getWorkPoint() {
        if (workPoint == null) {
            String json = prefs.getString(decryptString(227, '\0', 15).intern(), null);
            if (json == null) {
                workPoint = new Point(-1000.0, -1000.0);
            } else {
                workPoint = (Point) SerialUtils.deserialize(json);
                if (workPoint == null) {
                    workPoint = new Point(-1000.0, -1000.0);
                }
            }
        }
        return workPoint;
    }

    public final void setHomePoint(Point point) {
        // Clearing removes the stored address and nulls the field, then saves the marker point
        // itself, so later loads return the unset marker.
        if (point.getLat() == -1000) {
            prefs.edit().remove(decryptString(242, '\0', 12).intern()).commit();
            homePoint = point;
            homeAddress = null;
            prefs.edit().putString(decryptString(214, '\ubef8', 13).intern(), SerialUtils.serialize(point)).commit();
            return;
        }

        // Read before homePoint is overwritten below, so shouldRefresh compares the previous point
        // with the new one.
        Point oldPoint = getHomePoint();
        if (enabled) {
            if (shouldRefresh(oldPoint, point, getHomeAddress())) {
                // Any previous task is cancelled before the field is replaced, so at most one home
                // lookup is referenced here.
                if (homeTask != null) {
                    homeTask.cancel(false);
                }
                SdkLogger.getInstance().log(ServiceLoggingSettings.LogType.GEOCODING, decryptString(254, '\uae63', 47).intern(), point);
                homeTask = new HomeAddressTask(this, point.getLat(), point.getLon());
                homeTask.execute();
            }
        }

        // The point is stored even when no lookup starts, for example while enabled is false.
        homePoint = point;
        prefs.edit().putString(decryptString(214, '\ubef8', 13).intern(), SerialUtils.serialize(point)).commit();
    }

    public final void setWorkPoint(final Point point) {
        if (point.getLat() == -1000) {
            prefs.edit().remove(decryptString(301, '\0', 14).intern()).commit();
            workPoint = point;
            workAddress = null;
            prefs.edit().putString(decryptString(227, '\0', 15).intern(), SerialUtils.serialize(point)).commit();
            return;
        }

        Point position = getWorkPoint();
        if (enabled) {
            // Same refresh decision as setHomePoint, using the cached work address.
            if (shouldRefresh(position, point, getWorkAddress())) {
                if (workTask != null) {
                    workTask.cancel(false);
                }
                SdkLogger.getInstance().log(ServiceLoggingSettings.LogType.GEOCODING, decryptString(315, '\0', 49).intern(), point);
                workTask = new WorkAddressTask(this, point.getLat(), point.getLon());
                workTask.execute();
            }
        }

        workPoint = point;
        prefs.edit().putString(decryptString(227, '\0', 15).intern(), SerialUtils.serialize(point)).commit();
    }

    // True when the new point is more than 100 m away or no address is cached yet.
    private static boolean shouldRefresh(Point oldpoint, Point newpoint, GeoAddress address) {
        // Both points unset gives false, unset to set gives true, and set to unset gives false.
        // Otherwise, a move of 150 m returns true even with a cached address, while a move of 50 m
        // returns true only if the address is null.
        if (oldpoint.getLat() == -1000 && newpoint.getLat() == -1000) {
            return false;
        }
        if (oldpoint.getLat() == -1000) {
            return true;
        }
        if (newpoint.getLat() == -1000) {
            return false;
        }

        // The Location objects serve only for distanceTo, which returns meters; the provider name
        // is left empty.
        final Location oldLocation = new Location("");
        oldLocation.setLatitude(oldpoint.getLat());
        oldLocation.setLongitude(oldpoint.getLon());

        final Location newLocation = new Location("");
        newLocation.setLatitude(newpoint.getLat());
        newLocation.setLongitude(newpoint.getLon());

        return oldLocation.distanceTo(newLocation) > 100 || address == null;
    }

    public final Set<String> getHomeWifiSet() {
        // String set storage exists from API 11, so older platforms fall back to one joined string
        // under a separate key.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            return prefs.getStringSet(decryptString(364, '\u5eae', 12).intern(), new HashSet<String>());
        } else {
            return loadHomeWifiSet();
        }
    }

    public final Set<String> getWorkWifiSet() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            return prefs.getStringSet(decryptString(376, '\ubc41', 14).intern(), new HashSet<String>());
        } else {
            return loadWorkWifiSet();
        }
    }

    public final void setHomeWifiSet(HashSet set) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            prefs.edit().putStringSet(decryptString(364, '\u5eae', 12).intern(), set).commit();
        } else {
            saveSetAsString(decryptString(500, '\u2e35', 16).intern(), set);
        }
    }

    public final void setWorkWifiSet(HashSet set) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            prefs.edit().putStringSet(decryptString(376, '\ubc41', 14).intern(), set).commit();
        } else {
            saveSetAsString(decryptString(482, '\0', 18).intern(), set);
        }
    }

    public final GeoAddress getHomeAddress() {
        // A deserialization failure is logged and swallowed, leaving homeAddress null, so the next
        // call tries the parse again.
        if (homeAddress == null) {
            final String json = prefs.getString(decryptString(242, '\0', 12).intern(), null);
            if (json != null) {
                try {
                    homeAddress = (GeoAddress) SerialUtils.deserialize(json);
                } catch (Throwable e) {
                    SdkLogger.getInstance().log(ServiceLoggingSettings.LogType.GEOCODING, decryptString(390, '\u81c9', 45).intern());
                }
            }
        }
        return homeAddress;
    }

    public final GeoAddress getWorkAddress() {
        if (workAddress == null) {
            final String json = prefs.getString(decryptString(301, '\0', 14).intern(), null);
            if (json != null) {
                try {
                    workAddress = (GeoAddress) SerialUtils.deserialize(json);
                } catch (Throwable e) {
                    SdkLogger.getInstance().log(ServiceLoggingSettings.LogType.GEOCODING, decryptString(435, '\0', 47).intern());
                }
            }
        }
        return workAddress;
    }

    /**
     * Parsed once and kept in workWifiSet; later calls return that same object.
     */
    private HashSet loadWorkWifiSet() {
        if (workWifiSet == null) {
            workWifiSet = parseStringSet(decryptString(482, '\0', 18).intern());
        }
        return workWifiSet;
    }

    private HashSet loadHomeWifiSet() {
        if (homeWifiSet == null) {
            homeWifiSet = parseStringSet(decryptString(500, '\u2e35', 16).intern());
        }
        return homeWifiSet;
    }

    // Stores the set as one joined string for platforms without string set support.
    private void saveSetAsString(String key, HashSet set) {
        String str;
        // A null set stores a null string, which parseStringSet reads back as an empty set.
        if (set == null) {
            str = null;
        } else {
            str = TextUtils.join(decryptString(516, '\0', 1).intern(), set);
        }
        prefs.edit().putString(key, str).commit();
    }

    private HashSet parseStringSet(String key) {
        final String str = prefs.getString(key, null);
        // A missing or empty value gives a new empty set rather than a set holding one empty
        // string.
        if (TextUtils.isEmpty(str)) {
            return new HashSet();
        } else {
            final String[] list = str.split(decryptString(516, '\0', 1).intern());
            return new HashSet(Arrays.asList(list));
        }
    }

    private static char[] keyChars = {};

    private static long keyLong = 6211001121745248395L;

    // Decodes a string from the packed character table.
    public static String decryptString(int index, char flagChar, int len) {
        // Each output character is the table character xored with i times keyLong, truncated to a
        // char, and with flagChar; len sets the length of the result.
        char[] chars = new char[len];
        for (int i = 0; i < len; i++) {
            chars[i] = (char) (int) (keyChars[index + i] ^ i * keyLong ^ flagChar);
        }
        return new String(chars);
    }
}
