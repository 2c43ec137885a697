/*
 * Checks the level screen's conversion rules by feeding accelerometer events built by
 * Screens.raise and reading back the texts the level view draws. Unit bands are driven through the
 * tiltunit setting on one screen. Calibration is checked on a fresh screen for each orientation
 * and sensor layout. The pitch fold uses the orientation sensor with orientation mode on.
 */
package kr.teltevex.level;

import static kr.teltevex.level.Screens.raise;
import static kr.teltevex.level.Screens.reading;
import static kr.teltevex.level.Screens.send;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.hardware.Sensor;
import android.preference.PreferenceManager;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The rules the readings rest on: the unit bands, the offsets' axes and signs, the pitch fold. */
@RunWith(RobolectricTestRunner.class)
public class LevelRulesTest {
    private Sensor accelerometer;

    @Before
    public void setUp() {
        accelerometer = Screens.addSensor(Sensor.TYPE_ACCELEROMETER);
    }

    /**
     * Tilts by right degrees on the X axis only and returns the X text without its "X = " prefix,
     * or null when no X text was drawn.
     */
    private String x(SmartLevel level, double right) {
        for (String text : send(level, accelerometer, raise(right, 0))) {
            if (text.startsWith("X = ")) {
                return text.substring(4);
            }
        }
        return null;
    }

    @Test
    public void unitBands() {
        ActivityController<SmartLevel> controller = Screens.level();
        SmartLevel level = controller.get();
        Screens.showAgain(controller, "tiltunit", "1");
        // Percent is the tangent of the tilt times 100. At -3 degrees the tangent is -0.0524,
        // shown as -5.2 %. At 80 degrees it is 5.67, shown as 567 % with no decimal. A tilt of 0.2
        // degrees must show 0.0 %, and 89.95 degrees shows infinity.
        assertEquals("0.0 %", x(level, 0.2));
        assertEquals("-5.2 %", x(level, -3));
        assertEquals("567 %", x(level, 80));
        assertEquals("\u221e", x(level, 89.95));
        Screens.showAgain(controller, "tiltunit", "2");
        assertEquals("-0.052 rad", x(level, -3));
        Screens.showAgain(controller, "tiltunit", "3");
        // Unit 3 is rise per twelve in fractions. At 4.7 degrees, 12 × 0.0822 = 0.99 is shown as
        // 1. At 8.3 degrees, 12 × 0.146 = 1.75 is shown as 1¾.
        assertEquals("0", x(level, 0.2));
        assertEquals("1", x(level, 4.7));
        assertEquals("1\u00be", x(level, 8.3));
        assertEquals("\u221e", x(level, 89.5));
    }

    /** Each orientation and sensor layout stores the offsets on its own axes and signs; each tap must bring the position to 0. */
    @Test
    public void zeroTapReadsZeroInEachOrientationAndSensorLayout() {
        for (String qualifiers : new String[] {"port", "land"}) {
            for (boolean sensor30 : new boolean[] {false, true}) {
                // The preferences are cleared on each pass so that offsets and layout flags from
                // the previous pass do not carry over. The qualifiers and islandscape are set
                // together so the screen comes up in the wanted orientation.
                RuntimeEnvironment.setQualifiers(qualifiers);
                PreferenceManager.getDefaultSharedPreferences(Screens.context()).edit().clear()
                        .putString("devicewidth", "100").putBoolean("issensor30", sensor30)
                        .putBoolean("islandscape", qualifiers.equals("land")).commit();
                SmartLevel level = Screens.level().get();
                String where = qualifiers + " sensor30=" + sensor30;
                assertEquals(where, qualifiers.equals("land"), level.levelView.getWidth() > level.levelView.getHeight());

                // This tilt of 5 and 3 degrees is what the zero tap takes as the new flat.
                send(level, accelerometer, raise(5, 3));
                Screens.tapZero(level);
                List<String> flat = send(level, accelerometer, raise(5, 3));
                assertEquals(where, 0.0, reading(flat, "X"), 0.05);
                assertEquals(where, 0.0, reading(flat, "Y"), 0.05);
                // The static rollLevel and pitchLevel still hold the raw tilt after zeroing. The
                // offsets change what is shown, not these fields.
                assertNotEquals(where, 0.0, SmartLevel.rollLevel * SmartLevel.pitchLevel, 0.1);
                // A tilt of the other axis alone moves only the other reading.
                List<String> moved = send(level, accelerometer, raise(5, 13));
                // Going from 3 to 13 degrees on the second axis must show 10 degrees on one
                // reading and 0 on the other, whichever axis that is in this layout.
                assertEquals(where, 10.0, Math.abs(reading(moved, "X")) + Math.abs(reading(moved, "Y")), 0.1);

                // Stood on an edge that shows one tube, that tube's reading is zeroed alone.
                int tubes = 0;
                for (float[] edge : new float[][] {raise(4, 90), raise(4, -90), raise(90, 4), raise(-90, 4)}) {
                    // The first send lets the screen switch to the edge's tube mode; only the
                    // second send's texts are judged.
                    send(level, accelerometer, edge);
                    List<String> before = send(level, accelerometer, edge);
                    // The edge is skipped when both readings or neither reading is NaN, that is,
                    // when the edge did not leave exactly one tube showing.
                    if (Double.isNaN(reading(before, "X")) == Double.isNaN(reading(before, "Y"))) {
                        continue;
                    }
                    tubes++;
                    Screens.tapZero(level);
                    List<String> stood = send(level, accelerometer, edge);
                    String label = Double.isNaN(reading(stood, "X")) ? "Y" : "X";
                    assertEquals(where, 0.0, reading(stood, label), 0.05);
                }
                assertEquals(where, 2, tubes);
            }
        }
    }

    @Test
    public void orientationModeFoldsThePitchPastNinety() {
        Screens.addSensor(Sensor.TYPE_MAGNETIC_FIELD);
        Sensor orientation = Screens.addSensor(Sensor.TYPE_ORIENTATION);
        ActivityController<SmartLevel> controller = Screens.level();
        Screens.showAgain(controller, "isorient", true);
        // Y shows minus the pitch. A pitch of -120 folds past ninety to -60 and so reads 60, and
        // +120 reads -60.
        assertEquals(60.0, reading(send(controller.get(), orientation, 0, -120, 0), "Y"), 0.05);
        assertEquals(-60.0, reading(send(controller.get(), orientation, 0, 120, 0), "Y"), 0.05);
        assertTrue(SmartLevel.orientFlag);
    }
}
