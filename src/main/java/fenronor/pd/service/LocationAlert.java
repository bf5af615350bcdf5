/*
 * Tracks circular area alerts keyed by a ticket id, and broadcasts an intent when a location fix
 * crosses an alert's edge. All alerts live in one static map inside SaveData, so every
 * LocationAlert instance and the static methods share them. addAlert, removeAlert and clearAll
 * edit that map, write it to a private file and then call MobilityService.update. The constructor
 * must run first, because it sets the static service used as the Context for toasts, broadcasts
 * and file access, and it loads the saved alerts. For each fix, onLocationChanged compares the
 * fix's accuracy circle with every alert circle and updates that alert's inside and notified
 * flags.
 */
package fenronor.pd.service;

import fenronor.mobility.internal.CharCipher;
import fenronor.mobility.internal.DeviceInfo;
import fenronor.pd.service.api.common.Point;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.widget.Toast;

import java.io.ObjectInput;
import java.io.ObjectInputStream;
import java.io.ObjectOutput;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;

/**
 * Keeps location alerts.
 */
public final class LocationAlert {

    /**
     * Static, so the latest constructor call decides the Context used by the static methods and by
     * SaveData; it stays null until a LocationAlert has been built.
     */
    private static MobilityService service;
    private SaveData saveData;
    /**
     * Reset at the start of each onLocationChanged call and set when the fix is older than the
     * time threshold worked out for some alert.
     */
    private boolean fired = false;
    private boolean paused = false;
    /**
     * Takes the first fix passed in, then each fix again once an alert has been processed.
     */
    private Location lastLocation = null;

    private static char[] encodedChars={};
    private static long decodeKey=2049197435503114117L;
    private static int counter = 0;
    private static int sequence = 1;
    
    /**
     * Constructor
     * 
     * @param service
     *            of the Mobility API
     */
    public LocationAlert(MobilityService service) {
        LocationAlert.service = service;
        this.saveData = SaveData.load(this);
        if (saveData == null) {
            saveData = SaveData.getInstance();
        }
    }

    /**
     * Adds an alert to monitor. A broadcast is sent when the user enters or
     * leaves the area.
     * 
     * @param latitude
     *            The latitude of point to monitor
     * @param longitude
     *            The longitude of point to monitor
     * @param radius
     *            The radius around specified point in meters
     * @param expiry
     *            The expiry of alert in milliseconds
     * @param ticket
     *            A unique id for this alert
     * @param onExit
     *            Fire, when leaves the specified area
     * @param onEnter
     *            Fire, when enters the specified area
     * @param persistent
     *            Stored with the alert
     */
    public final void addAlert(double latitude, double longitude, long radius, long expiry,
            long ticket, boolean onExit, boolean onEnter, boolean persistent) {
        // A ticket already in the map is rejected with a short toast and the stored alert is left
        // untouched, so an alert must be removed before its ticket can be reused.
        if (SaveData.alerts.containsKey(Long.valueOf(ticket))) {
            counter = (sequence + 111) % 128;
            Toast.makeText(service, decodeString('\u9a71', 0, 55).intern(),
                    Toast.LENGTH_SHORT).show();
            return;
        }

        Alert alert = new Alert();
        alert.latitude = latitude;
        alert.longitude = longitude;
        alert.radius = radius;
        alert.expiry = expiry;
        alert.alertId = ticket;
        alert.onEnter = onEnter;
        alert.onExit = onExit;
        alert.persistent = persistent;
        // active marks a new alert, so the first fix can fire an enter or exit broadcast without a
        // prior transition; onLocationChanged clears it after that fix.
        alert.active = true;
        SaveData.alerts.put(alert.alertId, alert);
        // Rewrites the whole map to the file, not just this alert, before the service is told to
        // refresh.
        SaveData.save();
        MobilityService.update();
    }

    /**
     * Removes an alert.
     * 
     * @param ticket
     *            The ticket identifies the intended alert
     */
    public static void removeAlert(long ticket) {
        // An unknown ticket only triggers a toast; removal, save and update still run, so the file
        // is rewritten even when nothing was removed.
        if (!SaveData.alerts.containsKey(Long.valueOf(ticket))) {
            counter = (sequence + 71) % 128;
            Toast.makeText(service, decodeString('\udb1a', 125, 23).intern(),
                    Toast.LENGTH_SHORT).show();
        }
        SaveData.alerts.remove(Long.valueOf(ticket));
        SaveData.save();
        MobilityService.update();
    }
    
    /**
     * Stops checking any alert
     */
    public static void clearAll() {
        // Empties the shared map and overwrites the file with a count of zero.
        SaveData.alerts.clear();
        SaveData.save();
        MobilityService.update();
    }

