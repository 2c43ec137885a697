/*
 * Handles the promo dialog's buttons on the level screen. Type 2 opens the page named by
 * app_pro_ver and half a second later posts TaskRunnable type 0. Every other type only dismisses
 * the dialog.
 */
package kr.teltevex.level;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import util.PromoHelper;

/**
 * The promo dialog's button (type 2): opens the pro version's page, then TaskRunnable type 0
 * finishes the level screen.
 */
final class PromoDialogListener implements DialogInterface.OnClickListener {
    final PromoHelper promoHelper;
    final SmartLevel activity;
    final int type;

    PromoDialogListener(final PromoHelper promoHelper, final SmartLevel activity, final int type) {
        this.promoHelper = promoHelper;
        this.activity = activity;
        this.type = type;
    }

    @Override
    public final void onClick(final DialogInterface dialog, final int which) {
        switch (this.type) {
            case 2:
                try {
                    this.activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(this.activity.getString(R.string.app_pro_ver))));
                } catch (ActivityNotFoundException e) {
                    // A missing handler is only logged, and the delayed TaskRunnable is still
                    // posted.
                    e.printStackTrace();
                }
                // Posting to a Handler on the main looper runs TaskRunnable on the UI thread 500
                // ms later, whether or not the page launch succeeded.
                new Handler(Looper.getMainLooper()).postDelayed(new TaskRunnable(this, 0), 500);
                break;
            default:
                dialog.dismiss();
        }
    }
}
