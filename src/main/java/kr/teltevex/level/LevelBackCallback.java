/*
 * Registered as enabled through super(true), so it takes every back press on SmartLevel while
 * attached. It looks the drawer up on each press, closes the start drawer if it is open and
 * otherwise finishes the activity.
 */
package kr.teltevex.level;

import androidx.activity.OnBackPressedCallback;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

/**
 * Back on the level screen closes an open drawer first; otherwise it closes the screen.
 */
final class LevelBackCallback extends OnBackPressedCallback {
    final SmartLevel activity;
    final SmartLevel smartLevel;

    LevelBackCallback(final SmartLevel activity, final SmartLevel smartLevel) {
        super(true);
        this.activity = activity;
        this.smartLevel = smartLevel;
    }

    @Override
    public final void handleOnBackPressed() {
        final DrawerLayout drawerLayout = this.smartLevel.findViewById(R.id.drawer_layout);
        // A layout without drawer_layout yields null, and the press falls through to finishing.
        if (drawerLayout != null && drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawer(GravityCompat.START);
        } else {
            this.activity.finish();
        }
    }
}
