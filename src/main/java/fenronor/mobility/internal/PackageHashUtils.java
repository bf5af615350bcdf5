package fenronor.mobility.internal;

import java.util.ArrayList;
import java.util.Set;

/**
 * Hashes of package names, by which the app store keys the apps it has found.
 */
public final class PackageHashUtils {

    public static int hash(String packageName) {
        return packageName.hashCode();
    }

    public static ArrayList<Integer> hashAll(Set<String> packageNames) {
        ArrayList<Integer> hashes = new ArrayList<Integer>(packageNames.size());
        for (String packageName : packageNames) {
            hashes.add(hash(packageName));
        }
        return hashes;
    }
}
