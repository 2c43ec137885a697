/*
 * Main level screen. onCreate chooses the orientation from saved or measured device data; when
 * that forces a recreation, it sets restarting, and onCreate and most other lifecycle methods then
 * skip setup. Otherwise onCreate builds the layout, loads one banner network through loadAds,
 * sizes the bottom bar, and wires the drawer, back handling and sounds. onStart copies preferences
 * into static fields, onResume builds a fresh SensorHelper from those values, and onPause stops
 * it. Calibration zeros go through the static setters, which update any live SensorHelper and save
 * through the shared editor.
 */
package kr.teltevex.level;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.view.DisplayCutout;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowInsets;
import android.view.WindowInsetsController;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.core.view.MenuItemCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.material.navigation.NavigationView;
import com.kakao.adfit.ads.ba.BannerAdView;

import java.util.Locale;

import util.DeviceInfo;
import util.PromoHelper;

public class SmartLevel extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {

    /**
     * Gates the click sounds played by the options-menu actions. It is loaded from iseffectruler
     * in onStart.
     */
    protected static boolean effectRuler = true;
    protected static int ballColor;
    /**
     * Orientation option read from isorient. It is forced false without a magnetometer and passed
     * to SensorHelper in onResume.
     */
    protected static boolean orientFlag;
    protected static boolean magneticFlag = true;
    /**
     * Roll and pitch zero offsets. They are saved as text under roll0_level and pitch0_level.
     */
    protected static float rollLevel;
    protected static float pitchLevel;
    /**
     * Alarm on/off state. The menu toggles it and it is not saved; onStart forces it false when
     * alarm_level is off.
     */
    protected static boolean alarmSound;
    /**
     * Ad network in use: 1 for the AdFit banner and 0 for AdMob. loadAds resolves the automatic
     * value 9 into one of these before setupBottomBar reads it.
     */
    protected static int adMode;
    /**
     * Last menu built by onCreateOptionsMenu. Index 1 is the alarm item and index 2 the
     * orientation item.
     */
    protected static Menu optionsMenu;
    /**
     * Device width cached in the devicewidth preference. A value of 0 means it has not been
     * measured yet.
     */
    protected static float deviceWidth;
    protected static boolean sensor30;
    protected static int textSize = 8;
    protected static int textColor;
    protected static int backColor;
    protected static int tiltUnit;
    protected static boolean calibrateText = true;
    /**
     * Editor shared by the static setters. It is null until the first onCreate, and the setters
     * check for that before saving.
     */
    static SharedPreferences.Editor prefEditor;
    /**
     * Replaced with a new instance on every onResume and stopped in onPause.
     */
    private static SensorHelper sensorHelper;
    SharedPreferences prefs;
    LevelView levelView;
    private NavigationView navigationView;
    /**
     * Loaded in onCreate, handed to levelView in onResume, and released on a 100 ms delay in
     * onDestroy.
     */
    private SoundPlayer soundPlayer = new SoundPlayer(this);
    /**
     * Last seen value of the alarm_level preference. onStart compares it with the stored value to
     * tell when the alarm menu item must change visibility.
     */
    private boolean alarmFlag = true;
    private boolean landscape = false;
    /**
     * True when onCreate requested an orientation the window does not have yet, so the activity is
     * about to be recreated. The layout is never inflated in that case, so lifecycle methods skip
     * any work that needs it.
     */
    private boolean restarting = false;
    /**
     * Count of fresh launches, kept in the smartcount preference.
     */
    int launchCount = 0;
    boolean adLoaded = false;
    AdView adView = null;
    BannerAdView adfitView = null;

    /**
     * Posts TaskRunnable type 2 on the main thread 500 ms later. That task destroys both banner
     * views and lays the level out again.
     */
    static void delayAdCleanup(final SmartLevel smartLevel) {
        new Handler(Looper.getMainLooper()).postDelayed(new TaskRunnable(smartLevel, 2), 500);
    }