    public static boolean isEmpty() {
        return SaveData.alerts.size() == 0;
    }
    
    /**
     * Builds size chars from encodedChars starting at offset; each char is XORed with i times
     * decodeKey, cut to 16 bits, and with seed, so the same arguments always give the same text.
     */
    private static String decodeString(char seed, int offset, int size){
    char[] ret = new char[size];
    for(int i=0;i<size;i++)
        ret[i]=(char)(encodedChars[offset+i]^(i*decodeKey)^seed);
    return new String(ret);
}

    /**
     * Called whenever the user location changes. If the user enters or
     * leaves the area of an alert, it sends a broadcast.
     * 
     * @param source
     *            The source of provided location
     * @param location
     *            The location of user
     */
    public final void onLocationChanged(int source, boolean positive, boolean helpAlerts, Location location) {
        // Cleared on every call so it reflects only the fix passed in now.
        this.fired = false;
        // Not reset per alert: once one alert changes state, every later alert in this pass also
        // triggers a save.
        boolean changed = false;
        if (lastLocation == null) {
            counter = (sequence + 45) % 128;
            lastLocation = location;
        }

        // A null fix leaves all alert state untouched.
        if (location != null) {
            counter = (sequence + 83) % 128;
            for (Alert pair : SaveData.alerts.values()) {
                counter = (sequence + 123) % 128;
                Point curPoint = new Point(pair.latitude, pair.longitude);
                Point prevPoint = new Point(pair.lastLatitude,
                        pair.lastLongitude);
                double distance = DeviceInfo.distance(location, curPoint);
                // Negative when the fix's accuracy circle overlaps the alert circle: distance 120
                // m, accuracy 30 m and radius 100 m give -10, which counts as inside, while
                // distance 140 m gives 10, which is outside.
                double widthThresh = distance - location.getAccuracy()
                        - pair.radius;
                // Compares the fix with the last fix recorded while inside; a value of zero or
                // more means the two accuracy circles no longer overlap, so the user has moved
                // clear of that fix.
                double widthThresh2 = DeviceInfo.distance(location, prevPoint)
                        - location.getAccuracy() - pair.lastAccuracy;
                // once the exit broadcast went out, the enter check is skipped
                boolean exitSent = false;
                if (pair.onExit) {
                    sequence = (counter + 15) % 128;
                    // Exit fires when outside and either the user was inside and has moved clear
                    // of the last inside fix, or the alert is new. The outside branch below then
                    // clears inside, so a later outside fix fails both tests and the exit is not
                    // repeated.
                    if (((pair.inside && widthThresh2 >= 0) || pair.active)
                            && (widthThresh >= 0)) {
                        sequence = (counter + 51) % 128;
                    // Both broadcasts use the same action and extras; only the last two boolean
                    // extras differ, true then false here and false then true for entry, which
                    // lets a receiver tell them apart.
                    Intent i = new Intent(
                                decodeString('\uc568', 204, 39).intern());
                        i.putExtra(decodeString('\0', 243, 8).intern(), location.getLatitude());
                        i.putExtra(decodeString('\0', 251, 9).intern(), location.getLongitude());
                        i.putExtra(decodeString('\0', 260, 8).intern(), location.getAccuracy());
                        i.putExtra(decodeString('\0', 268, 13).intern(), pair.latitude);
                        i.putExtra(decodeString('\0', 281, 14).intern(), pair.longitude);
                        i.putExtra(decodeString('\u1462', 295, 11).intern(), pair.radius);
                        i.putExtra(decodeString('\ude7e', 306, 2).intern(), pair.alertId);
                        i.putExtra(decodeString('\0', 308, 4).intern(), true);
                        i.putExtra(decodeString('\0', 312, 5).intern(), false);
                    service.sendBroadcast(i);
                        MobilityService.update();
                        exitSent = true;
                    }
                }
                if (!exitSent && pair.onEnter) {
                    if (!pair.notified) {
                        sequence = (counter + 17) % 128;
                    }
                    // Entry needs the alert to be new or to have been seen outside (notified), so
                    // staying inside over several fixes sends only one broadcast.
                    if ((pair.notified || pair.active) && widthThresh < 0) {
                        sequence = (counter + 29) % 128;
                    Intent i = new Intent(
                                decodeString('\uc568', 204, 39).intern());
                        i.putExtra(decodeString('\0', 243, 8).intern(), location.getLatitude());
                        i.putExtra(decodeString('\0', 251, 9).intern(), location.getLongitude());
                        i.putExtra(decodeString('\0', 260, 8).intern(), location.getAccuracy());
                        i.putExtra(decodeString('\0', 268, 13).intern(), pair.latitude);
                        i.putExtra(decodeString('\0', 281, 14).intern(), pair.longitude);
                        i.putExtra(decodeString('\u1462', 295, 11).intern(), pair.radius);
                        i.putExtra(decodeString('\ude7e', 306, 2).intern(), pair.alertId);
                        i.putExtra(decodeString('\0', 308, 4).intern(), false);
                        i.putExtra(decodeString('\0', 312, 5).intern(), true);
                    service.sendBroadcast(i);
                        MobilityService.update();
                    }
                }
                if (widthThresh < 0) {
                    if (pair.inside) {
                        sequence = (counter + 95) % 128;
                    }
                    // changed is set only on a real move inside, or while notified is still set,
                    // so repeated inside fixes do not rewrite the file.
                    if (!pair.inside || pair.notified) {
                    changed = true;
                    }
                    pair.inside = true;
                    pair.notified = false;
                    // These last-fix values feed widthThresh2 on later fixes, and of this update
                    // they are the only part that save writes to the file.
                    pair.lastLatitude = location.getLatitude();
                    pair.lastLongitude = location.getLongitude();
                    pair.lastAccuracy = location.getAccuracy();
                    if (source == 1 && !helpAlerts) {
                            // The inside margin in metres is turned into milliseconds at 50 m per
                            // second, less 30 s. For radius 5000, distance 100 and accuracy 50 the
                            // margin is 4850 m, giving 97000 − 30000 = 67000 ms, so fired is set
                            // once the fix is more than 67 s old. A negative result sets it for
                            // almost any fix.
                            double timeThresh = (pair.radius - distance - location.getAccuracy()) / 50.0
                                    * 1000.0 - 30000.0;
                            if (location.getTime() + timeThresh < System
                                    .currentTimeMillis()) {
                            this.fired = true;
                        }
                    } else if (positive && !helpAlerts) {
                            // Same test at 2 m per second with 60 s taken off: a 200 m margin
                            // gives 100000 − 60000 = 40000 ms.
                            double timeThresh = (pair.radius - distance - location.getAccuracy()) / 2.0
                                    * 1000.0 - 60000.0;
                            if (location.getTime() + timeThresh < System
                                    .currentTimeMillis()) {
                                counter = (sequence + 19) % 128;
                                this.fired = true;
                            }
                    }
                } else {
                    if (pair.inside && widthThresh2 < 0) {
                        sequence = (counter + 67) % 128;
                    }
                    // a fix that still overlaps the last fix inside the area
                    // does not count as leaving it, unless the alert is new
                    if (!pair.inside || widthThresh2 >= 0 || pair.active) {
                        if (!pair.inside) {
                            counter = (sequence + 97) % 128;
                        }
                        // changed is set only when leaving from inside, or the first time notified
                        // is set.
                        if (pair.inside || !pair.notified) {
                        changed = true;
                        }
                    // Setting notified when leaving arms the enter broadcast for the next inside
                    // fix.
                    pair.inside = false;
                    pair.notified = true;
                    if (pair.onEnter) {
                        counter = (sequence + 9) % 128;
                    if (source == 1) {
                            sequence = (counter + 117) % 128;
                            // Outside, widthThresh is the distance beyond the edge and gets the
                            // same 50 m per second, 30 s conversion: 2000 m outside gives 40000 −
                            // 30000 = 10000 ms.
                            if (location.getTime() + (widthThresh / 50.0 * 1000.0 - 30000.0) < System
                                        .currentTimeMillis()) {
                            this.fired = true;
                        }
                    } else if (positive) {
                            if (location.getTime() + (widthThresh / 2.0 * 1000.0 - 60000.0) < System
                                    .currentTimeMillis()) {
                                counter = (sequence + 125) % 128;
                                this.fired = true;
                            }
                        }
                    }
                    }
                }
                lastLocation = location;
                // Cleared after the first fix processed, so the new-alert shortcut in the enter
                // and exit tests applies only once.
                pair.active = false;
                if (changed) {
                    SaveData.save();
                }
            }
        }
    }

