/*
 * Drives the level screen with accelerometer and orientation events and checks the drawn texts,
 * stored calibration offsets, toasts and sounds. Each test builds a screen through Screens.level,
 * feeds readings with Screens.send and changes settings through Screens.showAgain before the
 * screen is shown again. The static alarmSound flag is cleared first so that every test starts
 * with the alarm off.
 */
package kr.teltevex.level;

import static kr.teltevex.level.Screens.raise;
import static kr.teltevex.level.Screens.reading;
import static kr.teltevex.level.Screens.send;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.hardware.Sensor;
import android.preference.PreferenceManager;
import android.view.MotionEvent;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSoundPool;
import org.robolectric.shadows.ShadowToast;

/** Jobs 4 to 8: the level screen's readings, hold, zero button, reset calibration, alarm and sounds. */
@RunWith(RobolectricTestRunner.class)
public class LevelTest {
    private Sensor accelerometer;
    private SharedPreferences prefs;

    @Before
    public void setUp() {
        SmartLevel.alarmSound = false;
        accelerometer = Screens.addSensor(Sensor.TYPE_ACCELEROMETER);
        prefs = PreferenceManager.getDefaultSharedPreferences(Screens.context());
    }

    @Test
    public void readingsFollowTheTiltInEachUnit() {
        ActivityController<SmartLevel> controller = Screens.level();
        SmartLevel level = controller.get();
        // For a flat phone, gravity of 9.80665 on Z alone must read exactly 0 on both axes, with
        // no tolerance.
        List<String> flat = send(level, accelerometer, 0, 0, 9.80665f);
        assertEquals(0.0, reading(flat, "X"), 0);
        assertEquals(0.0, reading(flat, "Y"), 0);
        assertEquals(10.0, reading(send(level, accelerometer, raise(10, 0)), "X"), 0.05);
        assertEquals(-7.5, reading(send(level, accelerometer, raise(0, -7.5)), "Y"), 0.05);

        Screens.showAgain(controller, "tiltunit", "1");
        // At 45 degrees the tangent is 1, which shows as 100 %. At 10 degrees the tilt is 0.1745
        // radians, shown to three places as 0.175 rad.
        assertTrue(send(level, accelerometer, raise(45, 0)).contains("X = 100 %"));
        Screens.showAgain(controller, "tiltunit", "2");
        assertTrue(send(level, accelerometer, raise(10, 0)).contains("X = 0.175 rad"));
        Screens.showAgain(controller, "tiltunit", "3");
        // Rise per twelve at 10 degrees is 12 × tan 10° = 2.12, which rounds to 2⅛.
        assertTrue(send(level, accelerometer, raise(10, 0)).contains("X = 2\u215b"));
    }

    @Test
    public void standingOnAnEdgeSwitchesToOneTube() {
        SmartLevel level = Screens.level().get();
        // Raised 90 degrees forward, the phone stands on its bottom edge. Only the X tube is
        // shown, and Y reads NaN.
        List<String> upright = send(level, accelerometer, raise(2, 90));
        assertEquals(2.0, reading(upright, "X"), 0.05);
        assertTrue(Double.isNaN(reading(upright, "Y")));
        // 17 to 50 degrees from upright keeps the mode it had, in both directions.
        assertTrue(Double.isNaN(reading(send(level, accelerometer, raise(0, 60)), "Y")));
        // At 30 degrees, 60 from upright, the screen leaves one-tube mode. Going back to 60 then
        // keeps both tubes, and only 80, which is 10 from upright, returns to one tube.
        assertEquals(30.0, reading(send(level, accelerometer, raise(0, 30)), "Y"), 0.05);
        assertEquals(60.0, reading(send(level, accelerometer, raise(0, 60)), "Y"), 0.05);
        assertTrue(Double.isNaN(reading(send(level, accelerometer, raise(0, 80)), "Y")));
        // Stood on the side edge the vertical tube shows Y alone.
        List<String> side = send(level, accelerometer, raise(-90, 0));
        assertTrue(Double.isNaN(reading(side, "X")));
        assertEquals(0.0, reading(side, "Y"), 0.05);
    }