    /**
     * Shows one banner. Example: locale ko_KR while online resolves 9 to 1 and loads the 320x50
     * AdFit view; en_US resolves to 0 and loads AdMob. Any exception is printed and not rethrown.
     */
    final void loadAds(int mode) {
        try {
            // Mode 9 picks the ad network from the locale and connectivity
            if (mode == 9) {
                // Only the exact string ko_KR counts, so a bare ko locale resolves to 0. The
                // result is kept in adMode for setupBottomBar.
                mode = (Locale.getDefault().toString().equals("ko_KR") && AppUtils.isOnline(this)) ? 1 : 0;
                adMode = mode;
            }
            AdRequest adRequest;
            if (mode == 1) {
                final LinearLayout linearLayout = findViewById(R.id.layout_adam);
                if (linearLayout != null) {
                    linearLayout.setVisibility(View.VISIBLE);
                    this.adfitView = findViewById(R.id.adfit);
                    // The listener is attached before loadAd so load results reach AdfitListener.
                    this.adfitView.setAdListener(new AdfitListener(this));
                    this.adfitView.setAdUnitSize("320x50");
                    this.adfitView.loadAd();
                } else {
                    // A layout without the AdFit container falls back to AdMob, and the level is
                    // laid out again for that banner's height.
                    loadAds(0);
                    // Runs after the recursive loadAds(0) has already set adMode to 0.
                    levelView.refreshBannerHeight();
                }
            } else {
                // Any mode other than 1 is treated as AdMob and recorded as 0.
                adMode = 0;
                if (this.landscape) {
                    // Landscape reuses the AdView declared in the layout. Portrait builds an
                    // adaptive one in code and adds it to ad_container.
                    this.adView = findViewById(R.id.adview);
                    adRequest = new AdRequest.Builder().build();

                } else {
                    LinearLayout parentLayout = findViewById(R.id.ad_container);
                    parentLayout.setVisibility(View.VISIBLE);
                    this.adView = new AdView(this);
                    this.adView.setAdUnitId(this.getString(R.string.banner_adaptive_id));
                    parentLayout.addView(this.adView);

                    adRequest = new AdRequest.Builder().build();
                    // The adaptive size comes from AppUtils for this activity and is set before
                    // loadAd below.
                    this.adView.setAdSize(AppUtils.getAdaptiveBannerSize(this));
                }
                this.adView.loadAd(adRequest);
                this.adView.setAdListener(new AdmobListener(this));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public final void onCreate(final Bundle bundle) {
        super.onCreate(bundle);
        this.prefs = PreferenceManager.getDefaultSharedPreferences(this);
        prefEditor = this.prefs.edit();
        // Saved orientation choice, which defaults to portrait.
        this.landscape = this.prefs.getBoolean("islandscape", false);
        // In multi-window mode (API 24+) the window's shape overrides the saved choice: a window
        // wider than tall means landscape.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && this.isInMultiWindowMode()) {
            this.landscape = (this.getResources().getDisplayMetrics().heightPixels < this.getResources().getDisplayMetrics().widthPixels);
        }
        final Configuration configuration = this.getResources().getConfiguration();
        // When the current orientation does not match, the activity will be recreated
        if (this.landscape) {
            // Configuration.orientation is 1 for portrait and 2 for landscape, so an odd value
            // means the window is still portrait and requesting landscape will recreate the
            // activity. Example: saved landscape with a portrait window gives 1 % 2 == 1, so
            // restarting is true.
            if (configuration.orientation % 2 == 1) {
                this.restarting = true;
            }
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
            // Here an even value, landscape 2 or undefined 0, counts as a mismatch with the
            // portrait request.
            if (configuration.orientation % 2 == 0) {
                this.restarting = true;
            }
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        sensor30 = this.prefs.getBoolean("issensor30", false);
        // The width is saved as text. The default "0" marks a first run where the device has not
        // been measured.
        deviceWidth = Float.parseFloat(this.prefs.getString("devicewidth", "0"));
        if (deviceWidth == 0) {
            // On a first run the device is measured once, and its width, sensor type and
            // magnetometer presence are cached.
            DeviceInfo deviceInfo = new DeviceInfo(this);
            deviceWidth = deviceInfo.getWidth();
            sensor30 = deviceInfo.isSensor30();
            magneticFlag = deviceInfo.hasMagnetic();
            // Wide devices, or sensor30 devices with a width over 150 or negative, start in
            // landscape. The choice is saved so later launches agree. Only a window that is still
            // portrait is recreated.
            if (deviceWidth > 170 || (sensor30 && (deviceWidth > 150 || deviceWidth < 0))) {
                this.landscape = true;
                this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                // Plain assignment replaces any value set above. Example: a saved portrait choice
                // with a landscape window set restarting true, but a width of 180 switches to
                // landscape and 2 % 2 == 1 is false, so no restart happens.
                this.restarting = configuration.orientation % 2 == 1;
            }
            // A width of 180 is saved as "180.0". A measured width of 0 is saved as "0.0", which
            // parses back to 0, so the measurement repeats on the next launch.
            prefEditor.putString("devicewidth", deviceWidth + "");
            prefEditor.putBoolean("issensor30", sensor30);
            prefEditor.putBoolean("ismagnetic", magneticFlag);
            prefEditor.putBoolean("islandscape", this.landscape);
            prefEditor.apply();
        }
        this.launchCount = this.prefs.getInt("smartcount", 0);
        // Only a fresh start counts. A recreation with saved state, such as after an orientation
        // change, does not.
        if (bundle == null) {
            prefEditor.putInt("smartcount", ++this.launchCount);
            prefEditor.apply();
        }
        // Returns before setContentView, so levelView and every other view stay null while
        // restarting. Later lifecycle methods test this flag first for that reason.
        if (this.restarting) {
            return;
        }
        this.setContentView(R.layout.drawer_level);
        this.levelView = this.findViewById(R.id.custom_view);
        // loadAds(9) must run before setupBottomBar, which sizes the bar from the adMode it
        // resolves.
        this.loadAds(9);
        this.setupBottomBar(false);
        final Toolbar toolbar = findViewById(R.id.toolbar);
        this.setSupportActionBar(toolbar);
        final DrawerLayout drawerLayout = findViewById(R.id.drawer_layout);
        final ActionBarDrawerToggle actionBarDrawerToggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawerLayout.addDrawerListener(actionBarDrawerToggle);
        actionBarDrawerToggle.syncState();
        (this.navigationView = findViewById(R.id.drawer_view)).setNavigationItemSelectedListener(this);
        // Header view 0 shows the app's version name after the navigation_version prefix.
        final View headerView = this.navigationView.getHeaderView(0);
        try {
            final PackageInfo packageInfo = this.getPackageManager().getPackageInfo(this.getPackageName(), 0);
            final TextView textView = headerView.findViewById(R.id.drawer_text);
            if (textView != null && packageInfo != null) {
                textView.setText(this.getString(R.string.navigation_version).concat(packageInfo.versionName));
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // In night mode the navigation bar is painted black.
        if ((this.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES) {
            this.getWindow().setNavigationBarColor(Color.BLACK);
        }
        // 31536000000 ms is 365 days. Once a year has passed since AppUtils.releaseDate, this
        // notice appears on every full onCreate.
        if (System.currentTimeMillis() > AppUtils.releaseDate.getTimeInMillis() + 31536000000L) {
            new AlertDialog.Builder(this).setTitle("Notification").setIcon(R.mipmap.icon).setMessage(R.string.expire_error).
                    setPositiveButton(R.string.ok, new ActivityDialogListener(this, 1)).setNegativeButton(R.string.rate_later, new LaterDialogListener(1)).show();
        }

        // The promo dialog appears only on a fresh start, and only when the package named here has
        // a launch intent on this device.
        final Intent launchIntentForPackage = this.getPackageManager().getLaunchIntentForPackage("kr.aboy.ruler");
        if (bundle == null && launchIntentForPackage != null) {
            final PromoHelper promoHelper = new PromoHelper();
            final ScrollView scrollView = new ScrollView(this);
            final LinearLayout linearLayout = new LinearLayout(this);
            scrollView.addView(linearLayout);
            linearLayout.setOrientation(LinearLayout.VERTICAL);
            linearLayout.setPadding(20, 10, 20, 10);
            // The dialog content is built in code as a scrollable vertical column: a spacer, the
            // promo image, another spacer and centered text.
            final AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.MyDialog_LIGHT);
            builder.setCancelable(true);
            builder.setView(scrollView);
            final TextView textView2 = new TextView(this);
            textView2.setTextSize(5.0f);
            textView2.setText("\n");
            linearLayout.addView(textView2);
            final ImageView imageView = new ImageView(this);
            imageView.setImageResource(R.drawable.go_pro_level);
            linearLayout.addView(imageView);
            final TextView textView3 = new TextView(this);
            textView3.setTextSize(5.0f);
            textView3.setText("\n");
            linearLayout.addView(textView3);
            final TextView textView4 = new TextView(this);
            textView4.setTextAppearance(this, android.R.style.TextAppearance_Medium_Inverse);
            textView4.setText(this.getString(R.string.remove_thisfree));
            textView4.setGravity(Gravity.CENTER);
            textView4.setTextColor(0xFF424242);
            linearLayout.addView(textView4);
            builder.setPositiveButton(this.getString(R.string.menu_getpro) + " \u2192", new PromoDialogListener(promoHelper, this, 2));
            builder.setNeutralButton(R.string.close, new ButtonListener(promoHelper, 2));
            builder.create().show();
        }
        // The callback is registered with this activity as its lifecycle owner, so it is active
        // only while the activity is started and is removed when the activity is destroyed.
        this.getOnBackPressedDispatcher().addCallback(this, new LevelBackCallback(this, this));
        // The volume keys adjust the music stream on this screen.
        this.setVolumeControlStream(AudioManager.STREAM_MUSIC);
        this.soundPlayer.load();
    }

    @Override
    protected final void onDestroy() {
        // The AdMob view is released before super.onDestroy, even while restarting.
        if (this.adView != null) {
            this.adView.destroy();
            this.adView = null;
        }
        super.onDestroy();
        // While restarting, the AdFit view and the sounds were never set up, so they are left
        // alone.
        if (this.restarting) {
            return;
        }
        if (this.adfitView != null) {
            this.adfitView.destroy();
            this.adfitView = null;
        }
        if (this.soundPlayer != null) {
            // The release is posted to the main thread 100 ms later through SoundReleaser rather
            // than done inline.
            new Handler(Looper.getMainLooper()).postDelayed(new SoundReleaser(this.soundPlayer), 100);
        }
    }

    @Override
    protected final void onStart() {
        super.onStart();
        if (this.restarting) {
            return;
        }
        // Display settings are stored as strings in preferences and parsed here. A non-numeric
        // value would throw NumberFormatException.
        textSize = Integer.parseInt(this.prefs.getString("maintextsize", "8"));
        textColor = Integer.parseInt(this.prefs.getString("textcolor", "-16777216"));
        backColor = Integer.parseInt(this.prefs.getString("backcolor", "-328966"));
        ballColor = Integer.parseInt(this.prefs.getString("ballcolor", "0"));
        // Called after ballColor is updated, so it sees the new value.
        this.levelView.reloadBalls();
        // In night mode the default background ARGB 0xFFFAFAFA is swapped for the darker
        // 0xFF6B6B6B. A custom color is kept.
        if ((this.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES && backColor == -328966) {
            backColor = -9737365;
        }
        calibrateText = this.prefs.getBoolean("iscalibratetext", true);
        effectRuler = this.prefs.getBoolean("iseffectruler", true);
        tiltUnit = Integer.parseInt(this.prefs.getString("tiltunit", "0"));
        orientFlag = this.prefs.getBoolean("isorient", false);
        // This runs only when alarm_level changed since the last check. alarmFlag still holds the
        // old value, so !alarmFlag equals the new one: old true and new false hides item 1.
        if (SmartLevel.optionsMenu != null && this.alarmFlag != this.prefs.getBoolean("alarm_level", true)) {
            SmartLevel.optionsMenu.getItem(1).setVisible(!this.alarmFlag);
            SmartLevel.optionsMenu.getItem(1).setIcon(SmartLevel.alarmSound ? R.drawable.action_sound_on_dark : R.drawable.action_sound_off_dark);
        }
        this.alarmFlag = this.prefs.getBoolean("alarm_level", true);
        // With the alarm preference off, the alarm toggle is forced off too.
        if (!this.alarmFlag) {
            SmartLevel.alarmSound = false;
        }
        SmartLevel.magneticFlag = this.prefs.getBoolean("ismagnetic", true);
        // Without a magnetometer the orientation option is forced off, whatever the preference
        // says.
        if (!SmartLevel.magneticFlag) {
            SmartLevel.orientFlag = false;
        }
        SmartLevel.rollLevel = Float.parseFloat(this.prefs.getString("roll0_level", "0.0"));
        SmartLevel.pitchLevel = Float.parseFloat(this.prefs.getString("pitch0_level", "0.0"));
        // 3600000 ms is one hour. If app_start_time is older than that, or was never saved
        // (default 0), the app restarts through Intro and this activity finishes. The rest of
        // onStart still runs.
        if (System.currentTimeMillis() > (this.prefs.getLong("app_start_time", 0L) + 3600000L)) {
            this.startActivity(new Intent(this.getApplicationContext(), Intro.class));
            this.finish();
            this.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        }
        // This is the same delayed banner cleanup as delayAdCleanup: TaskRunnable type 2 after 500
        // ms.
        if (Intro.adsShown) {
            new Handler(Looper.getMainLooper()).postDelayed(new TaskRunnable(this, 2), 500);
        }
    }

    /**
     * These static hooks change this instance's ad state. They can mark an ad as loaded, retry
     * with AdMob (mode 0), rebuild the bottom bar in its ad-failed form, or drop a banner
     * reference.
     */
    static void setAdLoaded(final SmartLevel smartLevel) {
        smartLevel.adLoaded = true;
    }

    static void loadAdmob(final SmartLevel smartLevel) {
        smartLevel.loadAds(0);
    }

    static void enableBannerClick(final SmartLevel smartLevel) {
        smartLevel.setupBottomBar(true);
    }

    /**
     * Only the reference is cleared. destroy is not called here, unlike in TaskRunnable's cleanup.
     */
    static void clearAdView(final SmartLevel smartLevel) {
        smartLevel.adView = null;
    }

    static void clearAdfitView(final SmartLevel smartLevel) {
        smartLevel.adfitView = null;
    }

    /**
     * Sizes the bottom bar to the banner height for the current adMode and orientation, at full
     * width and pinned to the parent's bottom edge.
     */
    final void setupBottomBar(final boolean adFailed) {
        final int bannerHeight = AppUtils.getBannerHeight(this, adMode, this.landscape);
        final RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, bannerHeight);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        final LinearLayout linearLayout = findViewById(R.id.st_bottom);
        if (linearLayout != null) {
            linearLayout.setLayoutParams(layoutParams);
        }
        // When offline, or when the ad failed, the bar shows built-in artwork instead of an ad.
        // The artwork is clickable only when online after a failed ad.
        if (!AppUtils.isOnline(this) || adFailed) {
            int artwork;
            if (this.landscape) {
                // The pixel height is converted to dp. 96 px at density 3.0 is 32 dp, which is
                // below 50, so the 32 artwork is used; 150 px at 3.0 is 50 dp and picks the 50
                // artwork.
                artwork = ((int) (bannerHeight / this.getResources().getDisplayMetrics().density) < 50) ? R.drawable.st_land32_w : R.drawable.st_land50_w;
            } else if ((this.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE) {
                artwork = R.drawable.st_port50_w;
            } else {
                artwork = R.drawable.st_port60_w;
            }
            linearLayout.setBackgroundResource(artwork);
            if (AppUtils.isOnline(this) && adFailed) {
                linearLayout.setOnClickListener(new BannerClickListener(this, 1));
            }
        }
    }

    /**
     * Updates the pitch zero, pushes it to the running SensorHelper if one exists, and saves it as
     * text. It can be called before any activity exists, because both static references are
     * null-checked.
     */
    protected static void setPitchLevel(final float pitchLevel) {
        SmartLevel.pitchLevel = pitchLevel;
        if (SmartLevel.sensorHelper != null) {
            SmartLevel.sensorHelper.setPitchZero(SmartLevel.pitchLevel);
        }
        if (SmartLevel.prefEditor != null) {
            SmartLevel.prefEditor.putString("pitch0_level", "" + SmartLevel.pitchLevel);
            SmartLevel.prefEditor.apply();
        }
    }

    /**
     * Same as setPitchLevel, but for roll, saved under roll0_level.
     */
    protected static void setRollLevel(final float rollLevel) {
        SmartLevel.rollLevel = rollLevel;
        if (SmartLevel.sensorHelper != null) {
            SmartLevel.sensorHelper.setRollZero(SmartLevel.rollLevel);
        }
        if (SmartLevel.prefEditor != null) {
            SmartLevel.prefEditor.putString("roll0_level", "" + SmartLevel.rollLevel);
            SmartLevel.prefEditor.apply();
        }
    }

    @Override
    public final void onAttachedToWindow() {
        super.onAttachedToWindow();
        // From API 29, a portrait, non-restarting window on a display with a cutout gets its
        // status bar back.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            final WindowInsets rootWindowInsets = this.getWindow().getDecorView().getRootWindowInsets();
            final DisplayCutout cutout = this.getWindowManager().getDefaultDisplay().getCutout();
            if (rootWindowInsets != null && (rootWindowInsets.getDisplayCutout() != null || cutout != null) && !this.landscape && !this.restarting) {
                // API 31 and later use the insets controller; API 29 and 30 clear FLAG_FULLSCREEN
                // instead.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                    final WindowInsetsController insetsController = this.getWindow().getInsetsController();
                    if (insetsController != null) {
                        insetsController.show(WindowInsets.Type.statusBars());
                    }
                } else {
                    this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                }
            }
        }
    }

    @Override
    protected final Dialog onCreateDialog(final int id) {
        // Every dialog id yields the reset confirmation, and drawer_reset requests it with id 0.
        // ButtonListener receives 1 for OK and 0 for cancel.
        return new AlertDialog.Builder(this).setTitle(R.string.pref_reset).setMessage(R.string.reset_ask).setPositiveButton(R.string.ok, new ButtonListener(this, 1)).setNegativeButton(R.string.cancel, new ButtonListener(this, 0)).create();
    }

    @Override
    public final boolean onCreateOptionsMenu(final Menu options) {
        // Items are added in id order 1, 2, 3, which makes getItem(1) the alarm item and
        // getItem(2) the orientation item for onStart, onOptionsItemSelected and
        // onPrepareOptionsMenu. The alarm item is visible only when the alarm preference is on.
        MenuItemCompat.setShowAsAction(options.add(0, 1, 0, R.string.roll_zero_reset).setIcon(R.drawable.action_reset_dark).setVisible(true), MenuItem.SHOW_AS_ACTION_ALWAYS);
        MenuItemCompat.setShowAsAction(options.add(0, 2, 0, R.string.menu_alarm).setIcon(SmartLevel.alarmSound ? R.drawable.action_sound_on_dark : R.drawable.action_sound_off_dark).setVisible(this.alarmFlag), MenuItem.SHOW_AS_ACTION_ALWAYS);
        options.add(0, 3, 0, R.string.menu_landscape).setIcon(R.drawable.drawer_mode);
        SmartLevel.optionsMenu = options;
        return super.onCreateOptionsMenu(options);
    }

    @Override
    public final boolean onNavigationItemSelected(final MenuItem menuItem) {

            try {
                Intent intent = null;
                // Cases that set intent are launched below. The other cases act directly and leave
                // intent null.
                switch (menuItem.getItemId()) {
                    case R.id.drawer_settings:
                        intent = new Intent(this, PrefActivity.class);
                        break;

                    case R.id.drawer_getpro:
                        intent = new Intent(Intent.ACTION_VIEW, Uri.parse(this.getString(R.string.app_pro_ver)));
                        break;

                    case R.id.drawer_share:
                        intent = new Intent(Intent.ACTION_SEND);
                        intent.setType("text/*");
                        intent.putExtra(Intent.EXTRA_SUBJECT, this.getString(R.string.share_subject));
                        intent.putExtra(Intent.EXTRA_TEXT, this.getString(R.string.share_msg) + "\n\n" + "https://play.google.com/store/apps/details?id=" + this.getPackageName() + "\n");
                        intent = Intent.createChooser(intent, this.getString(R.string.menu_sharevia));
                        break;
                    case R.id.drawer_moreapps:
                        AppUtils.openDeveloperPage(this);
                        break;
                    case R.id.drawer_blog:
                        intent = new Intent(Intent.ACTION_VIEW, Uri.parse(this.getString(R.string.my_homepage_level)));
                        break;
                    case R.id.drawer_youtube:
                        AppUtils.playYoutubeVideo(this, this.getString(R.string.my_youtube_level));
                        break;
                    case R.id.drawer_reset:
                        // Opens the dialog built by onCreateDialog.
                        this.showDialog(0);
                        break;
                    case R.id.drawer_feedback:
                        intent = new Intent(Intent.ACTION_SEND);
                        final String networkCountryIso = ((TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE)).getNetworkCountryIso();
                        intent.setType("text/plain");
                        intent.putExtra(Intent.EXTRA_EMAIL, new String[]{this.getString(R.string.my_email)});


                        // The separator shows whether a compass exists. With one and country kr,
                        // the subject ends in "Build.MODEL, kr"; without one it ends in
                        // "Build.MODEL. kr". With an empty country it ends in a space or a period.
                        intent.putExtra(Intent.EXTRA_SUBJECT, "[" + this.getString(R.string.app_level_ver) + "] " + Build.MODEL + (AppUtils.hasCompass(this) ? ((networkCountryIso.length() > 0) ? (", " + networkCountryIso) : " ") : ((networkCountryIso.length() > 0) ? (". " + networkCountryIso) : ".")));
                        intent.putExtra(Intent.EXTRA_TEXT, "");
                        break;
                }
                if (intent != null) {
                    this.startActivity(intent);
                }
            } catch (ActivityNotFoundException ex2) {
                ex2.printStackTrace();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            ((DrawerLayout) this.findViewById(R.id.drawer_layout)).closeDrawer(GravityCompat.START);
            // The drawer closes and the item counts as handled whether or not its action
            // succeeded, since failures are only printed.
            return true;
    }

    @Override
    public final boolean onOptionsItemSelected(final MenuItem menuItem) {
        // The ids match those added in onCreateOptionsMenu.
        switch (menuItem.getItemId()) {
            case 1:
                // Each action plays its own sound id, and only when effects are on.
                if (SmartLevel.effectRuler) {
                    if (this.soundPlayer != null) {
                        this.soundPlayer.play(6);
                    }
                }
                // Both zeros go through the static setters, so the live SensorHelper and the
                // preferences update. The message then shows pitch as X and roll as Y.
                setRollLevel(0.0f);
                setPitchLevel(0.0f);
                AppUtils.showMessage(this, this.getString(R.string.roll_zero_reset) + " (X=" + AppUtils.oneDecimalFormat.format(SmartLevel.pitchLevel) + "\u02da, Y=" + AppUtils.oneDecimalFormat.format(SmartLevel.rollLevel) + "\u02da)", this.levelView);
                break;
            case 2:
                if (SmartLevel.effectRuler) {
                    if (this.soundPlayer != null) {
                        this.soundPlayer.play(0);
                    }
                }
                // Toggles the alarm for this process only; the value is not saved.
                SmartLevel.alarmSound ^= true;
                if (SmartLevel.optionsMenu != null && SmartLevel.optionsMenu.size() >= 2) {
                    SmartLevel.optionsMenu.getItem(1).setIcon(SmartLevel.alarmSound ? R.drawable.action_sound_on_dark : R.drawable.action_sound_off_dark);
                }
                break;
            case 3:
                if (SmartLevel.effectRuler) {
                    if (this.soundPlayer != null) {
                        this.soundPlayer.play(1);
                    }
                }
                // The toggle happens inside the call, so the new value is saved. Requesting the
                // opposite orientation then recreates the activity, and onCreate reads the saved
                // choice.
                SmartLevel.prefEditor.putBoolean("islandscape", this.landscape ^= true);
                SmartLevel.prefEditor.apply();
                this.setRequestedOrientation(this.landscape ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                return true;
        }
        return super.onOptionsItemSelected(menuItem);
    }

    @Override
    protected final void onPause() {
        // The AdMob view is paused before super.onPause, even while restarting.
        if (this.adView != null) {
            this.adView.pause();
        }
        super.onPause();
        if (this.restarting) {
            return;
        }
        if (this.adfitView != null) {
            this.adfitView.pause();
        }
        // onResume and onPause skip under the same flag, so this stops the helper that the
        // matching onResume created.
        SmartLevel.sensorHelper.stop();
    }

    @Override
    public final boolean onPrepareOptionsMenu(final Menu menu) {
        // Item 2 is titled with the orientation it would switch to, for example portrait while in
        // landscape.
        menu.getItem(2).setTitle(this.landscape ? R.string.menu_portrait : R.string.menu_landscape);
        return true;
    }

    @Override
    protected final void onResume() {
        super.onResume();
        if (this.restarting) {
            return;
        }
        if (this.adView != null) {
            this.adView.resume();
        }
        if (this.adfitView != null) {
            this.adfitView.resume();
        }
        // A new helper on the application context receives the view, the orientation flag and both
        // saved zeros before start is called.
        SmartLevel.sensorHelper = new SensorHelper(this.getApplicationContext());
        SmartLevel.sensorHelper.setLevelView(this.levelView);
        SmartLevel.sensorHelper.setOrient(SmartLevel.orientFlag);
        SmartLevel.sensorHelper.setRollZero(SmartLevel.rollLevel);
        SmartLevel.sensorHelper.setPitchZero(SmartLevel.pitchLevel);
        SmartLevel.sensorHelper.start();
        // levelView receives the sound player on each resume.
        this.levelView.setListener(this.soundPlayer);
    }
}
