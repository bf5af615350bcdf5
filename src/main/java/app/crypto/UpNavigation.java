package app.crypto;

import android.app.Activity;
import android.content.Intent;

/**
 * Up navigation to the parent activity the manifest names; without one, the activity just ends.
 */
public final class UpNavigation {

    public static void navigateUpFromSameTask(Activity activity) {
        Intent up = activity.getParentActivityIntent();
        if (up == null) {
            activity.finish();
        } else {
            activity.navigateUpTo(up);
        }
    }
}
