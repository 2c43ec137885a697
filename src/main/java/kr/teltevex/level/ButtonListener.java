/*
 * Dispatches dialog button presses on type: type 1 treats its target as SmartLevel and clears its
 * stored settings, while every other type only dismisses the dialog.
 */
package kr.teltevex.level;

import android.content.DialogInterface;
import android.content.SharedPreferences;

/**
 * Dialog buttons: type 1 is OK on the level screen's reset dialog, which puts every setting back to
 * its default and recreates the screen to show them; any other type (Cancel, the promo's Close)
 * only closes the dialog.
 */
final class ButtonListener implements DialogInterface.OnClickListener {
    /** The keys of res/xml/settings_level. */
    private static final String[] SETTINGS = {"tiltunit", "isorient", "maintextsize", "ballcolor", "textcolor",
            "backcolor", "iscalibratetext", "iseffectruler", "alarm_level"};
    final Object target;
    final int type;

    ButtonListener(final Object target, final int type) {
        this.target = target;
        this.type = type;
    }

    @Override
    public final void onClick(final DialogInterface dialog, final int which) {
        switch (this.type) {
            case 1:
                // The cast holds only for type 1; the other types never touch target.
                final SmartLevel smartLevel = (SmartLevel) this.target;
                final SharedPreferences.Editor editor = smartLevel.prefs.edit();
                // Removing the keys, rather than writing values, lets each setting read its own
                // default again; a key that is not in SETTINGS keeps its stored value.
                for (final String key : SETTINGS) {
                    editor.remove(key);
                }
                // apply() updates the in-memory preferences at once and writes them to disk in the
                // background, so recreate() already reads the defaults.
                editor.apply();
                smartLevel.recreate();
                break;
            default:
                dialog.dismiss();
        }
    }
}
