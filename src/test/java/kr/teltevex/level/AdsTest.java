/*
 * Robolectric tests of SmartLevel's bottom banner bar: which ad network is tried, where the banner
 * view sits, which artwork and height the bar has, and whether the artwork is clickable. They also
 * test AppUtils' rules for being online and for bar heights. Each test switches ad fill through
 * the setFillForTest hooks and the network through Screens.network, setting only what it needs.
 */
package kr.teltevex.level;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.NetworkCapabilities;
import android.preference.PreferenceManager;
import android.view.View;

import com.google.android.gms.ads.MobileAds;
import com.kakao.adfit.ads.ba.BannerAdView;

import java.util.Locale;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Job 11: the banner area, and the rules it rests on in AppUtils. */
@RunWith(RobolectricTestRunner.class)
public class AdsTest {
    private final Locale locale = Locale.getDefault();

    @Before
    public void setUp() {
        // Static state survives between tests: a leftover adsShown would get a loaded banner torn
        // down, so it is cleared, and Wi-Fi starts every test online.
        Intro.adsShown = false;
        Screens.network(NetworkCapabilities.TRANSPORT_WIFI);
    }

    @After
    public void tearDown() {
        // Locale and fill flags are global, so they are restored for the next test.
        Locale.setDefault(locale);
        MobileAds.setFillForTest(false);
        BannerAdView.setFillForTest(false);
    }

    private static View bar(SmartLevel level) {
        return level.findViewById(R.id.st_bottom);
    }

    /**
     * Returns the resource id the bar's background was created from, or 0 once a loaded banner has
     * removed the background; this tells the artwork case from the ad case.
     */
    private static int artwork(SmartLevel level) {
        return bar(level).getBackground() == null ? 0 : shadowOf(bar(level).getBackground()).getCreatedFromResId();
    }

    @Test
    public void admobBannerInCodeThenClickableArtworkAfterAFailedLoad() {
        // With no fill set, the AdMob load fails, so the bar keeps the portrait artwork at the
        // portrait banner height, and a click opens the pro page.
        SmartLevel level = Screens.level().get();
        assertEquals(0, SmartLevel.adMode);
        assertNull(level.adView);
        assertEquals(R.drawable.st_port60_w, artwork(level));
        assertEquals(AppUtils.getBannerHeight(level, 0, false), bar(level).getLayoutParams().height);
        assertTrue(bar(level).performClick());
        assertEquals("https://example.com/level-pro", shadowOf(level).getNextStartedActivity().getDataString());
    }

    @Test
    public void loadedAdmobBannerSitsInTheContainerOrTheLandscapeLayout() {
        MobileAds.setFillForTest(true);
        SmartLevel level = Screens.level().get();
        // In portrait the AdView is created in code and added to ad_container; in landscape with
        // islandscape set, it is the layout's own adview.
        assertSame(level.findViewById(R.id.ad_container), level.adView.getParent());
        assertTrue(level.adLoaded);
        assertEquals(0, artwork(level));

        RuntimeEnvironment.setQualifiers("land");
        PreferenceManager.getDefaultSharedPreferences(Screens.context()).edit().putBoolean("islandscape", true).commit();
        SmartLevel landscape = Screens.level().get();
        assertSame(landscape.findViewById(R.id.adview), landscape.adView);
        assertEquals(AppUtils.getBannerHeight(landscape, 0, true), bar(landscape).getLayoutParams().height);
    }

    @Test
    public void koreanLocaleOnlineShowsAdfitAndFallsBackToAdmob() {
        // A Korean locale while online selects AdFit (adMode 1) and shows layout_adam at the
        // standard banner height.
        Locale.setDefault(Locale.KOREA);
        BannerAdView.setFillForTest(true);
        SmartLevel level = Screens.level().get();
        assertEquals(1, SmartLevel.adMode);
        assertNotNull(level.adfitView);
        assertEquals(View.VISIBLE, level.findViewById(R.id.layout_adam).getVisibility());
        assertEquals(AppUtils.getStandardBannerHeight(level), bar(level).getLayoutParams().height);

        // With AdFit failing now, AdfitListener clears adfitView and loads AdMob, so adMode
        // returns to 0.
        BannerAdView.setFillForTest(false);
        MobileAds.setFillForTest(true);
        level = Screens.level().get();
        assertNull(level.adfitView);
        assertEquals(0, SmartLevel.adMode);
        assertSame(level.findViewById(R.id.ad_container), level.adView.getParent());
    }

    @Test
    public void offlineTheArtworkIsNotClickable() {
        // Offline, even the Korean locale does not switch to AdFit, and the artwork gets no click
        // listener.
        Screens.network(-1);
        Locale.setDefault(Locale.KOREA);
        SmartLevel level = Screens.level().get();
        assertEquals(0, SmartLevel.adMode);
        assertEquals(R.drawable.st_port60_w, artwork(level));
        assertFalse(bar(level).hasOnClickListeners());
    }

    @Test
    public void onlineMeansWifiCellularOrEthernet() {
        int[] online = {NetworkCapabilities.TRANSPORT_WIFI, NetworkCapabilities.TRANSPORT_CELLULAR,
                NetworkCapabilities.TRANSPORT_ETHERNET};
        for (int transport : online) {
            Screens.network(transport);
            assertTrue(AppUtils.isOnline(Screens.context()));
        }
        // Bluetooth and no network (-1) both count as offline.
        Screens.network(NetworkCapabilities.TRANSPORT_BLUETOOTH);
        assertFalse(AppUtils.isOnline(Screens.context()));
        Screens.network(-1);
        assertFalse(AppUtils.isOnline(Screens.context()));
    }

    /** Heights in px at the default mdpi density: the bars grow on large screens. */
    @Test
    public void barHeightsFollowOrientationAndScreenSize() {
        assertEquals(56, AppUtils.getActionBarHeight(Screens.context(), false));
        assertEquals(48, AppUtils.getActionBarHeight(Screens.context(), true));
        assertEquals(50, AppUtils.getStandardBannerHeight(Screens.context()));
        assertEquals(50, AppUtils.getBannerHeight(Screens.context(), 0, true));
        RuntimeEnvironment.setQualifiers("large");
        // A large screen raises the action bar to 64 px and the mode-1 banner to 55 px.
        assertEquals(64, AppUtils.getActionBarHeight(Screens.context(), true));
        assertEquals(55, AppUtils.getBannerHeight(Screens.context(), 1, true));
    }
}
