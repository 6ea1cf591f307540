/*
 * Test helpers that set up what the settings activity talks to: a receiver that answers the
 * recognizer language query, a calendar provider registered under the calendar authority with
 * optional permissions, and an opened activity with its main looper drained. The start test
 * combines them and prints the resulting preference tree, with each summary, disabled flag and
 * list entries, plus the last toast.
 */
package com.ralvalia.note;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ContentValues;
import android.content.IntentFilter;
import android.os.Looper;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceGroup;
import android.provider.CalendarContract;
import android.speech.RecognizerIntent;

import java.util.Arrays;

import host.CalendarProvider;
import host.RecognizerReceiver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * Starts the settings screen on the stand-in hosts and prints it: mvn -q test -Dtest=Start
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    // The recognizer app, answering with these languages.
    static void recognizer(String... languages) {
        // Registered on the application, so the language requests the activity sends reach it.
        RuntimeEnvironment.getApplication().registerReceiver(new RecognizerReceiver(languages),
                new IntentFilter(RecognizerIntent.ACTION_GET_LANGUAGE_DETAILS));
    }

    // The calendar provider with these calendars, and the user's answer to the permission request.
    static CalendarProvider calendars(boolean granted, String... names) {
        // Registering under CalendarContract.AUTHORITY sends the activity's calendar queries to
        // this provider.
        CalendarProvider provider = Robolectric.setupContentProvider(CalendarProvider.class,
                CalendarContract.AUTHORITY);
        add(provider, names);
        // When false, both calendar permissions stay ungranted, as the permission tests need.
        if (granted) {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                    Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR);
        }
        return provider;
    }

    static void add(CalendarProvider provider, String... names) {
        for (String name : names) {
            // Each name becomes one row with only the name column set.
            ContentValues row = new ContentValues();
            row.put(CalendarContract.Calendars.NAME, name);
            provider.insert(CalendarContract.Calendars.CONTENT_URI, row);
        }
    }

    static SettingsActivity open() {
        SettingsActivity activity = Robolectric.setupActivity(SettingsActivity.class);
        // Drains the work the activity posted while starting, before callers assert on it.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void start() {
        recognizer("en-US", "fr-FR", "zh-CN");
        calendars(true, "me@example.com", "Holidays", "work@example.com");
        print(open().getPreferenceScreen(), "");
        System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
    }

    private static void print(PreferenceGroup group, String indent) {
        for (int i = 0; i < group.getPreferenceCount(); i++) {
            Preference pref = group.getPreference(i);
            // A disabled preference gets a third field, as in "Title | Summary | disabled".
            System.out.println(indent + pref.getTitle() + " | " + pref.getSummary()
                    + (pref.isEnabled() ? "" : " | disabled"));
            if (pref instanceof ListPreference) {
                System.out.println(indent + "  " + Arrays.toString(((ListPreference) pref).getEntries()));
            } else if (pref instanceof PreferenceGroup) {
                // Groups recurse with two more spaces of indent; list entries print one level in.
                print((PreferenceGroup) pref, indent + "  ");
            }
        }
    }
}
