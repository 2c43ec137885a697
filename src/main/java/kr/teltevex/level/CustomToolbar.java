/*
 * A Toolbar that recolors its icons, text and menu icons to one color after every layout.
 * tintToolbar applies a SRC_IN filter and a text color to each child through tintView, which
 * recurses into view groups, and then sets the title and subtitle colors. The tintColor field has
 * to be set before layout; otherwise 0 is used.
 */
package kr.teltevex.level;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.view.menu.ActionMenuItemView;
import androidx.appcompat.widget.ActionMenuView;
import androidx.appcompat.widget.Toolbar;

public class CustomToolbar extends Toolbar {

    /**
     * The ARGB color applied in onLayout. It stays 0 unless the owner sets it, as PrefActivity
     * does.
     */
    int tintColor;

    public CustomToolbar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomToolbar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public static void tintToolbar(Toolbar toolbar, int tintColor) {
        // SRC_IN keeps each drawable's shape and alpha but replaces its colors with tintColor.
        PorterDuffColorFilter filter = new PorterDuffColorFilter(tintColor, PorterDuff.Mode.SRC_IN);
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            tintView(toolbar.getChildAt(i), filter, tintColor);
        }
        toolbar.setTitleTextColor(tintColor);
        toolbar.setSubtitleTextColor(tintColor);
    }

    public static void tintView(View v, PorterDuffColorFilter filter, int tintColor) {
        if (v instanceof ImageButton) {
            ImageButton b = (ImageButton) v;
            // Full opacity is restored first, so a drawable that was dimmed earlier still shows
            // the tint at full strength.
            b.getDrawable().setAlpha(255);
            b.getDrawable().setColorFilter(filter);
        }
        // An ImageButton is also an ImageView, so it passes through both branches; the second
        // branch just repeats the same settings.
        if (v instanceof ImageView) {
            ImageView img = (ImageView) v;
            img.getDrawable().setAlpha(255);
            img.getDrawable().setColorFilter(filter);
        }
        if (v instanceof AutoCompleteTextView) {
            ((AutoCompleteTextView) v).setTextColor(tintColor);
        }
        // AutoCompleteTextView and EditText are also TextViews, so this branch alone already
        // covers them.
        if (v instanceof TextView) {
            ((TextView) v).setTextColor(tintColor);
        }
        if (v instanceof EditText) {
            ((EditText) v).setTextColor(tintColor);
        }
        // Children of any group, including the action menu, are tinted depth first with the same
        // filter.
        if (v instanceof ViewGroup) {
            for (int s = 0; s < ((ViewGroup) v).getChildCount(); s++) {
                tintView(((ViewGroup) v).getChildAt(s), filter, tintColor);
            }
        }
        if (v instanceof ActionMenuView) {
            for (int j = 0; j < ((ActionMenuView) v).getChildCount(); j++) {
                View innerView = ((ActionMenuView) v).getChildAt(j);
                if (innerView instanceof ActionMenuItemView) {
                    // Menu items draw their icons as compound drawables, which the recursion above
                    // does not reach. Empty slots are null and are skipped.
                    for (int k = 0; k < ((ActionMenuItemView) innerView).getCompoundDrawables().length; k++) {
                        if (((ActionMenuItemView) innerView).getCompoundDrawables()[k] != null) {
                            ((ActionMenuItemView) innerView).getCompoundDrawables()[k].setColorFilter(filter);
                        }
                    }
                }
            }
        }
    }

    protected final void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Retinting after each layout catches children that were added or replaced since the last
        // pass.
        tintToolbar(this, this.tintColor);
    }
}
