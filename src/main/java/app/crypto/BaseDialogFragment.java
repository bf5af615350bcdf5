package app.crypto;

import android.app.DialogFragment;

/**
 * Base of the app's dialogs: a framework DialogFragment.
 */
public class BaseDialogFragment extends DialogFragment {
}
