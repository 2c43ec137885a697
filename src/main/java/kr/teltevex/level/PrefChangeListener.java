/*
 * Updates one list preference's summary in PrefActivity; the type chooses which ListPreference is
 * meant. It looks the new value up among the entry values and shows the entry at that index. It
 * then returns true, so the change is saved.
 */
package kr.teltevex.level;

import android.preference.ListPreference;
import android.preference.Preference;

/**
 * Shows a list preference's newly chosen entry as its summary: type 0 the tilt unit, 1 the text
 * size, 2 the ball colour.
 */
final class PrefChangeListener implements Preference.OnPreferenceChangeListener {
    final PrefActivity activity;
    final int type;

    PrefChangeListener(final PrefActivity activity, final int type) {
        this.activity = activity;
        this.type = type;
    }

    @Override
    public final boolean onPreferenceChange(final Preference preference, final Object newValue) {
        final ListPreference listPreference;
        switch (this.type) {
            case 0:
                listPreference = this.activity.tiltUnitPref;
                break;
            case 1:
                listPreference = this.activity.textSizePref;
                break;
            // Any type other than 0 or 1 falls to the ball colour preference.
            default:
                listPreference = this.activity.ballColorPref;
        }
        listPreference.setSummary(listPreference.getEntries()[listPreference.findIndexOfValue((String) newValue)]);
        return true;
    }
}
