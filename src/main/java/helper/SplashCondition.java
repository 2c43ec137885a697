/*
 * Answers every poll from the androidx splash screen API with a constant false, whatever type it
 * was built with.
 */
package helper;

import androidx.core.splashscreen.SplashScreen;

/**
 * Intro's splash condition: the system splash is never held, so Intro's own screen shows at once.
 */
public final class SplashCondition implements SplashScreen.KeepOnScreenCondition {
    public final int type;

    public SplashCondition(final int type) {
        this.type = type;
    }

    @Override
    public final boolean shouldKeepOnScreen() {
        return false;
    }
}
