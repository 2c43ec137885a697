/*
 * Wraps SoundPlayer.release() as a Runnable; running it again is harmless, because release() sets
 * the pool to null after the first call.
 */
package kr.teltevex.level;

/**
 * Releases the level screen's sounds once it is destroyed.
 */
final class SoundReleaser implements Runnable {
    final SoundPlayer soundPlayer;

    SoundReleaser(final SoundPlayer soundPlayer) {
        this.soundPlayer = soundPlayer;
    }

    @Override
    public final void run() {
        this.soundPlayer.release();
    }
}
