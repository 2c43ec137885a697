package kr.teltevex.level;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;

import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

/** Test helpers: starting the level screen as Intro leaves it, sending sensor events, reading what LevelView draws. */
final class Screens {
    private Screens() {
    }

    static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    static ShadowSensorManager sensors() {
        return shadowOf((SensorManager) context().getSystemService(Context.SENSOR_SERVICE));
    }

    static Sensor addSensor(int type) {
        Sensor sensor = ShadowSensor.newInstance(type);
        sensors().addSensor(sensor);
        return sensor;
    }

    /** The level screen as Intro starts it: within the hour after Intro stored app_start_time. */
    static ActivityController<SmartLevel> level() {
        PreferenceManager.getDefaultSharedPreferences(context()).edit()
                .putLong("app_start_time", System.currentTimeMillis()).commit();
        ActivityController<SmartLevel> controller = Robolectric.buildActivity(SmartLevel.class).setup();
        idle(0);
        return controller;
    }

    static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Sends raw sensor values to every registered listener and returns what the level then shows. */
    static List<String> send(SmartLevel level, Sensor sensor, float... values) {
        sensors().sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(sensor)
                .setValues(values).setTimestamp(System.nanoTime()).build());
        return drawn(level.levelView);
    }

    /** Accelerometer values (m/s²) for a device tilted by the given angles in degrees about its y and x axes. */
    static float[] tilt(double aboutY, double aboutX) {
        double g = 9.80665;
        return new float[] {(float) (g * Math.sin(Math.toRadians(aboutY))),
                (float) (-g * Math.sin(Math.toRadians(aboutX)) * Math.cos(Math.toRadians(aboutY))),
                (float) (g * Math.cos(Math.toRadians(aboutX)) * Math.cos(Math.toRadians(aboutY)))};
    }

    /** The texts a view draws, in drawing order. */
    static List<String> drawn(View view) {
        List<String> texts = new ArrayList<>();
        Canvas canvas = new Canvas(Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()),
                Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawText(String text, float x, float y, Paint paint) {
                texts.add(text);
            }
        };
        view.draw(canvas);
        return texts;
    }
}
