/*
 * Drives the level screen under Robolectric as a user would and reads back what it draws. level()
 * stores a fresh app_start_time and runs the activity through setup. send then pushes sensor
 * values through the shadow SensorManager and returns the drawn texts, which reading turns into
 * numbers. Drawing goes through a canvas that records texts and bitmap centres instead of pixels,
 * so tapZero can find the zero button from the last bitmap. Work posted to the main looper runs
 * only when idle is called, so helpers that change the lifecycle idle afterwards.
 */
package kr.teltevex.level;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;
import org.robolectric.shadows.ShadowSoundPool;

/** Test helpers: starting the level screen as Intro leaves it, sending sensor events, reading what LevelView draws. */
final class Screens {
    private Screens() {
    }

    static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * Robolectric's shadow of the app's SensorManager lets a test add sensors and push events to
     * the listeners registered with that manager.
     */
    static ShadowSensorManager sensors() {
        return shadowOf((SensorManager) context().getSystemService(Context.SENSOR_SERVICE));
    }

    static Sensor addSensor(int type) {
        // The sensor is returned so that send can name it as the source of an event.
        Sensor sensor = ShadowSensor.newInstance(type);
        sensors().addSensor(sensor);
        return sensor;
    }

    /** The level screen as Intro starts it: within the hour after Intro stored app_start_time. */
    static ActivityController<SmartLevel> level() {
        // commit writes before it returns, so the value is in place when setup runs the activity's
        // lifecycle.
        PreferenceManager.getDefaultSharedPreferences(context()).edit()
                .putLong("app_start_time", System.currentTimeMillis()).commit();
        ActivityController<SmartLevel> controller = Robolectric.buildActivity(SmartLevel.class).setup();
        // Tasks posted during setup wait on the paused main looper; idling for zero runs those
        // already due without moving the clock.
        idle(0);
        // The first frame lays the view out, as the screen shows it before the readings arrive.
        drawn(controller.get().levelView);
        return controller;
    }

    /** Gives the active network the transport (online with Wi-Fi, cellular or Ethernet), or none at all with -1. */
    static void network(int transport) {
        ConnectivityManager manager = (ConnectivityManager) context().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkCapabilities capabilities = ShadowNetworkCapabilities.newInstance();
        // The check is >= 0 and not > 0 because TRANSPORT_CELLULAR is 0, so -1 leaves a
        // capabilities object with no transport at all.
        if (transport >= 0) {
            shadowOf(capabilities).addTransportType(transport);
        }
        shadowOf(manager).setNetworkCapabilities(manager.getActiveNetwork(), capabilities);
    }

    static void idle(long millis) {
        // Advances the main looper's clock by millis and runs every task due by then, such as
        // delayed posts or ad results.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Sends raw sensor values to every registered listener and returns what the level then shows. */
    static List<String> send(SmartLevel level, Sensor sensor, float... values) {
        // The event reaches the listeners synchronously, and the timestamp is in nanoseconds as
        // SensorEvent expects, so the drawing that follows already reflects it.
        sensors().sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(sensor)
                .setValues(values).setTimestamp(System.nanoTime()).build());
        return drawn(level.levelView);
    }

    /** Accelerometer values (m/s²) for a device whose right edge is raised by right and top edge by top degrees. */
    static float[] raise(double right, double top) {
        // Gravity is split over the axes: raise(0, 0) gives (0, 0, 9.81) for a device lying flat,
        // and raise(0, 30) gives (0, 4.90, 8.49); the vector's length stays g for any angles.
        double g = 9.80665, r = Math.toRadians(right), t = Math.toRadians(top);
        return new float[] {(float) (g * Math.sin(r)), (float) (g * Math.sin(t) * Math.cos(r)),
                (float) (g * Math.cos(t) * Math.cos(r))};
    }

