package fenronor.mobility.internal;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.database.Cursor;
import android.database.MatrixCursor;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;

/**
 * The apps found on the device, for the user profile. A scan records the packages installed since
 * the last one, forgets those removed, and tells the listeners the hashes of the new ones; the
 * store answers the profile's queries with each app's package name and category, in the two
 * columns asked for. Nothing in this build supplies app categories, so they stay empty.
 */
public final class AppScanController {
    public boolean enabled;
    public final AppStore store = new AppStore();
    private final Context context;
    private final ArrayList<ResultListener> listeners = new ArrayList<ResultListener>();

    public AppScanController(Context context, boolean enabled) {
        this.context = context;
        this.enabled = enabled;
    }

    public final void addListener(ResultListener listener) {
        listeners.add(listener);
    }

    /** Records the installed apps and reports the hashes of those not seen before. */
    public final void scan() {
        if (!enabled) {
            return;
        }
        HashSet<Integer> installed = new HashSet<Integer>();
        ArrayList<Integer> found = new ArrayList<Integer>();
        for (ApplicationInfo app : context.getPackageManager().getInstalledApplications(0)) {
            int hash = PackageHashUtils.hash(app.packageName);
            installed.add(hash);
            if (store.add(hash, app.packageName)) {
                found.add(hash);
            }
        }
        store.retain(installed);
        if (!found.isEmpty()) {
            for (ResultListener listener : listeners) {
                listener.onPackagesFound(found);
            }
        }
    }

    public interface ResultListener {
        void onPackagesFound(ArrayList<Integer> packageHashes);
    }

    /** The apps by the hash of their package name: package name, then category. */
    public static final class AppStore {
        private final LinkedHashMap<Integer, String[]> apps = new LinkedHashMap<Integer, String[]>();

        final synchronized boolean add(int hash, String packageName) {
            if (apps.containsKey(hash)) {
                return false;
            }
            apps.put(hash, new String[] { packageName, null });
            return true;
        }

        final synchronized void retain(HashSet<Integer> hashes) {
            apps.keySet().retainAll(hashes);
        }

        public final synchronized Cursor queryAll(String[] projection) {
            MatrixCursor cursor = new MatrixCursor(projection);
            for (String[] row : apps.values()) {
                cursor.addRow(row);
            }
            return cursor;
        }

        public final synchronized Cursor queryPackages(String[] projection, ArrayList<Integer> hashes) {
            MatrixCursor cursor = new MatrixCursor(projection);
            for (Integer hash : hashes) {
                String[] row = apps.get(hash);
                if (row != null) {
                    cursor.addRow(row);
                }
            }
            return cursor;
        }
    }
}
