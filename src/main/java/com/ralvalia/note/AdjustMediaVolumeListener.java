/*
 * Click handler that opens the system sound settings through the activity.
 */
package com.ralvalia.note;

import android.preference.Preference;

class AdjustMediaVolumeListener implements Preference.OnPreferenceClickListener {
    private final SettingsActivity activity;

    AdjustMediaVolumeListener(SettingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        activity.openSoundSettings();
        // Returning true marks the click as handled.
        return true;
    }
}
