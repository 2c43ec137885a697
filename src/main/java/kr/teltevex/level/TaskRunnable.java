/*
 * Runs a deferred action chosen by type, casting target to the matching class. Type 0 finishes the
 * activity of a PromoDialogListener. Type 1 sends an Intro whose ad has not loaded on to the main
 * screen with a fade. Any other value tears down a SmartLevel's banners. A target of the wrong
 * class for its type throws ClassCastException when run.
 */
package kr.teltevex.level;

final class TaskRunnable implements Runnable {
    public final int type;
    final Object target;

    @Override
    public final void run() {
        switch (this.type) {
            case 0:
                ((PromoDialogListener) this.target).activity.finish();
                return;
            case 1:
                final Intro intro = (Intro) this.target;
                // Skipped once intro.adLoaded is true, so this acts only while no ad has loaded.
                if (!intro.adLoaded) {
                    Intro.markLeaving(intro);
                    Intro.startMainActivity(intro);
                    intro.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                }
                return;
            default:
                final SmartLevel smartLevel = (SmartLevel) this.target;
                try {
                    if (smartLevel.adView != null) {
                        // Child views are removed before destroy. An IndexOutOfBoundsException
                        // from this teardown is caught below.
                        smartLevel.adView.removeAllViews();
                        smartLevel.adView.destroy();
                        smartLevel.adView = null;
                    }
                } catch (IndexOutOfBoundsException ex) {
                    // The exception is only printed, and the AdFit and layout steps below still
                    // run.
                    ex.printStackTrace();
                }
                if (smartLevel.adfitView != null) {
                    smartLevel.adfitView.destroy();
                    smartLevel.adfitView = null;
                }
                // The level is laid out again to fill the space the banners used.
                if (smartLevel.levelView != null) {
                    smartLevel.levelView.refreshBannerHeightCompact();
                }
        }
    }

    public TaskRunnable(final Object target, final int type) {
        this.type = type;
        this.target = target;
    }
}
