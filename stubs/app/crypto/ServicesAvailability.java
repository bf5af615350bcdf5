package app.crypto;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

/**
 * Stand-in for the Play-services availability check (GoogleApiAvailability role). The stand-in
 * services are part of this build, so the check reports success (0) and a failed check, which
 * would need an error dialog and a resolution intent, has neither.
 */
public final class ServicesAvailability {

    public static final ServicesAvailability instance = new ServicesAvailability();

    public int check(Context context) {
        return 0;
    }

    public static Dialog errorDialog(Activity activity, int code, DialogInterface.OnClickListener onClick,
                                     DialogInterface.OnCancelListener onCancel) {
        return null;
    }

    public static Intent resolutionIntent(Context context, int code, String tag) {
        return null;
    }

    /** A dialog button that starts the resolution intent, if any, for a result. */
    public static DialogInterface.OnClickListener redirect(final Activity activity, final Intent intent, final int requestCode) {
        return new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (intent != null) {
                    activity.startActivityForResult(intent, requestCode);
                }
                dialog.dismiss();
            }
        };
    }
}
