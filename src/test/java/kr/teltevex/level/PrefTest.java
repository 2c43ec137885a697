/*
 * Checks the settings screen reached from the level screen's drawer. It covers which preferences
 * the screen holds, how lists show their choice, when orientation mode can be switched on and when
 * the terms entry is offered by country. It also checks that a changed unit reaches the level
 * screen when it resumes. The network country is set through the telephony shadow, and the default
 * locale, which the country fallback reads, is restored after each test.
 */
package kr.teltevex.level;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.SwitchPreference;
import android.telephony.TelephonyManager;
import android.view.ViewGroup;

import java.util.Locale;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** Job 18: the settings screen, opened from the level screen's drawer. */
@RunWith(RobolectricTestRunner.class)
public class PrefTest {
    /**
     * Captured when the test instance is made, before any test changes the JVM-wide default
     * locale.
     */
    private final Locale locale = Locale.getDefault();

    @After
    public void tearDown() {
        Locale.setDefault(locale);
    }

    private static void country(String iso) {
        shadowOf((TelephonyManager) Screens.context().getSystemService(Context.TELEPHONY_SERVICE)).setNetworkCountryIso(iso);
    }

    /** Opens the settings as the drawer item does. */
    private static PrefActivity open(SmartLevel level) {
        // The drawer handler is called with a RoboMenuItem carrying the settings id, and the
        // settings screen is built from the very intent the handler starts.
        level.onNavigationItemSelected(new org.robolectric.fakes.RoboMenuItem(R.id.drawer_settings));
        Intent intent = shadowOf(level).getNextStartedActivity();
        PrefActivity settings = Robolectric.buildActivity(PrefActivity.class, intent).setup().get();
        Screens.idle(0);
        return settings;
    }

    @Test
    public void opensWithEveryPreferenceUnderTheToolbar() {
        PrefActivity settings = open(Screens.level().get());
        for (String key : new String[] {"tiltunit", "isorient", "maintextsize", "ballcolor", "textcolor", "backcolor",
                "iscalibratetext", "iseffectruler", "alarm_level", "advanced"}) {
            assertNotNull(key, settings.findPreference(key));
        }
        // The list's third parent is the screen layout. Its child 0 is the toolbar, and child 1 is
        // the panel whose background colour is checked.
        ViewGroup screen = (ViewGroup) settings.findViewById(android.R.id.list).getParent().getParent().getParent();
        CustomToolbar toolbar = (CustomToolbar) screen.getChildAt(0);
        assertEquals(-2140443797, ((android.graphics.drawable.ColorDrawable) screen.getChildAt(1).getBackground()).getColor());
        assertEquals("Settings", toolbar.getTitle().toString());
        assertNotNull(toolbar.getNavigationIcon());
        assertEquals(-13619152, toolbar.tintColor);
        // Clicking the toolbar's image button, which is its navigation icon, must finish the
        // settings screen.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof android.widget.ImageButton) {
                toolbar.getChildAt(i).performClick();
            }
        }
        assertTrue(settings.isFinishing());
    }

    @Test
    public void listsShowTheirEntryAsSummary() {
        PrefActivity settings = open(Screens.level().get());
        String[][] changes = {{"tiltunit", "Degrees", "1", "Percent"}, {"maintextsize", "Medium", "10", "Large"},
                {"ballcolor", "Red", "1", "Green"}};
        for (String[] change : changes) {
            ListPreference list = (ListPreference) settings.findPreference(change[0]);
            assertEquals(change[1], list.getSummary().toString());
            // The change listener is called directly, as the list would call it on a pick. It must
            // accept the value and set the summary to the matching entry, for example tiltunit 1
            // to Percent.
            assertTrue(list.getOnPreferenceChangeListener().onPreferenceChange(list, change[2]));
            assertEquals(change[3], list.getSummary().toString());
        }
    }

    @Test
    public void orientationModeNeedsAMagneticSensor() {
        SwitchPreference orient = (SwitchPreference) open(Screens.level().get()).findPreference("isorient");
        // With no magnetic sensor registered, the orientation switch is off and disabled.
        assertFalse(orient.isEnabled());
        assertFalse(orient.isChecked());
        Screens.addSensor(Sensor.TYPE_MAGNETIC_FIELD);
        // The preferences are cleared so that the next level screen records the magnetic sensor
        // afresh rather than keeping the earlier result.
        android.preference.PreferenceManager.getDefaultSharedPreferences(Screens.context()).edit().clear().commit();
        assertTrue(open(Screens.level().get()).findPreference("isorient").isEnabled());
    }

    @Test
    public void termsOfUseOnlyInKorea() {
        country("kr");
        PrefActivity settings = open(Screens.level().get());
        Preference terms = settings.findPreference("termsofuse");
        // The click handler returns true and starts a view intent for the terms page.
        assertTrue(terms.getOnPreferenceClickListener().onPreferenceClick(terms));
        assertEquals("https://example.com/terms", shadowOf(settings).getNextStartedActivity().getDataString());

        country("us");
        // With the network country set to us, the terms entry is removed from the screen.
        assertNull(open(Screens.level().get()).findPreference("termsofuse"));
    }

    /** Without a network country the locale gives it: es_US is Mexico, zh_HK Taiwan, else its last two letters. */
    @Test
    public void countryFallsBackToTheLocale() {
        country("");
        String[][] cases = {{"ko", "KR", "kept"}, {"es", "US", null}, {"zh", "HK", null}, {"en", "US", null}};
        for (String[] c : cases) {
            Locale.setDefault(new Locale(c[0], c[1]));
            PrefActivity settings = Robolectric.buildActivity(PrefActivity.class).setup().get();
            // The third column is non-null only for ko_KR, the one case that must keep the terms
            // entry.
            assertEquals(c[0] + "_" + c[1], c[2] != null, settings.findPreference("termsofuse") != null);
        }
    }

    @Test
    public void aChangeShowsOnTheLevelScreenWhenItComesBack() {
        Sensor accelerometer = Screens.addSensor(Sensor.TYPE_ACCELEROMETER);
        ActivityController<SmartLevel> level = Screens.level();
        // The level screen is paused and stopped first, as it would be when another activity
        // covers it.
        level.pause().stop();
        PrefActivity settings = open(level.get());
        ((ListPreference) settings.findPreference("tiltunit")).setValue("2");
        settings.finish();
        // On resuming, the level screen must pick up tiltunit 2, so 10 degrees shows as 0.175 rad.
        level.restart().start().resume();
        assertTrue(Screens.send(level.get(), accelerometer, Screens.raise(10, 0)).contains("X = 0.175 rad"));
    }
}
