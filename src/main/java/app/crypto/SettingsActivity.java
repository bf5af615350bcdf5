/*
 * Shows the app's preference screen. It applies the saved theme and a matching status-bar color
 * before the preferences are inflated, fills each summary with the current ringtone title or list
 * entry, and keeps the summaries current through change listeners. Choosing a theme restarts the
 * screen with the same intent, so onCreate applies the new style. Content-view, menu, title,
 * configuration and lifecycle calls go to the delegate field, which each method creates if it is
 * still null, so the calls can come in any order.
 */
package app.crypto;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.elnerel.trainalarm.R;

public class SettingsActivity
  extends PreferenceActivity
{
  /**
   * Receives the forwarded calls and supplies the support action bar. It is null until the first
   * method that needs it calls ActivityDelegate.create(this, null).
   */
  private ActivityDelegate delegate;
  
  @SuppressLint({"NewApi"})
  public void onCreate(Bundle savedInstanceState)
  {
    if (this.delegate == null) {
      this.delegate = ActivityDelegate.create(this, null);
    }
    // installViewFactory runs before the delegate's onCreate and before super.onCreate, so it is
    // in place before any view is inflated.
    this.delegate.installViewFactory();
    if (this.delegate == null) {
      this.delegate = ActivityDelegate.create(this, null);
    }
    this.delegate.onCreate(savedInstanceState);
    // The theme is stored as a numeric string and a missing value falls back to "0". A value that
    // is not a number makes parseInt throw NumberFormatException.
    int theme = Integer.parseInt(PreferenceManager.getDefaultSharedPreferences(this).getString("pref_theme", "0"));
    // setTheme must come before super.onCreate and addPreferencesFromResource so the preference
    // views are built with the chosen style. For example, a stored "3" selects AppTheme_Indigo
    // here and status_blue below.
    setTheme(getThemeStyle(theme));
    // The status-bar color can only be set from API 21 on. The flag lets the window draw the bar
    // background so the color shows. Older versions keep the theme default.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
    {
      getWindow().setStatusBarColor(getResources().getColor(getThemeColor(theme)));
      getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
    }
    super.onCreate(savedInstanceState);
    addPreferencesFromResource(R.xml.preferences);
    if (this.delegate == null) {
      this.delegate = ActivityDelegate.create(this, null);
    }
    // The back arrow enabled here is handled in onOptionsItemSelected through android.R.id.home.
    this.delegate.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    SharedPreferences preferences5km = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
    // Default sound used for the summary when nothing is stored yet: the alarm default, else the
    // notification default, else the ringtone default.
    Uri defaultUri5km = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM);
    if (defaultUri5km == null)
    {
      defaultUri5km = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
      if (defaultUri5km == null) {
        defaultUri5km = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE);
      }
    }
    // The stored value is a ringtone URI string. Its title becomes the summary, or an empty string
    // if no ringtone can be opened for it.
    String ringtone5km = preferences5km.getString("pref_5kmrt", defaultUri5km.toString());
    findPreference("pref_5kmrt").setSummary(ringtoneTitle(ringtone5km));
    SharedPreferences preferences25km = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
    Uri defaultUri25km = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM);
    if (defaultUri25km == null)
    {
      defaultUri25km = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
      if (defaultUri25km == null) {
        defaultUri25km = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE);
      }
    }
    String ringtone25km = preferences25km.getString("pref_25kmrt", defaultUri25km.toString());
    findPreference("pref_25kmrt").setSummary(ringtoneTitle(ringtone25km));
    ListPreference themePreference = (ListPreference)findPreference("pref_theme");
    // getEntry gives the label of the stored value, so the summary shows the theme's name rather
    // than its numeric value.
    themePreference.setSummary(themePreference.getEntry());
    themePreference.getEntry();
    findPreference("pref_theme").setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener()
    {
      public final boolean onPreferenceChange(Preference preference, Object newValue)
      {
        String entry = ((ListPreference)SettingsActivity.this.findPreference("pref_theme")).getEntry().toString();
        ((ListPreference)SettingsActivity.this.findPreference("pref_theme")).setSummary(entry);
        // Sets boolean T_C in the private "TA" preference file before the restart.
        SettingsActivity.this.getSharedPreferences("TA", MODE_PRIVATE).edit().putBoolean("T_C", true).apply();
        // Finishing and then starting the same intent rebuilds the screen, so onCreate reads the
        // new theme. The fade replaces the default transition.
        Intent intent = SettingsActivity.this.getIntent();
        SettingsActivity.this.finish();
        SettingsActivity.this.startActivity(intent);
        SettingsActivity.this.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
        return true;
      }
    });
    ListPreference countryPreference = (ListPreference)findPreference("pref_country");
    countryPreference.setSummary(countryPreference.getEntry());
    findPreference("pref_5kmrt").setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener()
    {
      public final boolean onPreferenceChange(Preference preference, Object newValue)
      {
        // newValue holds the new ringtone URI string. The summary is built from it because the
        // stored value is not updated until this listener returns true.
        String title = SettingsActivity.this.ringtoneTitle(newValue.toString());
        SettingsActivity.this.findPreference("pref_5kmrt").setSummary(title);
        return true;
      }
    });
    findPreference("pref_25kmrt").setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener()
    {
      public final boolean onPreferenceChange(Preference preference, Object newValue)
      {
        String title = SettingsActivity.this.ringtoneTitle(newValue.toString());
        SettingsActivity.this.findPreference("pref_25kmrt").setSummary(title);
        return true;
      }
    });
    findPreference("pref_country").setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener()
    {
      public final boolean onPreferenceChange(Preference preference, Object object)
      {
          ListPreference listPreference = (ListPreference)preference;
          // The preference still holds the old value here, so the summary comes from the new
          // value's index in the entries array. For example, the third value in the values list
          // gives the entry at index 2.
          int index = listPreference.findIndexOfValue((String)object);
          preference.setSummary(listPreference.getEntries()[index]);
          return true;
      }
    });
  }
  
  /**
   * Resolves a ringtone URI string to its display title. When RingtoneManager returns no Ringtone
   * for the URI, the result is an empty string.
   */
  private String ringtoneTitle(String value)
  {
    Ringtone ringtone = RingtoneManager.getRingtone(this, Uri.parse(value));
    return ringtone == null ? "" : ringtone.getTitle(this);
  }
  
  protected void onPostCreate(Bundle savedInstanceState)
  {
    super.onPostCreate(savedInstanceState);
    if (this.delegate == null) {
      this.delegate = ActivityDelegate.create(this, null);
    }
    this.delegate.onPostCreate(savedInstanceState);
  }
  
  public MenuInflater getMenuInflater()
  {
    if (this.delegate == null) {
      this.delegate = ActivityDelegate.create(this, null);
    }
    return this.delegate.getMenuInflater();
  }
  
  /**
   * The setContentView overloads and addContentView hand the view to the delegate instead of
   * PreferenceActivity, matching the view factory installed in onCreate.
   */
  public void setContentView(int layoutResID)
  {
    if (this.delegate == null) {
      this.delegate = ActivityDelegate.create(this, null);
    }
    this.delegate.setContentView(layoutResID);
  }
  
  public void setContentView(View view)
  {
    if (this.delegate == null) {
      this.delegate = ActivityDelegate.create(this, null);
    }
    this.delegate.setContentView(view);
  }
  
  public void setContentView(View view, ViewGroup.LayoutParams params)
  {
    if (this.delegate == null) {
      this.delegate = ActivityDelegate.create(this, null);
    }
    this.delegate.setContentView(view, params);
  }
  
  public void addContentView(View view, ViewGroup.LayoutParams params)
  {
    if (this.delegate == null) {
      this.delegate = ActivityDelegate.create(this, null);
    }
    this.delegate.addContentView(view, params);
  }
  
  protected void onPostResume()
  {
    super.onPostResume();
    if (this.delegate == null) {
      this.delegate = ActivityDelegate.create(this, null);
    }
    this.delegate.onPostResume();
  }
  
  /**
   * The title is passed on so the delegate's title stays in step with the activity's title.
   */
  protected void onTitleChanged(CharSequence title, int color)
  {
    super.onTitleChanged(title, color);
    if (this.delegate == null) {
      this.delegate = ActivityDelegate.create(this, null);
    }
    this.delegate.setTitle(title);
  }
  
  public void onConfigurationChanged(Configuration newConfig)
  {
    super.onConfigurationChanged(newConfig);
    if (this.delegate == null) {
      this.delegate = ActivityDelegate.create(this, null);
    }
    this.delegate.onConfigurationChanged(newConfig);
  }
  
  protected void onStop()
  {
    super.onStop();
    if (this.delegate == null) {
      this.delegate = ActivityDelegate.create(this, null);
    }
    this.delegate.onStop();
  }
  
  protected void onDestroy()
  {
    super.onDestroy();
    if (this.delegate == null) {
      this.delegate = ActivityDelegate.create(this, null);
    }
    this.delegate.onDestroy();
  }
  
  public void invalidateOptionsMenu()
  {
    if (this.delegate == null) {
      this.delegate = ActivityDelegate.create(this, null);
    }
    this.delegate.invalidateOptionsMenu();
  }
  
  public boolean onOptionsItemSelected(MenuItem item)
  {
    switch (item.getItemId())
    {
    default: 
      return super.onOptionsItemSelected(item);
    // The action-bar home button navigates up through UpNavigation and consumes the event. Other
    // items go to the base class.
    case android.R.id.home: 
      UpNavigation.navigateUpFromSameTask(this);
      return true;
    }
  }
  
  /**
   * Maps the stored theme index 0 to 9 to a style. Any other number, negatives included, gives
   * AppTheme_Default.
   */
  public static int getThemeStyle(int inputTheme)
  {
    if (inputTheme == 0) {
      return R.style.AppTheme;
    }
    if (inputTheme == 1) {
      return R.style.AppTheme_BlueGrey;
    }
    if (inputTheme == 2) {
      return R.style.AppTheme_Black;
    }
    if (inputTheme == 3) {
      return R.style.AppTheme_Indigo;
    }
    if (inputTheme == 4) {
      return R.style.AppTheme_LightBlue;
    }
    if (inputTheme == 5) {
      return R.style.AppTheme_Teal;
    }
    if (inputTheme == 6) {
      return R.style.AppTheme_Green;
    }
    if (inputTheme == 7) {
      return R.style.AppTheme_Grey;
    }
    if (inputTheme == 8) {
      return R.style.AppTheme_Brown;
    }
    if (inputTheme == 9) {
      return R.style.AppTheme_Red;
    }
    return R.style.AppTheme_Default;
  }
  
  /**
   * Status-bar color for a theme index: 0, 3 and 4 give blue; 2, 5, 6 and 9 give black; 1, 7, 8
   * and any other value give grey. For example, 5 gives status_black.
   */
  public static int getThemeColor(int inputTheme)
  {
    switch (inputTheme)
    {
    case 1: 
    case 7: 
    case 8: 
    default: 
      return R.color.status_grey;
    case 0: 
    case 3: 
    case 4: 
      return R.color.status_blue;
    case 2: 
    case 5: 
    case 6: 
    case 9: 
      return R.color.status_black;
    }
  }
}
