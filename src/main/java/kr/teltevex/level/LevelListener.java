/*
 * Implemented by SoundPlayer, which beeps on onLevel and plays an effect chosen by type on
 * onZeroTouch.
 */
package kr.teltevex.level;

/**
 * What LevelView reports: the level reached (on every frame it holds) and a tap on the zero button.
 */
interface LevelListener {
    void onLevel();

    void onZeroTouch(int type);
}
