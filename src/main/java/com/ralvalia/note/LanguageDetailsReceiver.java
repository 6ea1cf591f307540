package com.ralvalia.note;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.speech.RecognizerIntent;

import java.util.ArrayList;

/**
 * Receives the recognizer's supported languages and shows them in the recognizer language list.
 */
class LanguageDetailsReceiver extends BroadcastReceiver {
    private final SettingsActivity activity;

    LanguageDetailsReceiver(SettingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        ArrayList<String> languages = getResultExtras(true)
                .getStringArrayList(RecognizerIntent.EXTRA_SUPPORTED_LANGUAGES);
        // Without an answer the entries from the XML stay.
        if (languages == null) {
            return;
        }
        String[] entries = languages.toArray(new String[0]);
        activity.recognizerLanguagePref.setEntries(entries);
        activity.recognizerLanguagePref.setEntryValues(entries);
        activity.updateListSummary(activity.getPreferenceScreen().getSharedPreferences(),
                "recognizer_language_details");
    }
}