    @Test
    public void percentAndRisePerTwelveDrawTheSlopeArrow() {
        ActivityController<SmartLevel> controller = Screens.level();
        SmartLevel level = controller.get();
        // In degrees the screen draws five texts, with no slope arrow text among them.
        assertEquals(5, send(level, accelerometer, raise(3, 4)).size());
        Screens.showAgain(controller, "tiltunit", "1");
        // The combined tilt of 3 and 4 degrees is 5 degrees: 8.7 percent.
        assertTrue(send(level, accelerometer, raise(3, 4)).contains("8.7 %"));
        // Within a degree of flat there is no arrow.
        assertEquals(5, send(level, accelerometer, raise(0.5, 0.5)).size());
        Screens.showAgain(controller, "tiltunit", "3");
        // In rise per twelve the 5 degree slope gives 12 × 0.0875 = 1.05, which is drawn as 1.
        assertTrue(send(level, accelerometer, raise(3, 4)).contains("1"));
    }

    @Test
    public void holdFreezesTheReadingsUntilRelease() {
        SmartLevel level = Screens.level().get();
        send(level, accelerometer, raise(10, 0));
        // Pressing the level view holds the last reading of 10 degrees; events sent while it is
        // held leave the texts unchanged.
        Screens.touch(level.levelView, MotionEvent.ACTION_DOWN, 100, 100);
        List<String> held = send(level, accelerometer, raise(20, 0));
        assertEquals(10.0, reading(held, "X"), 0.05);
        // Release lets the next event through.
        Screens.touch(level.levelView, MotionEvent.ACTION_UP, 100, 100);
        assertEquals(20.0, reading(send(level, accelerometer, raise(20, 0)), "X"), 0.05);
    }

    @Test
    public void zeroButtonMakesThePositionReadZero() {
        ActivityController<SmartLevel> controller = Screens.level();
        SmartLevel level = controller.get();
        send(level, accelerometer, raise(5, 3));
        Screens.tapZero(level);
        // The zero tap stores strings: roll0_level takes the X reading of 5, and pitch0_level
        // takes minus the Y reading, -3.
        assertEquals("Calibrated (X=-3.0\u02da, Y=5.0\u02da)", ShadowToast.getTextOfLatestToast());
        assertEquals(-3.0, Float.parseFloat(prefs.getString("pitch0_level", "")), 0.05);
        assertEquals(5.0, Float.parseFloat(prefs.getString("roll0_level", "")), 0.05);
        // The same tilt now reads 0 on both axes because the stored offsets are taken off each
        // reading.
        List<String> zeroed = send(level, accelerometer, raise(5, 3));
        assertEquals(0.0, reading(zeroed, "X"), 0.05);
        assertEquals(0.0, reading(zeroed, "Y"), 0.05);
        // The saved offsets are used again by the recreated screen.
        level = controller.recreate().get();
        // Lets the recreated screen's posted start-up work run before it is fed.
        Screens.idle(0);
        assertEquals(0.0, reading(send(level, accelerometer, raise(5, 3)), "X"), 0.05);

        // Past 60 degrees off flat only the message comes.
        send(level, accelerometer, raise(65, 0));
        Screens.tapZero(level);
        assertEquals("The phone is not lying flat.", ShadowToast.getTextOfLatestToast());
        // The refused tap leaves the earlier stored offset of 5 in place.
        assertEquals(5.0, Float.parseFloat(prefs.getString("roll0_level", "")), 0.05);
    }

    @Test
    public void resetCalibrationSetsBothOffsetsToZero() {
        // The offsets are written before the screen is built. A flat phone then reads X = 0 - 2.5
        // = -2.5, so X is the raw roll less roll0_level.
        prefs.edit().putString("roll0_level", "2.5").putString("pitch0_level", "-1.5").commit();
        SmartLevel level = Screens.level().get();
        assertEquals(-2.5, reading(send(level, accelerometer, 0, 0, 9.80665f), "X"), 0.05);
        // clickMenuItem takes a menu item id. Here id 1 is reset calibration, id 2 the alarm and
        // id 3 the orientation item.
        shadowOf(level).clickMenuItem(1);
        assertEquals("Reset calibration (X=0.0\u02da, Y=0.0\u02da)", ShadowToast.getTextOfLatestToast());
        // Reset stores "0.0" strings rather than removing the keys.
        assertEquals("0.0", prefs.getString("roll0_level", ""));
        assertEquals("0.0", prefs.getString("pitch0_level", ""));
        assertEquals(0.0, reading(send(level, accelerometer, 0, 0, 9.80665f), "X"), 0);
    }

