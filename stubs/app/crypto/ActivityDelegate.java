/*
 * Forwards an activity's content views, action bar, menu inflater and menu refresh to the
 * framework activity and window; unlike AppCompatDelegate, it installs no view factory, and
 * setTitle and the lifecycle calls do nothing.
 */
package app.crypto;

import android.app.ActionBar;
import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

/**
 * Stand-in for the support library's activity delegate (AppCompatDelegate role), over the
 * framework's own action bar and window. It never calls back into the activity's overridden
 * methods, which forward to it. Lifecycle calls need no work here.
 */
public final class ActivityDelegate {

    private final Activity activity;

    private ActivityDelegate(Activity activity) {
        this.activity = activity;
    }

    /**
     * The callback is ignored here.
     */
    public static ActivityDelegate create(Activity activity, Object callback) {
        return new ActivityDelegate(activity);
    }

    public void installViewFactory() {
    }

    public void onCreate(Bundle savedInstanceState) {
    }

    public ActionBar getSupportActionBar() {
        return activity.getActionBar();
    }

    public void onPostCreate(Bundle savedInstanceState) {
    }

    public MenuInflater getMenuInflater() {
        return new MenuInflater(activity);
    }

    public void setContentView(int layoutResID) {
        activity.getWindow().setContentView(layoutResID);
    }

    public void setContentView(View view) {
        activity.getWindow().setContentView(view);
    }

    public void setContentView(View view, ViewGroup.LayoutParams params) {
        activity.getWindow().setContentView(view, params);
    }

    public void addContentView(View view, ViewGroup.LayoutParams params) {
        activity.getWindow().addContentView(view, params);
    }

    public void onPostResume() {
    }

    public void setTitle(CharSequence title) {
    }

    public void onConfigurationChanged(Configuration newConfig) {
    }

    public void onStop() {
    }

    public void onDestroy() {
    }

    public void invalidateOptionsMenu() {
        activity.getWindow().invalidatePanelMenu(Window.FEATURE_OPTIONS_PANEL);
    }
}
