/*
 * Click handler that has the activity query the recognizer for its languages each time the list is
 * tapped.
 */
package com.ralvalia.note;

import android.preference.Preference;

class RecognizerLanguageListener implements Preference.OnPreferenceClickListener {
    private final SettingsActivity activity;

    RecognizerLanguageListener(SettingsActivity activity) {
        this.activity = activity;
    }

    // Asks the recognizer again; false lets the list open.
    @Override
    public boolean onPreferenceClick(Preference preference) {
        activity.requestLanguageDetails();
        return false;
    }
}