    /** The number a reading such as "X = -3.5˚" shows, or NaN when no text starts with the label. */
    static double reading(List<String> texts, String label) {
        for (String text : texts) {
            if (text.startsWith(label + " = ")) {
                // Skips the label and the three characters of " = ", then keeps only digits, dots
                // and minus signs: "X = -3.5˚" gives -3.5. If nothing numeric remains, parseDouble
                // throws NumberFormatException instead of returning NaN.
                return Double.parseDouble(text.substring(label.length() + 3).replaceAll("[^0-9.\\-]", ""));
            }
        }
        return Double.NaN;
    }

    /** Touches the view at a point with one action. */
    static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // Down time and event time are both now and meta state is 0; dispatchTouchEvent takes the
        // same route as a real touch, through any touch listener and onTouchEvent.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    /** Taps LevelView's zero button. */
    static void tapZero(SmartLevel level) {
        // The view is drawn again to find the button where it is at the view's current size.
        float[] zero = lastBitmapCentre(level.levelView);
        // A press and a release at the same point, so code that acts on ACTION_UP sees a complete
        // tap.
        touch(level.levelView, MotionEvent.ACTION_DOWN, zero[0], zero[1]);
        touch(level.levelView, MotionEvent.ACTION_UP, zero[0], zero[1]);
    }

    static ShadowSoundPool sounds(SmartLevel level) throws ReflectiveOperationException {
        // Reads SmartLevel's private soundPlayer by reflection; renaming that field makes this
        // throw NoSuchFieldException.
        Field field = SmartLevel.class.getDeclaredField("soundPlayer");
        field.setAccessible(true);
        return shadowOf(((SoundPlayer) field.get(level)).soundPool);
    }

    /** Sets the preferences, then lets the screen stop and show again, as on a return from the settings. */
    static void showAgain(ActivityController<SmartLevel> controller, Object... keysAndValues) {
        // Pause before stop, the order Android uses when another screen covers this one.
        controller.pause().stop();
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context()).edit();
        // Arguments come in key-value pairs: ("a", true, "b", "2") puts a boolean and a string. An
        // odd count throws ArrayIndexOutOfBoundsException, and a value that is neither Boolean nor
        // String throws ClassCastException.
        for (int i = 0; i < keysAndValues.length; i += 2) {
            Object value = keysAndValues[i + 1];
            if (value instanceof Boolean) {
                editor.putBoolean((String) keysAndValues[i], (Boolean) value);
            } else {
                editor.putString((String) keysAndValues[i], (String) value);
            }
        }
        editor.commit();
        // Restart, start and resume is the order of a screen coming back into view.
        controller.restart().start().resume();
        idle(0);
    }

    /** The texts a view draws, in drawing order. */
    static List<String> drawn(View view) {
        return draw(view, new ArrayList<>(), new ArrayList<>());
    }

    /** The centre of the last bitmap LevelView draws: the zero button, while it is shown. */
    static float[] lastBitmapCentre(View view) {
        List<float[]> bitmaps = new ArrayList<>();
        draw(view, new ArrayList<>(), bitmaps);
        // Throws IndexOutOfBoundsException when the view draws no bitmap at all, as while the zero
        // button is hidden.
        return bitmaps.get(bitmaps.size() - 1);
    }

    private static List<String> draw(View view, List<String> texts, List<float[]> bitmaps) {
        // The size is at least 1 by 1 because createBitmap rejects a zero width or height, which a
        // view that has not been laid out has.
        Canvas canvas = new Canvas(Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()),
                Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawText(String text, float x, float y, Paint paint) {
                texts.add(text);
            }

            @Override
            public void drawBitmap(Bitmap bitmap, float left, float top, Paint paint) {
                // A 96-pixel bitmap at left 500 and top 40 is recorded as centre (548, 88);
                // bitmaps drawn with a matrix or with rectangles are not recorded.
                bitmaps.add(new float[] {left + bitmap.getWidth() / 2f, top + bitmap.getHeight() / 2f});
            }
        };
        view.draw(canvas);
        return texts;
    }
}
