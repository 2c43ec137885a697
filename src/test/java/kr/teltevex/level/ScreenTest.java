/*
 * Checks the level screen's behaviour around the readings. It covers the orientation menu item,
 * the drawer items and the intents they start, the reset and notice dialogs, and the promo shown
 * when the app registered by installRuler is present. It also covers the back key, what the first
 * run stores, the return through the intro, and night mode. Drawer items go through pick, which
 * opens the drawer, runs the item and lets the closing slide finish before taking the started
 * intent. Dialog buttons go through click, which runs posted work so the button's effect has
 * happened before it is checked.
 */
package kr.teltevex.level;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.os.Build;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.webkit.WebView;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.navigation.NavigationView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** Jobs 9, 10 and 12 to 17: orientation, drawer, dialogs, back, first run, returning and night mode. */
@RunWith(RobolectricTestRunner.class)
public class ScreenTest {
    private SharedPreferences prefs;

    @Before
    public void setUp() {
        prefs = PreferenceManager.getDefaultSharedPreferences(Screens.context());
    }

    /** Picks a drawer item as a tap does, with the drawer open, and returns the intent it started. */
    private Intent pick(SmartLevel level, int id) {
        DrawerLayout drawer = level.findViewById(R.id.drawer_layout);
        // The drawer is opened without animation, so the item runs against an open drawer at once.
        drawer.openDrawer(GravityCompat.START, false);
        NavigationView navigation = level.findViewById(R.id.drawer_view);
        navigation.getMenu().performIdentifierAction(id, 0);
        settle(drawer);
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
        // Returns null when the item starts no activity, as with the video item, which shows a
        // dialog instead.
        return shadowOf(level).getNextStartedActivity();
    }

    /** The drawer slides as frames are drawn. */
    private static void settle(DrawerLayout drawer) {
        // Three frames of 300 ms each, with computeScroll called after each, give the drawer's
        // close animation time to finish.
        for (int frame = 0; frame < 3; frame++) {
            Screens.idle(300);
            drawer.computeScroll();
        }
    }

    private static void click(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        Screens.idle(0);
    }

    @Test
    public void orientationItemSwitchesToLandscapeAndBack() {
        SmartLevel level = Screens.level().get();
        // The ad view exists only in the landscape layout: it is absent here and present once the
        // qualifiers say land.
        assertNull(level.findViewById(R.id.adview));
        assertTrue(shadowOf(level).getOptionsMenu().getItem(2).getTitle().toString().equals("Landscape"));
        // Item id 3 is the orientation item. In portrait it writes islandscape true and requests
        // landscape.
        shadowOf(level).clickMenuItem(3);
        assertTrue(prefs.getBoolean("islandscape", false));
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, level.getRequestedOrientation());