    /**
     * An inner class, so each instance keeps its creating LocationAlert, and load must build
     * alerts through enclosing.new. Because save never writes inside, notified or active, reloaded
     * alerts start with all three false.
     */
    class Alert implements Serializable {

    private static final long serialVersionUID = 1L;
        
    double latitude;
    double longitude;
    long radius;
    double lastLatitude;
    double lastLongitude;
    float lastAccuracy;
    boolean inside = false;

    long expiry;

    private long extraTime = 0;

    /**
     * Unique ID of ticket
     */
    long alertId;

    /**
     * Determines if an alert should be delivered when user enters to the area
     */
    boolean onEnter;

    /**
     * Determines if an alert should be delivered when the user leaves the
     * circle
     */
    boolean onExit;

    boolean persistent;

    /**
     * Set while the user is outside the area
     */
    boolean notified = false;
    private long extraStamp = 0;
    
    boolean active = false;
        private LocationAlert owner = LocationAlert.this;
    }

    /**
     * Keeps alerts in static fields, so the instance returned by getInstance or load carries no
     * data of its own; the name of the file it reads and writes comes from decodeString.
     */
    static class SaveData implements Serializable {

        private static final long serialVersionUID = 1L;

        private static HashMap<Long, Alert> alerts = new HashMap<Long, Alert>();

