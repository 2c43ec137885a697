/*
 * Splash activity shown at launch. It locks the screen orientation, plays the logo and title
 * animations, starts the ad SDK and posts a delayed task. When the stored "smartcount" value is at
 * least 3 and the device is online, it also loads an interstitial and stretches the delay. onPause
 * and completeLeaving remove the task, and startMainActivity opens the level screen and finishes.
 * When a rotation is pending, restarting is set and the lifecycle methods skip their work.
 */
package kr.teltevex.level;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.splashscreen.SplashScreen;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.interstitial.InterstitialAd;

public class Intro extends AppCompatActivity {

    public static final int NO_REPEAT = 0;

    /**
     * Static, so it survives across Intro instances. onCreate resets it to false on each real
     * start.
     */
    protected static boolean adsShown;
    long startTime;
    private SharedPreferences prefs;
    /**
     * Milliseconds until delayedAction runs. onStart raises it to 3500 when an interstitial is
     * requested.
     */
    private int splashDelay = 2150;
    int fallbackDelay = 6300;
    private boolean landscape = false;
    /**
     * True when the requested orientation differs from the current one. In that case onCreate,
     * onStart and onPause do nothing beyond their super calls.
     */
    private boolean restarting = false;
    boolean adFailed, adLoaded, paused;
    /** Set once Intro moves on to the level screen, so a later interstitial is not shown. */
    boolean leaving;
    /**
     * A main-looper handler, so delayedAction runs on the UI thread.
     */
    Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Posted in onStart after splashDelay, and removed in onPause and in completeLeaving.
     */
    Runnable delayedAction = new TaskRunnable(this, 1);
    private final Class mainActivityClass = SmartLevel.class;
    InterstitialAd interstitialAd = null;

    protected final void onCreate(Bundle savedInstanceState) {
        // The splash screen is installed before super.onCreate, as the splash screen API requires.
        SplashScreen.installSplashScreen(this).setKeepOnScreenCondition(new helper.SplashCondition(4));
        super.onCreate(savedInstanceState);
        this.startTime = System.currentTimeMillis();
        this.prefs = PreferenceManager.getDefaultSharedPreferences(this);
        // The saved orientation preference. In multi-window mode it is replaced below by the
        // window's own shape; for example, 1080 wide by 800 high gives landscape.
        this.landscape = this.prefs.getBoolean("islandscape", false);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && isInMultiWindowMode()) {
            this.landscape = getResources().getDisplayMetrics().heightPixels < getResources().getDisplayMetrics().widthPixels;
        }
        // When the current orientation differs from the requested one the activity is recreated, so setup is skipped
        Configuration config = getResources().getConfiguration();
        if (this.landscape) {
            // Orientation 1 is portrait. If landscape is requested while in portrait, the activity
            // will restart, so the setup is skipped.
            if (config != null && config.orientation % 2 == 1) {
                this.restarting = true;
            }
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
            // Both landscape (2) and undefined (0) pass this test, so a portrait request from
            // either state counts as a restart.
            if (config != null && config.orientation % 2 == 0) {
                this.restarting = true;
            }
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        if (!this.restarting) {
            setContentView(R.layout.intro);
            try {
                ImageView logoView = findViewById(R.id.intro_icon);
                ImageView titleView = findViewById(R.id.intro_smarttools);
                if (logoView != null) {
                    Animation aniIntroLogo = AnimationUtils.loadAnimation(this, R.anim.intro_updown);
                    if (aniIntroLogo != null) {
                        aniIntroLogo.setRepeatCount(NO_REPEAT);
                        logoView.startAnimation(aniIntroLogo);
                    }
                }
                if (titleView != null) {
                    Animation aniIntroTitle = AnimationUtils.loadAnimation(this, R.anim.intro_fadein);
                    if (aniIntroTitle != null) {
                        aniIntroTitle.setRepeatCount(NO_REPEAT);
                        titleView.startAnimation(aniIntroTitle);
                    }
                }
            } catch (NullPointerException e) {
                // A failed lookup or animation is only logged; the splash continues without
                // animation.
                e.printStackTrace();
            }
            // The flags are cleared on every real creation, because adsShown is static and may
            // still hold the previous run's value.
            this.paused = false;
            adFailed = false;
            adLoaded = false;
            adsShown = false;
            // In night mode the navigation bar is set to opaque black.
            if ((getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES) {
                getWindow().setNavigationBarColor(Color.BLACK);
            }
            // Back presses go to IntroBackCallback. It is registered with this activity as its
            // lifecycle owner, so it goes away with the activity.
            getOnBackPressedDispatcher().addCallback(this, new IntroBackCallback(this));
        }
    }

    protected final void onStart() {
        super.onStart();
        if (!this.restarting) {
            // Defaults to 0 when unset, which is below the ad threshold of 3.
            int installCount = this.prefs.getInt("smartcount", 0);
            boolean isEffectRuler = this.prefs.getBoolean("iseffectruler", true);
            try {
                MobileAds.initialize(this, new AdInitListener());
                if (isEffectRuler) {
                    // The app volume scales ad audio: 0.17 when the effect setting is on (the
                    // default), and muted otherwise.
                    MobileAds.setAppVolume(0.17f);
                } else {
                    MobileAds.setAppVolume(0.0f);
                }
            } catch (Exception | NoClassDefFoundError | ExceptionInInitializerError e) {
                e.printStackTrace();
                // Forcing the count below 3 skips the interstitial load when the ad SDK could not
                // start.
                installCount = 1;
            }
            // For example, a count of 5 while online gives an ad load and a 3500 ms delay, while a
            // count of 2 keeps 2150 ms.
            if (installCount >= 3 && AppUtils.isOnline(this)) {
                try {
                    InterstitialAd.load(this, "ca-app-pub-0000000000000000/0000000000", new AdRequest.Builder().build(), new IntroAdLoadCallback(this, new IntroAdCallback(this)));
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
                this.splashDelay = 3500;
            }
            if (this.handler != null && this.delayedAction != null) {
                // The delay is read after the ad branch, so a raised value applies to this post.
                this.handler.postDelayed(this.delayedAction, this.splashDelay);
            }
            SharedPreferences.Editor edit = this.prefs.edit();
            // The launch time in epoch milliseconds, written in the background by apply.
            edit.putLong("app_start_time", System.currentTimeMillis());
            edit.apply();
        }
    }

    protected final void onPause() {
        super.onPause();
        if (!this.restarting) {
            if (this.handler != null && this.delayedAction != null) {
                // Cancelling here keeps the delayed task from firing while the activity is in the
                // background; onStart posts it again on return.
                this.handler.removeCallbacks(this.delayedAction);
            }
            this.paused = true;
        }
    }

    static void markLeaving(Intro intro) {
        intro.leaving = true;
    }

    /**
     * Drops the pending move, so the level screen is not opened a second time.
     */
    static void completeLeaving(Intro intro) {
        intro.handler.removeCallbacks(intro.delayedAction);
    }

    static void startMainActivity(Intro intro) {
        try {
            // An explicit intent for SmartLevel, built from the application context.
            intro.startActivity(new Intent(intro.getApplicationContext(), intro.mainActivityClass));
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
        // finish runs even if starting the activity failed, so Intro does not stay on screen after
        // this call.
        intro.finish();
    }
}
