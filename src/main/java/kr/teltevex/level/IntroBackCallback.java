/*
 * Handles the back button for Intro and is enabled from construction. A press within 1200 ms of
 * intro.startTime ends the process; any later press leaves for the main screen with a fade.
 */
package kr.teltevex.level;

import android.os.Handler;

import androidx.activity.OnBackPressedCallback;

final class IntroBackCallback extends OnBackPressedCallback {
    final Intro intro;

    IntroBackCallback(final Intro intro) {
        super(true);
        this.intro = intro;
    }

    @Override
    public final void handleOnBackPressed() {
        // A second back press within 1.2 seconds exits the app
        if (System.currentTimeMillis() < this.intro.startTime + 1200L) {
            // Any pending delayed action is unscheduled first. The handler and the action are each
            // null-checked.
            if (this.intro.handler != null && this.intro.delayedAction != null) {
                this.intro.handler.removeCallbacks(this.intro.delayedAction);
            }
            System.exit(0);
        } else {
            // overridePendingTransition follows startActivity so the fade applies to that launch.
            Intro.markLeaving(this.intro);
            Intro.startMainActivity(this.intro);
            this.intro.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
            Intro.completeLeaving(this.intro);
        }
    }
}
