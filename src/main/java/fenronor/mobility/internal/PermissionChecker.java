/*
 * Reports whether a context holds given permissions, through a lazily created shared instance. On
 * construction it reads the public fields of Manifest.permission by reflection and stores their
 * values as the set of platform-known names. A permission counts as denied only when the context
 * check fails and its name is in that set. Both query methods synchronize on the instance.
 */
package fenronor.mobility.internal;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;

import java.lang.reflect.Field;
import java.util.HashSet;

public class PermissionChecker
{
    private static char[] cipherTable = {};
    private static long cipherKey = 4317175965520019569L;

    private static final String TAG = PermissionChecker.class.getSimpleName();

    private static PermissionChecker instance = null;

    /**
     * Creates the instance on the first call and returns that same object on later calls.
     */
    public static PermissionChecker getInstance()
    {
        if (instance == null)
        {
            instance = new PermissionChecker();
        }

        return instance;
    }

    private final HashSet permissions;
    private final HashSet manifestPermissions;

    private PermissionChecker()
    {
        super();
        permissions = new HashSet(1);
        manifestPermissions = new HashSet(1);
        loadManifestPermissions();
    }

    private void loadManifestPermissions()
    {
        synchronized (this)
        {
            Field[] fields = Manifest.permission.class.getFields();
            for (Field field : fields)
            {
                String s = null;
				try {
					// The fields are static, so the argument passed to get is ignored; on
					// IllegalAccessException s stays null, and null is added to the set.
					s = (String) field.get("");
				} catch (IllegalAccessException e) {
					// the decoded message is not used
					char[] message = new char[22];
					for (int i = 0; i < 22; i++) {
						message[i] = (char)(cipherTable[i]^i*cipherKey^0x517aL);
					}
				}
                manifestPermissions.add(s);
            }
        }
    }

    @SuppressWarnings("unused")
    public final synchronized boolean isPermissionGranted(Context context, String permission)
    {
        if (context == null)
        {
            return false;
        }

        // permissions unknown to the platform are treated as granted
        if (context.checkCallingOrSelfPermission(permission) != PackageManager.PERMISSION_GRANTED && manifestPermissions.contains(permission))
        {
            return false;
        }

        return true;
    }

    /**
     * With a non-null context, an empty array returns true; otherwise results are ANDed, so
     * granted, denied, granted gives false.
     */
    public final synchronized boolean arePermissionsGranted(Context context, String[] permission)
    {
        if (context == null)
        {
            return false;
        }

        boolean ret = true;
        // every entry is checked
        for (int i = 0; i < permission.length; i++) ret &= isPermissionGranted(context, permission[i]);
        return ret;
    }
}
