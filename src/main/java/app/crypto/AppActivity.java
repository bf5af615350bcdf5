package app.crypto;

import android.app.ActionBar;
import android.app.Activity;
import android.app.FragmentManager;

/**
 * Base of the app's screens: a framework Activity under the names its subclasses call.
 */
public class AppActivity extends Activity {

    public FragmentManager getSupportFragmentManager() {
        return getFragmentManager();
    }

    public ActionBar getSupportActionBar() {
        return getActionBar();
    }
}
