/*
 * Closes the video dialog, whatever button or type it is wired to; dismissing is its only effect.
 */
package kr.teltevex.level;

import android.content.DialogInterface;

/**
 * The video dialog's Close button (type 0).
 */
final class DialogClickListener implements DialogInterface.OnClickListener {
    final int type;

    DialogClickListener(final int type) {
        this.type = type;
    }

    @Override
    public final void onClick(final DialogInterface dialog, final int which) {
        dialog.dismiss();
    }
}
