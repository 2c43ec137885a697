/*
 * Dismisses the expiry notice on any button; no preference or flag changes, so the level screen
 * carries on as before.
 */
package kr.teltevex.level;

import android.content.DialogInterface;

/**
 * Later on the expiry notice (type 1): the notice closes and the level screen stays.
 */
final class LaterDialogListener implements DialogInterface.OnClickListener {
    final int type;

    LaterDialogListener(final int type) {
        this.type = type;
    }

    @Override
    public final void onClick(final DialogInterface dialog, final int which) {
        dialog.dismiss();
    }
}
