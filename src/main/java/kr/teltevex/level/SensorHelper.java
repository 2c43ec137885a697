/*
 * Owns the sensor registration for the level screen. The setters supply the view, the sensor kind
 * and the zero offsets; start() registers for whichever sensor orient selects, and stop()
 * unregisters. Each event becomes a pair of tilt angles, which are offset and passed to LevelView,
 * followed by a redraw request. The sensor is chosen only at registration, so setOrient must come
 * before start(), and a later change takes effect only after stop() and start().
 */
package kr.teltevex.level;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * Turns the accelerometer (or, in orientation mode, the orientation sensor) into the two tilt
 * angles in degrees, takes off the zero offsets and hands them to LevelView.
 * roll turns about the device's y axis (the x axis rises), pitch about its x axis (the y axis
 * falls): lying flat both are 0, standing upright in portrait pitch is -90.
 */
final class SensorHelper implements SensorEventListener {
    private final SensorManager sensorManager;
    private LevelView levelView;
    private boolean orient;
    private float rollZero;
    private float pitchZero;

    SensorHelper(final Context context) {
        this.sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
    }

    final void setLevelView(final LevelView levelView) {
        this.levelView = levelView;
    }

    final void setOrient(final boolean orient) {
        this.orient = orient;
    }

    final void setRollZero(final float rollZero) {
        this.rollZero = rollZero;
    }

    final void setPitchZero(final float pitchZero) {
        this.pitchZero = pitchZero;
    }

    final void start() {
        final Sensor sensor = this.sensorManager.getDefaultSensor(this.orient ? Sensor.TYPE_ORIENTATION : Sensor.TYPE_ACCELEROMETER);
        this.sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_UI);
    }

    final void stop() {
        this.sensorManager.unregisterListener(this);
    }

    @Override
    public final void onSensorChanged(final SensorEvent event) {
        final float roll;
        final float pitch;
        if (this.orient) {
            // The orientation sensor gives azimuth, pitch (-180..180) and roll (-90..90).
            pitch = event.values[1];
            roll = event.values[2];
        } else {
            final double x = event.values[0], y = event.values[1], z = event.values[2];
            // atan2 of one axis against the magnitude of the other two keeps each angle within
            // -90..90. Lying flat, (0, 0, 9.81) gives roll 0; tipped so that x carries all of
            // gravity, (9.81, 0, 0) gives roll 90.
            roll = (float) Math.toDegrees(Math.atan2(x, Math.sqrt(y * y + z * z)));
            pitch = (float) Math.toDegrees(Math.atan2(-y, Math.sqrt(x * x + z * z)));
        }
        // Readings that arrive before setLevelView are dropped.
        if (this.levelView != null) {
            // LevelView's first argument is the angle about the x axis: its own names swap the two.
            this.levelView.setAngles(pitch - this.pitchZero, roll - this.rollZero);
            this.levelView.invalidate();
        }
    }

    @Override
    public final void onAccuracyChanged(final Sensor sensor, final int accuracy) {
    }
}
