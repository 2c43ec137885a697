package kr.teltevex.level;

import androidx.appcompat.app.AppCompatActivity;

/**
 * type 0 finishes the activity held by a PromoDialogListener. Type 1 moves Intro on to the main
 * screen unless an ad loaded. Any other type tears down SmartLevel's banners.
 */
final class TaskRunnable implements Runnable {
    public final int type;
    final Object target;

    @Override
    public final void run() {
        final int type = this.type;
        final Object target = this.target;
        switch (type) {
            case 0:
                ((AppCompatActivity) ((PromoDialogListener) target).activity).finish();
                return;
            case 1:
                // When an ad has loaded, Intro stays and the ad flow decides when to leave.
                if (!((Intro) target).adLoaded) {
                    Intro.markLeaving((Intro) target);
                    Intro.startMainActivity((Intro) target);
                    ((Intro) target).overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                    return;
                }
                return;
            default:
                try {
                    if (((SmartLevel) target).adView != null) {
                        ((SmartLevel) target).adView.removeAllViews();
                        ((SmartLevel) target).adView.destroy();
                        ((SmartLevel) target).adView = null;
                    }
                } catch (IndexOutOfBoundsException ex) {
                    // The exception is only printed, and the AdFit and ball-size steps below still
                    // run.
                    ex.printStackTrace();
                }
                if (((SmartLevel) target).adfitView != null) {
                    ((SmartLevel) target).adfitView.destroy();
                    ((SmartLevel) target).adfitView = null;
                }
                // The ball is resized to fill the space the banners used.
                if (((SmartLevel) target).levelView != null) {
                    ((SmartLevel) target).levelView.refreshBallSizeCompact();
                }
        }
    }

    public TaskRunnable(final Object target, final int type) {
        this.type = type;
        this.target = target;
    }
}
