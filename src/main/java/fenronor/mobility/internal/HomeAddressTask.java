/*
 * Receives the reverse-geocoding result for a home point and records it on the owning
 * LocationCache. LocationCache.setHomePoint starts the task. The lookup runs in the
 * LocationFetchTask superclass for the coordinates given at construction. onPostExecute then
 * writes the address into the cache's homeAddress field, logs it and commits it, serialized, to
 * the cache's preferences.
 */
package fenronor.mobility.internal;

import fenronor.pd.service.ServiceLoggingSettings;
import fenronor.pd.service.reversegeocoding.GeoAddress;

final class HomeAddressTask extends LocationFetchTask {

    HomeAddressTask(LocationCache owner, double lat, double lon) {
        super(lat, lon);
        this.owner = owner;
    }

    /**
     * Set once by the constructor; this is the cache whose field and preferences receive the
     * result.
     */
    private LocationCache owner;

    /**
     * Null results are dropped. So is a result that arrives after the home point was reset to the
     * -1000 marker, so a cleared home does not get an address back from a lookup started earlier.
     */
    @Override
    protected final void onPostExecute(GeoAddress result) {
        super.onPostExecute(result);
        if (result == null) {
            return;
        }

        if (owner.getHomePoint().getLat() == -1000) {
            return;
        }

        owner.homeAddress = result;
        SdkLogger.getInstance().log(ServiceLoggingSettings.LogType.GEOCODING, decodeString(-1032962035, -63, (byte) (-126), -2077679833).intern(), result);
        // commit writes synchronously, so the stored address is on disk when this method returns.
        owner.prefs.edit().putString(decodeString(-1032961999, -88, (byte) 118, -2077679843).intern(), SerialUtils.serialize(result)).commit();
    }

    private static byte[] keyBytes = {};

    private static int offset = 100;

    private static int flag = 2077679915;

    private static int magick = 1032962035;

    // Builds a string by walking the byte table backwards and accumulating the xored values.
    private static String decodeString(int start, int length, byte offset_short, int flag) {
        StringBuilder result = new StringBuilder();
        int offset_count = offset + length;
        boolean fromTable = offset_count == -1;
        if (fromTable) {
            offset_count = (byte) (keyBytes[magick + start] + offset);
        }

        if (offset_count > 0) {
            int counter = start + offset_count - 2 + magick + (fromTable ? 1 : 0);
            char current = (char) (HomeAddressTask.flag + flag);
            result.append(current);
            for (int i = 1; i < offset_count; i++) {
                current = (char) (((byte) keyBytes[counter--] ^ offset_short) + current);
                result.append(current);
            }
        }

        return result.toString();
    }
}
