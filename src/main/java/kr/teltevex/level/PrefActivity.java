/*
 * Settings screen built from the settings_level XML. onCreate shows each list's chosen entry as
 * its summary, disables the orientation switch when SmartLevel.magneticFlag is false, and keeps
 * the terms-of-use entry only for the country "kr". onPostCreate adds a tinted toolbar and a
 * divider above the list, and onResume attaches change listeners to the three list preferences.
 */
package kr.teltevex.level;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceCategory;
import android.preference.PreferenceScreen;
import android.preference.SwitchPreference;
import android.telephony.TelephonyManager;
import android.view.DisplayCutout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowInsets;
import android.view.WindowInsetsController;
import android.view.WindowManager;
import android.widget.LinearLayout;

import java.util.Locale;

public class PrefActivity extends PreferenceActivity {

    /**
     * Kept as fields because onResume attaches change listeners to them after onCreate.
     */
    ListPreference tiltUnitPref, textSizePref, ballColorPref;

    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.settings_level);
        // These keys must exist in settings_level, because each lookup is used without a null
        // check.
        this.tiltUnitPref = (ListPreference) findPreference("tiltunit");
        // getEntry gives the label for the stored value, so the summary shows the chosen option's
        // display name rather than its stored value.
        this.tiltUnitPref.setSummary(this.tiltUnitPref.getEntry());
        if (!SmartLevel.magneticFlag) {
            SwitchPreference isorientPref = (SwitchPreference) findPreference("isorient");
            isorientPref.setChecked(false);
            // Unchecking as well as disabling also stores false for "isorient", so the option is
            // off even if it was turned on earlier.
            isorientPref.setEnabled(false);
        }
        this.textSizePref = (ListPreference) findPreference("maintextsize");
        this.textSizePref.setSummary(this.textSizePref.getEntry());
        this.ballColorPref = (ListPreference) findPreference("ballcolor");
        this.ballColorPref.setSummary(this.ballColorPref.getEntry());
        PreferenceCategory termsCategory = (PreferenceCategory) findPreference("advanced");
        PreferenceScreen termsOfUse = (PreferenceScreen) findPreference("termsofuse");
        TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        // The country of the registered network as a lowercase ISO code, or empty when there is
        // none, for example without a SIM.
        String countryCodeSim = telephonyManager.getNetworkCountryIso();
        String locale = Locale.getDefault().toString();
        String countryCodeDev;
        // Without a network country, derive the country from the default locale
        if (countryCodeSim == null || countryCodeSim.length() <= 0) {
            if (locale != null) {
                // Spanish-US and Hong Kong Chinese locales map to "mx" and "tw" rather than to
                // "us" and "hk".
                if (locale.equals("es_US")) {
                    countryCodeDev = "mx";
                } else if (locale.equals("zh_HK")) {
                    countryCodeDev = "tw";
                } else {
                    // For example, "en_GB" becomes "en_gb", and its last two characters give "gb".
                    countryCodeDev = locale.toLowerCase();
                    countryCodeDev = countryCodeDev.substring(countryCodeDev.length() - 2);
                }
            } else countryCodeDev = "us";
        } else {
            countryCodeDev = countryCodeSim;
        }
        // Only "kr" keeps the terms-of-use entry, with its click listener. For any other country
        // the entry is removed from the advanced category, provided both were found.
        if (countryCodeDev.equals("kr")) {
            termsOfUse.setEnabled(true);
            termsOfUse.setOnPreferenceClickListener(new TermsOfUseClickListener(this));
        } else if (!(termsCategory == null || termsOfUse == null)) {
            termsCategory.removePreference(termsOfUse);
        }
    }

    protected final void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Insert the toolbar and a thin divider above the preference list
        View content = findViewById(android.R.id.list);
        // The list's third ancestor must be a LinearLayout, or this cast fails. The toolbar and
        // divider are added to it at positions 0 and 1.
        ViewGroup parent = (LinearLayout) content.getParent().getParent().getParent();
        // Inflated with the parent to get layout params but not attached; addView below attaches
        // it.
        CustomToolbar toolbar = (CustomToolbar) LayoutInflater.from(this).inflate(R.layout.settings_toolbar, parent, false);
        // The field is set before the first tint, so onLayout later reapplies the same color.
        toolbar.tintColor = -13619152;
        CustomToolbar.tintToolbar(toolbar, toolbar.tintColor);
        parent.addView(toolbar, 0);
        LinearLayout divider = new LinearLayout(this);
        divider.setOrientation(LinearLayout.VERTICAL);
        divider.setBackgroundColor(-2140443797);
        // The bottom padding gives the empty divider a height of about 1 dp, rounded: a density of
        // 2.75 gives 3.25, which is cast to 3 px.
        divider.setPadding(0, 0, 0, (int) (getResources().getDisplayMetrics().density + 0.5f));
        parent.addView(divider, 1);
        // Clicks on the navigation button go to ToolbarNavigationListener.
        toolbar.setNavigationOnClickListener(new ToolbarNavigationListener(this, 0));
    }

    public final void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Display.getCutout exists only from API 29, which is why the version is checked.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            View view = getWindow().getDecorView();
            WindowInsets wi = view.getRootWindowInsets();
            // The cutout can be reported by either the window insets or the display.
            DisplayCutout dc = getWindowManager().getDefaultDisplay().getCutout();
            // Keep the status bar visible in portrait on devices with a display cutout
            if (wi != null && (wi.getDisplayCutout() != null || dc != null) && getResources().getConfiguration().orientation % 2 == 1) {
                // API 31 and later use the insets controller. Older versions clear FLAG_FULLSCREEN
                // instead.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                    WindowInsetsController controller = getWindow().getInsetsController();
                    if (controller != null) {
                        controller.show(WindowInsets.Type.statusBars());
                    }
                } else {
                    getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                }
            }
        }
    }

    protected final void onResume() {
        super.onResume();
        // The listeners are set again on each resume; each call replaces the listener the
        // preference held before.
        this.tiltUnitPref.setOnPreferenceChangeListener(new PrefChangeListener(this, 0));
        this.textSizePref.setOnPreferenceChangeListener(new PrefChangeListener(this, 1));
        this.ballColorPref.setOnPreferenceChangeListener(new PrefChangeListener(this, 2));
    }
}
