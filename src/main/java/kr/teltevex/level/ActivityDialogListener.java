/*
 * Handles the expiry notice's OK button by type: type 1 sends the user to the app's store listing
 * and then finishes SmartLevel, and every other type only dismisses the dialog.
 */
package kr.teltevex.level;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

/**
 * OK on the expiry notice (type 1): opens this app's store page for the update and closes the
 * level screen.
 */
final class ActivityDialogListener implements DialogInterface.OnClickListener {
    final SmartLevel activity;
    final int type;

    ActivityDialogListener(final SmartLevel activity, final int type) {
        this.activity = activity;
        this.type = type;
    }

    @Override
    public final void onClick(final DialogInterface dialog, final int which) {
        switch (this.type) {
            case 1:
                try {
                    // The listing address ends with getPackageName(), so it always follows the
                    // installed package id.
                    this.activity.startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("https://play.google.com/store/apps/details?id=" + this.activity.getPackageName())));
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
                // The finish runs even when no app could open the link, so the level screen closes
                // either way.
                this.activity.finish();
                break;
            default:
                dialog.dismiss();
        }
    }
}