        RuntimeEnvironment.setQualifiers("land");
        SmartLevel landscape = Screens.level().get();
        assertNotNull(landscape.findViewById(R.id.adview));
        // The menu is rebuilt and posted work is run so the item title reflects the landscape
        // state.
        landscape.invalidateOptionsMenu();
        Screens.idle(0);
        assertEquals("Portrait", shadowOf(landscape).getOptionsMenu().getItem(2).getTitle().toString());
        shadowOf(landscape).clickMenuItem(3);
        assertFalse(prefs.getBoolean("islandscape", true));
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, landscape.getRequestedOrientation());
    }

    @Test
    public void drawerItemsOpenTheirScreensAndPages() {
        SmartLevel level = Screens.level().get();
        assertEquals("Version 1.0", ((TextView) level.findViewById(R.id.drawer_text)).getText().toString());
        assertEquals(PrefActivity.class.getName(), pick(level, R.id.drawer_settings).getComponent().getClassName());
        assertEquals("https://example.com/level-pro", pick(level, R.id.drawer_getpro).getDataString());
        assertEquals("https://example.com/level-blog", pick(level, R.id.drawer_blog).getDataString());
        // More apps first tries the store's market scheme.
        assertEquals("market", pick(level, R.id.drawer_moreapps).getData().getScheme());

        Intent chooser = pick(level, R.id.drawer_share);
        // The share item wraps its send intent in a chooser. The inner intent carries the app name
        // and a store link containing the package id.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("Bubble Level", share.getStringExtra(Intent.EXTRA_SUBJECT));
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("id=kr.teltevex.level"));

        // The feedback subject ends with the device model and the network country code, so the
        // country is set before the item is picked.
        shadowOf((TelephonyManager) level.getSystemService(Context.TELEPHONY_SERVICE)).setNetworkCountryIso("kr");
        Intent mail = pick(level, R.id.drawer_feedback);
        assertEquals("feedback@example.com", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        assertEquals("[Bubble Level 1.0] " + Build.MODEL + ". kr", mail.getStringExtra(Intent.EXTRA_SUBJECT));

        // The video item starts nothing and instead shows a dialog whose scroll view holds a
        // WebView as its first grandchild.
        assertNull(pick(level, R.id.drawer_youtube));
        AlertDialog video = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(video.isShowing());
        ViewGroup scroll = (ViewGroup) shadowOf(video).getView();
        assertTrue(((ViewGroup) scroll.getChildAt(0)).getChildAt(0) instanceof WebView);
    }

    @Test
    public void videoFallsBackToTheWatchPageWhenNoDialogCanBeMade() {
        SmartLevel level = Screens.level().get();
        // A context whose getResources throws makes building the video dialog fail, so
        // playYoutubeVideo falls back to a view intent for the watch page. The wrapper passes
        // startActivity through to the level screen, where the test finds the intent.
        Context broken = new android.content.ContextWrapper(level) {
            @Override
            public android.content.res.Resources getResources() {
                throw new IllegalStateException("no resources");
            }
        };
        AppUtils.playYoutubeVideo(broken, "abc");
        assertEquals("http://www.youtube.com/watch?v=abc",
                shadowOf(level).getNextStartedActivity().getDataString());
    }

    @Test
    public void moreAppsFallsBackToTheWebPage() {
        SmartLevel level = Screens.level().get();
        // With checkActivities on, Robolectric throws ActivityNotFoundException for intents that
        // nothing resolves. The market intent has no handler and only the web page is given one,
        // so the item must fall back to http.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        Intent web = new Intent(Intent.ACTION_VIEW, android.net.Uri.parse("http://play.google.com/store/apps/dev?id=DEVELOPER_ID"));
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "Browser";
        shadowOf(level.getPackageManager()).addResolveInfoForIntent(web, browser);
        assertEquals("http", pick(level, R.id.drawer_moreapps).getData().getScheme());
    }

    @Test
    public void resetSettingsAsksFirst() {
        // tiltunit 2 is stored first so that the reset's effect can be seen. The static tiltUnit
        // goes back to 0 only when the dialog's positive button is pressed.
        prefs.edit().putString("tiltunit", "2").commit();
        ActivityController<SmartLevel> controller = Screens.level();
        assertEquals(2, SmartLevel.tiltUnit);
        pick(controller.get(), R.id.drawer_reset);
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        // The negative button leaves the stored unit as it was.
        click(ask, DialogInterface.BUTTON_NEGATIVE);
        assertEquals("2", prefs.getString("tiltunit", null));

        pick(controller.get(), R.id.drawer_reset);
        click((AlertDialog) ShadowDialog.getLatestDialog(), DialogInterface.BUTTON_POSITIVE);
        // A further idle lets the reset finish before the preference and the static unit are
        // checked.
        Screens.idle(0);
        assertNull(prefs.getString("tiltunit", null));
        assertEquals(0, SmartLevel.tiltUnit);
    }

    @Test
    public void expiryNoticeShowsOnEveryCreate() {
        ActivityController<SmartLevel> controller = Screens.level();
        // Each creation shows the Notification dialog. The negative button dismisses it and leaves
        // the screen running.
        AlertDialog notice = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Notification", shadowOf(notice).getTitle().toString());
        click(notice, DialogInterface.BUTTON_NEGATIVE);
        assertFalse(notice.isShowing());
        assertFalse(controller.get().isFinishing());

        SmartLevel level = controller.recreate().get();
        notice = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(notice.isShowing());
        // The positive button opens the app's store page and finishes the screen.
        click(notice, DialogInterface.BUTTON_POSITIVE);
        assertEquals("https://play.google.com/store/apps/details?id=kr.teltevex.level",
                shadowOf(level).getNextStartedActivity().getDataString());
        assertTrue(level.isFinishing());
    }

    private void installRuler() {
        // Registers a launcher activity under another package, so the level screen finds that app
        // installed and shows the promo dialog.
        ComponentName ruler = new ComponentName("kr.aboy.ruler", "kr.aboy.ruler.Main");
        shadowOf(Screens.context().getPackageManager()).addActivityIfNotPresent(ruler);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(Screens.context().getPackageManager()).addIntentFilterForActivity(ruler, filter);
    }

    @Test
    public void promoOpensTheProPageThenCloses() throws Exception {
        installRuler();
        SmartLevel level = Screens.level().get();
        AlertDialog promo = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Get Pro \u2192", promo.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        // The Get Pro button opens the pro page. The screen finishes only after a further 500 ms,
        // not at once.
        click(promo, DialogInterface.BUTTON_POSITIVE);
        assertEquals("https://example.com/level-pro", shadowOf(level).getNextStartedActivity().getDataString());
        assertFalse(level.isFinishing());
        Screens.idle(500);
        assertTrue(level.isFinishing());
    }

    @Test
    public void promoCloseDismissesAndRecreationShowsNone() {
        installRuler();
        ActivityController<SmartLevel> controller = Screens.level();
        AlertDialog promo = (AlertDialog) ShadowDialog.getLatestDialog();
        // The neutral button only closes the promo. After recreation the latest dialog is the
        // notice, so the promo does not come back.
        click(promo, DialogInterface.BUTTON_NEUTRAL);
        assertFalse(promo.isShowing());
        assertFalse(controller.get().isFinishing());
        controller.recreate();
        assertEquals("Notification", shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getTitle().toString());
    }

    @Test
    public void backClosesTheDrawerThenTheScreen() {
        SmartLevel level = Screens.level().get();
        DrawerLayout drawer = level.findViewById(R.id.drawer_layout);
        drawer.openDrawer(GravityCompat.START, false);
        // The first back closes the open drawer and keeps the screen; only the second back
        // finishes it.
        level.getOnBackPressedDispatcher().onBackPressed();
        settle(drawer);
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
        assertFalse(level.isFinishing());
        level.getOnBackPressedDispatcher().onBackPressed();
        assertTrue(level.isFinishing());
    }

    @Test
    public void firstRunMeasuresTheDevice() {
        SmartLevel level = Screens.level().get();
        // The first run stores devicewidth as the default 470 dp long side at 160 dpi, converted
        // to millimetres: 470 / 160 × 25.4 ≈ 74.6. It also stores issensor30 and ismagnetic as
        // false and requests portrait.
        assertEquals(470 / 160f * 25.4f, Float.parseFloat(prefs.getString("devicewidth", "0")), 0.1);
        assertFalse(prefs.getBoolean("issensor30", true));
        assertFalse(prefs.getBoolean("ismagnetic", true));
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, level.getRequestedOrientation());
    }

    @Test
    public void firstRunOnALongScreenStartsInLandscape() {
        // At mdpi, 1280 dp is 1280 / 160 × 25.4 ≈ 203 mm, which the test requires to be over 170.
        // With it, the first run stores islandscape and requests landscape, and the magnetic
        // sensor added here is recorded as ismagnetic.
        RuntimeEnvironment.setQualifiers("w800dp-h1280dp-mdpi");
        Screens.addSensor(android.hardware.Sensor.TYPE_MAGNETIC_FIELD);
        SmartLevel level = Robolectric.buildActivity(SmartLevel.class).setup().get();
        assertTrue(Float.parseFloat(prefs.getString("devicewidth", "0")) > 170);
        assertTrue(prefs.getBoolean("ismagnetic", false));
        assertTrue(prefs.getBoolean("islandscape", false));
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, level.getRequestedOrientation());
    }

    @Test
    public void firstRunOnALongScreenHeldInLandscapeSetsUpAtOnce() {
        // Already held in landscape, the first run needs no orientation change, and the level view
        // is built on the first setup.
        RuntimeEnvironment.setQualifiers("w1280dp-h800dp-land-mdpi");
        SmartLevel level = Robolectric.buildActivity(SmartLevel.class).setup().get();
        assertTrue(prefs.getBoolean("islandscape", false));
        assertNotNull(level.levelView);
    }

    @Test
    public void returningAfterAnHourGoesThroughIntro() {
        // A start time one hour and 1 ms back makes the screen start the intro and finish itself.
        prefs.edit().putLong("app_start_time", System.currentTimeMillis() - 3600001L).commit();
        SmartLevel level = Robolectric.buildActivity(SmartLevel.class).setup().get();
        assertEquals(Intro.class.getName(), shadowOf(level).getNextStartedActivity().getComponent().getClassName());
        assertTrue(level.isFinishing());
    }

    @Test
    public void nightModeDarkensTheBars() {
        // +night adds night mode to the current qualifiers. The navigation bar then turns black
        // and the static back colour takes its night value.
        RuntimeEnvironment.setQualifiers("+night");
        SmartLevel level = Screens.level().get();
        assertEquals(Color.BLACK, level.getWindow().getNavigationBarColor());
        assertEquals(-9737365, SmartLevel.backColor);
    }
}
