/*
 * Fires a view intent for the terms_url string from PrefActivity. If no app can show the page, the
 * exception is only printed, and returning true marks the click as handled either way.
 */
package kr.teltevex.level;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.preference.Preference;

/**
 * A tap on the terms of use opens them.
 */
final class TermsOfUseClickListener implements Preference.OnPreferenceClickListener {
    final PrefActivity activity;

    TermsOfUseClickListener(final PrefActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onPreferenceClick(final Preference preference) {
        try {
            this.activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(this.activity.getString(R.string.terms_url))));
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
        return true;
    }
}
