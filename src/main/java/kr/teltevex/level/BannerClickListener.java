/*
 * Opens the pro version's page, named by the string resource app_pro_ver, when the bottom bar's
 * artwork is tapped; any type other than 1 does nothing on a tap.
 */
package kr.teltevex.level;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

/**
 * A tap on the bottom bar's built-in artwork (type 1) opens the pro version's page.
 */
final class BannerClickListener implements View.OnClickListener {
    final SmartLevel activity;
    final int type;

    BannerClickListener(final SmartLevel activity, final int type) {
        this.activity = activity;
        this.type = type;
    }

    @Override
    public final void onClick(final View view) {
        switch (this.type) {
            case 1:
                try {
                    this.activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(this.activity.getString(R.string.app_pro_ver))));
                } catch (ActivityNotFoundException e) {
                    // When no app can handle the link the exception is only logged, so a tap never
                    // ends the level screen.
                    e.printStackTrace();
                }
                break;
        }
    }
}