        private static SaveData instance = null;
        
        private static int tick=0;
        private static long xorKey=6903507444964215746L;
        private static int seq=1;
        /**
         * Passes the chars through CharCipher.transform, then XORs each char from index 4 onward
         * with the char at index i mod 4 and with (i-4) times xorKey cut to 16 bits. The first
         * four chars act as a key prefix and are dropped from the result.
         */
        private static String decodeString(String arg){
            char[] inp = arg.toCharArray();
            inp=CharCipher.transform(xorKey,inp);
            for(int i=4;i<inp.length;i+=1){
            	tick=(seq+47) % 128;
                inp[i]^=inp[i%4];
                inp[i]=(char)(inp[i]^((i-4)*xorKey));
                
                }
            return new String(inp,4,inp.length-4);
        }

        /**
         * Default Constructor
         */
        private SaveData() {

        }

        public static SaveData getInstance() {
            if(instance == null) {
                instance = new SaveData();
            }
            return instance;
        }

        /**
         * Writes the location alerts to a permanent memory
         */
        public static void save() {
            // Any failure, from opening the file to writing a record, is swallowed, so callers
            // cannot tell whether the alerts reached storage.
            try {
                ObjectOutput out = new ObjectOutputStream(
                        service.getApplicationContext().openFileOutput(
                                decodeString("").intern(), 
                                Context.MODE_PRIVATE));
                // The layout is an int count, then eleven values per alert in this order; load
                // reads them in the same order, so any change must be made in both places.
                out.writeInt(alerts.size());
                final Iterator<Alert> cur = alerts.values().iterator();
                while (cur.hasNext()) {
                    seq=(tick+101) % 128;
                    
                    Alert pair = cur.next();
                    out.writeDouble(pair.latitude);
                    out.writeDouble(pair.longitude);
                    out.writeLong(pair.radius);
                    out.writeDouble(pair.lastLatitude);
                    out.writeDouble(pair.lastLongitude);
                    out.writeFloat(pair.lastAccuracy);
                    out.writeLong(pair.expiry);
                    out.writeLong(pair.alertId);
                    out.writeBoolean(pair.onEnter);
                    out.writeBoolean(pair.onExit);
                    out.writeBoolean(pair.persistent);
                }
                out.close();
            }catch(Exception ie){
            }
        }

        /**
         * Loads locationAlerts information, if it was saved to a permanent memory
         * 
         * @return location alerts
         */
        public static SaveData load(LocationAlert enclosing) {
            // Always returns the singleton and never null; alerts read from the file are merged
            // into the static map, replacing any with the same id.
            if(instance == null) {
                instance = new SaveData();
            }
            SaveData ret = instance;
            try {
                ObjectInput in = new ObjectInputStream(service
                        .getApplicationContext().openFileInput(
                                decodeString("").intern()));
                // Reads exactly the stored count; a missing or short file ends in the catch, and
                // any alerts read before the failure are kept.
                int x = in.readInt();
                Alert tempPair = null;
                int y = 0;
                while (true) {
                    if (y >= x) {
                    break;
                }
                    tempPair = enclosing.new Alert();
                    tempPair.latitude = in.readDouble();
                    tempPair.longitude = in.readDouble();
                    tempPair.radius = in.readLong();
                    tempPair.lastLatitude = in.readDouble();
                    tempPair.lastLongitude = in.readDouble();
                    tempPair.lastAccuracy = in.readFloat();
                    tempPair.expiry = in.readLong();
                    tempPair.alertId = in.readLong();
                    tempPair.onEnter = in.readBoolean();
                    tempPair.onExit = in.readBoolean();
                    tempPair.persistent = in.readBoolean();
                    alerts.put(tempPair.alertId, tempPair);
                    y +=1;
                }
                in.close();
            } catch (Exception e) {}

            return ret;
        }
    }
}
