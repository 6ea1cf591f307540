/*
 * Click handler that passes on whether the activity managed to open the voice search settings, so
 * false leaves the click unhandled.
 */
package com.ralvalia.note;

import android.preference.Preference;

class OfflinePackDownloadListener implements Preference.OnPreferenceClickListener {
    private final SettingsActivity activity;

    OfflinePackDownloadListener(SettingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        return activity.openVoiceSearchSettings();
    }
}
