/*
 * Exposes the platform GPS status feed as a sensor subscription. isAvailable needs a granted
 * permission and a named location provider that is listed, resolvable under the same name and
 * enabled. startSensor and stopSensor add or remove the holder's GPS status listener, but only
 * after the base class accepts the transition, so additions and removals stay paired. The
 * permission, provider and subscription names are all produced at run time by decodeString.
 */
package fenronor.mobility.internal;

import fenronor.pd.service.MobilityService;

import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.location.LocationProvider;

import java.util.List;

public final class GpsStatusProvider
        extends BaseSensorSubscription {

    /**
     * XORed into every output char of decodeString after the key stream, so changing it changes
     * every name this class decodes.
     */
    private static int xorKey = 1609989423;
    private static int counter = 0;
    private static int lastCounter = 1;

    private LocationManager locationManager;
    private GpsStatusHolder holder;
    private MobilityService service;

    public GpsStatusProvider(MobilityService service, LocationManager locationManager,
                             GpsStatusHolder holder) {
        this.service = service;
        this.locationManager = locationManager;
        this.holder = holder;
    }

    /**
     * Any Throwable from the permission check counts as a denial, so isAvailable returns false
     * instead of propagating the error.
     */
    private boolean hasPermission(String s) {
        int checkCallingOrSelfPermission;
        try {
            checkCallingOrSelfPermission = service.checkCallingOrSelfPermission(s);
        } catch (Throwable th) {
            return false;
        }
        return checkCallingOrSelfPermission == PackageManager.PERMISSION_GRANTED;
    }

    @Override
    public final boolean isAvailable() {
        if (!hasPermission(decodeString('\u0191', "", "", "", -529775644).intern())) {
            return false;
        }
        String providerName = decodeString('\u3aab', "", "", "", -1542417812).intern();
        List<String> allProviders = locationManager.getAllProviders();
        boolean found = false;
        // A null provider list is treated the same as the name not being listed, which makes the
        // provider unavailable.
        if (allProviders != null) {
            for (String name : allProviders) {
                if (name.equals(providerName)) {
                    LocationProvider provider = locationManager.getProvider(name);
                    // The name must be listed and getProvider must also return a provider
                    // reporting that exact name; failing either check leaves found false.
                    if (provider != null && provider.getName().equals(providerName)) {
                        found = true;
                        break;
                    }
                }
            }
        }
        if (!found) {
            return false;
        }
        // Decoded with the same arguments as the earlier provider name, so this tests whether the
        // provider matched above is enabled.
        return locationManager.isProviderEnabled(decodeString('\u3aab', "", "", "", -1542417812).intern());
    }

    @Override
    public final boolean startSensor(Measurement request) {
        if (!super.startSensor(request)) {
            return false;
        }
        // Registered only after the base accepts the start, so a refused start leaves no listener
        // for stopSensor to remove.
        locationManager.addGpsStatusListener(holder.gpsStatusListener);
        return true;
    }

    @Override
    public final boolean stopSensor() {
        if (!super.stopSensor()) {
            return false;
        }
        locationManager.removeGpsStatusListener(holder.gpsStatusListener);
        return true;
    }

    @Override
    public final String getName() {
        return decodeString('\0', "", "", "", -1216269146).intern();
    }

    // Decodes an obfuscated string with a rolling key and state table.
    private static String decodeString(char seed, String keySource, String stateSource, String data, int offset) {
        int step = counter + 89;
        lastCounter = step % 128;
        char[] input = data.toCharArray();
        char[] stateChars = stateSource.toCharArray();
        step = counter + 35;
        lastCounter = step % 128;
        // KeyStream.advance mutates the key and state arrays on each step, so it works on these
        // per-call copies.
        char[] key = keySource.toCharArray().clone();
        char[] state = stateChars.clone();
        // Per-call tweaks: seed is XORed into the first key char and offset is added to the third
        // state char, so the same data decodes differently under different arguments.
        key[0] ^= seed;
        state[2] += (char) offset;
        int length = input.length;
        char[] output = new char[length];
        for (int i = 0; i < length; i++) {
            step = lastCounter + 81;
            counter = step % 128;
            KeyStream.advance(key, state, i);
            // The key stream is advanced before each char, then that char is taken from key slot
            // (i+3)%4, so i=0 uses key[3] and i=1 uses key[0]. The cast keeps the low 16 bits of
            // the XOR with xorKey.
            output[i] = (char) ((long) (input[i] ^ key[(i + 3) % 4]) ^ xorKey);
        }
        return new String(output);
    }
}
