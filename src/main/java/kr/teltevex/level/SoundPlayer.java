/*
 * Owns one SoundPool holding three effects and serves as LevelView's LevelListener. load() must
 * run before any sound plays; until then, and after release(), every play request is ignored
 * because soundPool is null. play picks the reset sound for index 6 and the click sound for any
 * other index.
 */
package kr.teltevex.level;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.SoundPool;
import android.os.SystemClock;

/**
 * Plays the sound effects from res/raw: play(0) the alarm toggle, play(1) the orientation switch,
 * play(6) the calibration reset, the level beep and the zero-tap click.
 */
final class SoundPlayer implements LevelListener {
    private static final long BEEP_MILLIS = 300;
    private final Context context;
    SoundPool soundPool;
    private int clickSound;
    private int resetSound;
    private int beepSound;
    /**
     * Starting one interval in the past lets the very first beep play even at uptime 0, since 0 -
     * (-300) = 300 passes the check.
     */
    private long lastBeep = -BEEP_MILLIS;

    SoundPlayer(final Context context) {
        this.context = context;
    }

    final void load() {
        // Two streams let the beep and a click sound together; the beep's priority of 1 beats the
        // clicks' 0 when the pool has to drop a stream.
        this.soundPool = new SoundPool.Builder().setMaxStreams(2).setAudioAttributes(new AudioAttributes.Builder()
                .setUsage(AudioAttributes.USAGE_GAME).setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION).build()).build();
        this.clickSound = this.soundPool.load(this.context, R.raw.effect_click, 1);
        this.resetSound = this.soundPool.load(this.context, R.raw.effect_reset, 1);
        this.beepSound = this.soundPool.load(this.context, R.raw.level_beep, 1);
    }

    final void play(final int index) {
        if (this.soundPool != null) {
            this.soundPool.play(index == 6 ? this.resetSound : this.clickSound, 1.0f, 1.0f, 0, 0, 1.0f);
        }
    }

    /** Called on every frame that is level: the beep starts again only once the last one has ended. */
    @Override
    public final void onLevel() {
        final long now = SystemClock.uptimeMillis();
        if (this.soundPool != null && now - this.lastBeep >= BEEP_MILLIS) {
            this.lastBeep = now;
            this.soundPool.play(this.beepSound, 1.0f, 1.0f, 1, 0, 1.0f);
        }
    }

    @Override
    public final void onZeroTouch(final int type) {
        play(type);
    }

    final void release() {
        if (this.soundPool != null) {
            this.soundPool.release();
            this.soundPool = null;
        }
    }
}