    @Test
    public void alarmItemTogglesTheLevelBeep() throws Exception {
        SmartLevel level = Screens.level().get();
        ShadowSoundPool sounds = Screens.sounds(level);
        send(level, accelerometer, 0, 0, 9.80665f);
        assertFalse(sounds.wasResourcePlayed(R.raw.level_beep));
        shadowOf(level).clickMenuItem(2);
        assertTrue(SmartLevel.alarmSound);
        // optionsMenu.getItem takes a position, not an id. Position 1 holds the alarm item, whose
        // icon follows the alarm state.
        assertEquals(R.drawable.action_sound_on_dark, shadowOf(SmartLevel.optionsMenu.getItem(1).getIcon()).getCreatedFromResId());
        send(level, accelerometer, 0, 0, 9.80665f);
        // With the alarm on, a flat reading plays the level beep.
        assertTrue(sounds.wasResourcePlayed(R.raw.level_beep));
        // clearPlayed forgets earlier plays, so the next check sees only what follows.
        sounds.clearPlayed();
        shadowOf(level).clickMenuItem(2);
        assertEquals(R.drawable.action_sound_off_dark, shadowOf(SmartLevel.optionsMenu.getItem(1).getIcon()).getCreatedFromResId());
        // Past the length of one beep, the next would sound if the alarm were on.
        Screens.idle(1000);
        send(level, accelerometer, 0, 0, 9.80665f);
        assertFalse(sounds.wasResourcePlayed(R.raw.level_beep));
    }

    @Test
    public void alarmOffInSettingsHidesTheItemAndSilencesTheBeep() throws Exception {
        ActivityController<SmartLevel> controller = Screens.level();
        SmartLevel level = controller.get();
        shadowOf(level).clickMenuItem(2);
        // Turning alarm_level off in the settings, after the alarm item was switched on, hides the
        // item and keeps a flat reading silent.
        Screens.showAgain(controller, "alarm_level", false);
        assertFalse(SmartLevel.optionsMenu.getItem(1).isVisible());
        ShadowSoundPool sounds = Screens.sounds(level);
        sounds.clearPlayed();
        send(level, accelerometer, 0, 0, 9.80665f);
        assertFalse(sounds.wasResourcePlayed(R.raw.level_beep));
    }

    @Test
    public void soundEffectsFollowTheSetting() throws Exception {
        ActivityController<SmartLevel> controller = Screens.level();
        SmartLevel level = controller.get();
        ShadowSoundPool sounds = Screens.sounds(level);
        shadowOf(level).clickMenuItem(1);
        // Reset calibration plays the reset effect, and a zero tap near flat plays the click
        // effect.
        assertTrue(sounds.wasResourcePlayed(R.raw.effect_reset));
        send(level, accelerometer, raise(1, 1));
        Screens.tapZero(level);
        assertTrue(sounds.wasResourcePlayed(R.raw.effect_click));

        // With iseffectruler off, the same reset, alarm toggle and zero tap play neither effect.
        Screens.showAgain(controller, "iseffectruler", false);
        sounds.clearPlayed();
        shadowOf(level).clickMenuItem(1);
        shadowOf(level).clickMenuItem(2);
        Screens.tapZero(level);
        assertFalse(sounds.wasResourcePlayed(R.raw.effect_reset));
        assertFalse(sounds.wasResourcePlayed(R.raw.effect_click));
    }

    @Test
    public void settingsApplyWhenTheScreenShowsAgain() {
        Screens.addSensor(Sensor.TYPE_MAGNETIC_FIELD);
        Sensor orientation = Screens.addSensor(Sensor.TYPE_ORIENTATION);
        ActivityController<SmartLevel> controller = Screens.level();
        SmartLevel level = controller.get();
        assertTrue(Screens.drawn(level.levelView).contains("Zero"));
        // Colours are passed as the strings the preferences hold and are read back as ints in
        // SmartLevel's static fields. Setting iscalibratetext to false removes the Zero label from
        // the level view.
        Screens.showAgain(controller, "maintextsize", "10", "textcolor", "-1", "backcolor", "-16777216",
                "ballcolor", "1", "iscalibratetext", false, "isorient", true);
        assertEquals(10, SmartLevel.textSize);
        assertEquals(-1, SmartLevel.textColor);
        assertEquals(-16777216, SmartLevel.backColor);
        assertEquals(1, SmartLevel.ballColor);
        assertFalse(Screens.drawn(level.levelView).contains("Zero"));
        // Orientation mode listens to the orientation sensor: azimuth, pitch, roll.
        List<String> texts = send(level, orientation, 0, -4, 6);
        assertEquals(6.0, reading(texts, "X"), 0.05);
        assertEquals(4.0, reading(texts, "Y"), 0.05);
        // Without a magnetic sensor orientation mode stays off.
        Screens.showAgain(controller, "ismagnetic", false);
        assertFalse(SmartLevel.orientFlag);
    }
}
