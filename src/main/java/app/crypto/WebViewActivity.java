/*
 * Shows a page in a WebView, taking the address from the intent's data URI, and applies the theme
 * and a window progress bar. Links to the app's own site load in the view, and any other link goes
 * to an external app through ACTION_VIEW. A failed load is replaced by an inline HTML error page.
 * Back and Up step through the history unless the current URL contains "contrib.php". The loading
 * flag ties the progress callback to the refresh menu item.
 */
package app.crypto;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.elnerel.trainalarm.R;

import java.util.Locale;

public class WebViewActivity extends AppActivity {

    private WebView webView;
    /**
     * True from the first progress callback until progress reaches 100; while it is true, refresh
     * is ignored.
     */
    private boolean loading;
    /**
     * Holds the title that is restored when a load completes.
     */
    private int titleRes;
    
    @SuppressWarnings("deprecation")
    @SuppressLint({"SetJavaScriptEnabled", "NewApi"})
    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	// Window features have to be requested before any content is set, so this runs before
    	// super.onCreate and setContentView.
    	getWindow().requestFeature(Window.FEATURE_PROGRESS);
    	getWindow().setFeatureInt(Window.FEATURE_PROGRESS, Window.PROGRESS_VISIBILITY_ON);
        super.onCreate(savedInstanceState);
        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        int t = Integer.parseInt(prefs.getString("pref_theme", "0"));
        setTheme(SettingsActivity.getThemeStyle(t));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
        	getWindow().setStatusBarColor(getResources().getColor(SettingsActivity.getThemeColor(t)));
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        }
        loading = false;
        setContentView(R.layout.webview);
        webView = (WebView)findViewById(R.id.webview);
        
        Intent received = getIntent();
        // The intent must carry a data URI; getData() returning null would throw here.
        String url = received.getData().toString();
        // Falls back to R.string.trainContrib when the caller gives no title resource.
        titleRes = received.getIntExtra("com.elnerel.trainalarm.WVC", R.string.trainContrib);
        
        setTitle(titleRes);

        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setSupportZoom(true);
        settings.setBuiltInZoomControls(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
        	// Keeps pinch zoom but hides the on-screen zoom buttons on API 11 and later.
        	settings.setDisplayZoomControls(false);
        }
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        
        final Activity activity = this;
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading (WebView view, String myUrl) {
                // own pages stay in the view, everything else opens externally
                if (isOwnPage(myUrl)) {
                    // Returning false lets the WebView load the page itself; returning true means
                    // the URL was handled outside it.
                    return false;
                }
                Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(myUrl));
                try {
                    // When no installed app can open the link, the exception is caught and nothing
                    // happens.
                    activity.startActivity(i);
                } catch (ActivityNotFoundException e) {
                    // no installed app handles this link, so it is ignored
                }
                return true;
            }
            @Override
            public void onReceivedError (WebView view, int errorCode, String description, String failingUrl) {
                // Builds an error page from the localized message plus the error code and
                // description, for example "Error -2: ...", and loads it in place of the failed
                // page.
                String data = "<html><head><meta charset='utf-8'/>" +
                        "<meta name='viewport' content='width=device-width, initial-scale=1.0'/></head><body><h3 style='color:red'>" +
                        activity.getString(R.string.webViewError) +
                        "<br>Error " + errorCode + ": " + description + "</h3></body></html>";
                webView.loadDataWithBaseURL(null, data, "text/html", "utf-8", null);
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // Switches the title to the loading text only on the first callback of a load.
                if (!loading) {
                    loading = true;
                    activity.setTitle(R.string.loading);
                }
                // The window progress bar spans 0 to 10000, and WebView reports 0 to 100, so 45
                // becomes 4500.
                activity.setProgress(newProgress * 100);
                if (newProgress == 100) {
                    activity.setTitle(titleRes);
                    loading = false;
                }
            }
        });
        
        webView.loadUrl(url);
    }
    
    /**
     * Case-insensitive check on both scheme and host. Only http and https count, and the host must
     * equal the site's domain or end with a dot followed by it. A host that merely ends in the
     * same text without that dot is rejected. A URI with no scheme or host, such as mailto:, is
     * treated as external.
     */
    private static boolean isOwnPage(String url) {
        Uri uri = Uri.parse(url);
        String scheme = uri.getScheme();
        String host = uri.getHost();
        if (scheme == null || host == null) {
            return false;
        }
        scheme = scheme.toLowerCase(Locale.US);
        if (!scheme.equals("http") && !scheme.equals("https")) {
            return false;
        }
        host = host.toLowerCase(Locale.US);
        return host.equals("trainsite.example") || host.endsWith(".trainsite.example");
    }

    @Override
    public void onBackPressed () {
        // Steps back through the history, but leaves the activity instead when the current page
        // URL contains "contrib.php".
        if (webView.canGoBack() && !webView.getUrl().contains("contrib.php")) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_web_view, menu);
        // Returning true makes the inflated menu show.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks
        switch(item.getItemId()) {
            case android.R.id.home:
                // This is called when the Home (Up) button is pressed
                // in the Action Bar.
                if (webView.canGoBack() && !webView.getUrl().contains("contrib.php")) {
                    webView.goBack();
                } else {
                    finish();
                }
                return true;
            case R.id.action_refresh:
                // Reloads only when no load is running, so repeated taps during a load do nothing.
                if (!loading) {
                  webView.reload();
                }
                // Breaks out of the switch, so refresh still returns the result of the default
                // handling.
                break;
        }
        return super.onOptionsItemSelected(item);
    }
}
