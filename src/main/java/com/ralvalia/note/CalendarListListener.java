/*
 * Click handler for the calendar list that requests calendar access when either permission is
 * missing, then reloads the calendars before the list opens.
 */
package com.ralvalia.note;

import android.Manifest;
import android.content.pm.PackageManager;
import android.preference.Preference;
import android.support.v4.app.ActivityCompat;

class CalendarListListener implements Preference.OnPreferenceClickListener {
    private final SettingsActivity activity;

    CalendarListListener(SettingsActivity activity) {
        this.activity = activity;
    }

    // Asks for the calendar permissions where they are missing, reloads the list and lets it open.
    @Override
    public boolean onPreferenceClick(Preference preference) {
        if (ActivityCompat.checkSelfPermission(activity, Manifest.permission.READ_CALENDAR) != PackageManager.PERMISSION_GRANTED
                || ActivityCompat.checkSelfPermission(activity, Manifest.permission.WRITE_CALENDAR) != PackageManager.PERMISSION_GRANTED) {
            // Requests both permissions together even when one is already granted; loadCalendars
            // below runs at once, without waiting for the user's answer.
            ActivityCompat.requestPermissions(activity, new String[]{
                    Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR}, 0);
        }
        activity.loadCalendars(activity);
        return false;
    }
}
