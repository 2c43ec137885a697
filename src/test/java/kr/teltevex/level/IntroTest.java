/*
 * Robolectric tests of Intro's hand-off to SmartLevel. They cover the fixed wait before the level
 * screen starts, how it stretches when an interstitial is tried, how pausing restarts it, and what
 * back does. They also cover what happens when an interstitial loads, loads too late or fails.
 * Timed steps are driven through Screens.idle; only the back check also sleeps in real time.
 */
package kr.teltevex.level;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.NetworkCapabilities;
import android.preference.PreferenceManager;

import com.google.android.gms.ads.MobileAds;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** Jobs 1 to 3: Intro's launch timing, back and interstitial. */
@RunWith(RobolectricTestRunner.class)
public class IntroTest {
    private SharedPreferences prefs;

    @Before
    public void setUp() {
        // Launch counts persist in these preferences. adsShown is static and so is reset, and
        // Wi-Fi is the default so that interstitials can be tried.
        prefs = PreferenceManager.getDefaultSharedPreferences(Screens.context());
        Intro.adsShown = false;
        Screens.network(NetworkCapabilities.TRANSPORT_WIFI);
    }

    @After
    public void tearDown() {
        MobileAds.setFillForTest(false);
    }

    private static ActivityController<Intro> start() {
        // Created and started but not resumed; the tests that need a resumed Intro resume it
        // themselves.
        return Robolectric.buildActivity(Intro.class).create().start();
    }

    /** Waits until just before and just after the delay, and returns the level screen Intro then started. */
    private static Intent movesOnAfter(Intro intro, long delay) {
        // Advancing delay - 1 and then 1 pins the move to exactly delay ms: with 2150, nothing has
        // started at 2149 and SmartLevel has started at 2150.
        Screens.idle(delay - 1);
        assertNull(shadowOf(intro).getNextStartedActivity());
        Screens.idle(1);
        Intent next = shadowOf(intro).getNextStartedActivity();
        assertEquals(SmartLevel.class.getName(), next.getComponent().getClassName());
        assertTrue(intro.isFinishing());
        return next;
    }

    @Test
    public void launchMovesOnAfterTheSplashAndCountsOnFreshStarts() {
        ActivityController<Intro> controller = start();
        // The start time is written as soon as Intro is created, before any wait.
        assertTrue(prefs.getLong("app_start_time", 0) > 0);
        Intent next = movesOnAfter(controller.get(), 2150);
        ActivityController<SmartLevel> level = Robolectric.buildActivity(SmartLevel.class, next).setup();
        // SmartLevel counts a fresh start; recreating it must not count again.
        assertEquals(1, prefs.getInt("smartcount", 0));
        level.recreate();
        assertEquals(1, prefs.getInt("smartcount", 0));
    }

    @Test
    public void fromTheThirdLaunchOnlineItWaitsForAnInterstitial() {
        // With three launches counted and Wi-Fi on, a failed interstitial (no fill) stretches the
        // wait to 3500 ms.
        prefs.edit().putInt("smartcount", 3).commit();
        movesOnAfter(start().get(), 3500);
        // Offline no interstitial is tried.
        Screens.network(-1);
        movesOnAfter(start().get(), 2150);
    }

    @Test
    public void pausedItWaitsUntilStartedAgain() {
        ActivityController<Intro> controller = start().resume();
        Screens.idle(1000);
        controller.pause().stop();
        Screens.idle(5000);
        assertNull(shadowOf(controller.get()).getNextStartedActivity());
        // The 1000 ms that passed before the pause do not carry over: after the restart the full
        // 2150 ms runs again.
        controller.restart().start();
        movesOnAfter(controller.get(), 2150);
    }

    @Test
    public void backLaterThanASecondOpensTheLevelScreenOnce() throws InterruptedException {
        prefs.edit().putInt("smartcount", 3).commit();
        MobileAds.setFillForTest(true);
        Intro intro = start().resume().get();
        // Intro measures this on the wall clock; within 1.2 s back would end the process.
        Thread.sleep(1250);
        intro.getOnBackPressedDispatcher().onBackPressed();
        assertEquals(SmartLevel.class.getName(), shadowOf(intro).getNextStartedActivity().getComponent().getClassName());
        // Neither the pending move nor the interstitial that loads after Intro has left follows.
        Screens.idle(5000);
        // The leaving flag that back sets makes IntroAdLoadCallback drop the ad, and no further
        // start follows, so adsShown stays false.
        assertNull(shadowOf(intro).getNextStartedActivity());
        assertFalse(Intro.adsShown);
    }

    @Test
    public void aLoadedInterstitialIsShownAndTheLevelScreenFollows() {
        prefs.edit().putInt("smartcount", 3).commit();
        MobileAds.setFillForTest(true);
        Intro intro = start().get();
        // Idling once delivers the filled ad: IntroAdLoadCallback shows it, sets adsShown and
        // starts SmartLevel at once.
        Screens.idle(0);
        assertTrue(Intro.adsShown);
        assertNull(intro.interstitialAd);
        Intent next = shadowOf(intro).getNextStartedActivity();
        assertEquals(SmartLevel.class.getName(), next.getComponent().getClassName());
        Screens.idle(5000);
        assertNull(shadowOf(intro).getNextStartedActivity());

        // The level screen then removes its banners and gives the level the room: the zero button sits lower.
        SmartLevel level = Robolectric.buildActivity(SmartLevel.class, next).setup().get();
        // After half a second SmartLevel has removed its banner. With adsShown cleared, an
        // ordinary level screen draws the zero button higher, so its centre y is smaller.
        Screens.idle(500);
        assertNull(level.adView);
        float compact = Screens.lastBitmapCentre(level.levelView)[1];
        Intro.adsShown = false;
        assertTrue(compact > Screens.lastBitmapCentre(Screens.level().get().levelView)[1]);
    }

    @Test
    public void anInterstitialAfterIntroPausedIsNotShown() {
        prefs.edit().putInt("smartcount", 3).commit();
        MobileAds.setFillForTest(true);
        ActivityController<Intro> controller = start().resume();
        controller.pause();
        // The ad arrives after the pause, so it is dropped: the flag is not set and no activity
        // starts.
        Screens.idle(0);
        assertFalse(Intro.adsShown);
        assertNull(shadowOf(controller.get()).getNextStartedActivity());
        // A failed load leaves the timed move to do its work.
        MobileAds.setFillForTest(false);
        Intro intro = start().get();
        movesOnAfter(intro, 3500);
        // With no fill the load fails, adFailed is set, and the timed move fires at 3500 ms.
        assertTrue(intro.adFailed);
        assertFalse(Intro.adsShown);
    }
}
