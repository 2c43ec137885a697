/*
 * Finishes PrefActivity when its toolbar navigation icon is clicked with type 0, going back to the
 * screen that opened it; any other type leaves the click unhandled.
 */
package kr.teltevex.level;

import android.view.View;

/**
 * The settings toolbar's back arrow (type 0) closes the settings screen.
 */
final class ToolbarNavigationListener implements View.OnClickListener {
    final PrefActivity activity;
    final int type;

    ToolbarNavigationListener(final PrefActivity activity, final int type) {
        this.activity = activity;
        this.type = type;
    }

    @Override
    public final void onClick(final View view) {
        switch (this.type) {
            case 0:
                this.activity.finish();
                break;
        }
    }
}
