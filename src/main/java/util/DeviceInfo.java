/*
 * Reads display and sensor facts from the system services. The display is fetched once in the
 * constructor, but every call reads its metrics and rotation again, so the results follow the
 * current rotation.
 */
package util;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Surface;
import android.view.WindowManager;

/**
 * Measures the device on the first run: the screen's long side in mm, whether the sensor axes are
 * turned against the screen (a device whose natural orientation is landscape) and whether it has a
 * magnetic sensor.
 */
public final class DeviceInfo {
    private final Context context;
    private final Display display;

    public DeviceInfo(Context context) {
        this.context = context;
        this.display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
    }

    /** The screen's long side in mm at the display's dpi, as LevelView estimates it, or -1 when no dpi is known. */
    public float getWidth() {
        DisplayMetrics metrics = new DisplayMetrics();
        display.getRealMetrics(metrics);
        if (metrics.ydpi <= 0) {
            return -1;
        }
        // Only ydpi is used for the long side: 2400 px at 400 dpi gives 2400 / 400 * 25.4 = 152.4
        // mm.
        return Math.max(metrics.widthPixels, metrics.heightPixels) / metrics.ydpi * 25.4f;
    }

    /** True when the natural orientation is landscape, so the sensor's axes lie across the portrait screen. */
    public boolean isSensor30() {
        DisplayMetrics metrics = new DisplayMetrics();
        display.getRealMetrics(metrics);
        boolean rotated = display.getRotation() == Surface.ROTATION_90 || display.getRotation() == Surface.ROTATION_270;
        // The wider-than-tall test is flipped by a 90 or 270 rotation. A phone turned to landscape
        // is both wide and rotated, which gives false; a tablet that is wide at rotation 0 gives
        // true.
        return (metrics.widthPixels > metrics.heightPixels) != rotated;
    }

    public boolean hasMagnetic() {
        SensorManager sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        return sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD) != null;
    }
}
