/*
 * Robolectric tests that open the settings activity with the default shared preferences, a
 * recognizer receiver and a calendar provider set up through Start, then check summaries, toasts,
 * enabled states, list entries and started intents. Values a test needs at startup are committed
 * to prefs before Start.open, because the activity reads them while opening. Clicks go through
 * click, which drains the main looper so posted work, such as broadcast results and dialogs, has
 * finished before the asserts.
 */
package com.ralvalia.note;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.PreferenceManager;
import android.provider.Settings;

import host.CalendarProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {
    /**
     * These are the same default preferences the activity reads; commit writes synchronously, so
     * the values exist before the activity opens.
     */
    private final SharedPreferences prefs =
            PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());

    private static ListPreference list(SettingsActivity activity, String key) {
        return (ListPreference) activity.findPreference(key);
    }

    private static void click(SettingsActivity activity, String key) {
        activity.findPreference(key).performClick(activity.getPreferenceScreen());
        // Runs what the click posted, such as the ordered broadcast's result or the dialog, before
        // the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void opensWithSummariesAndToast() {
        // Seeds the recognizer choice so that its summary is known.
        prefs.edit().putString("Speech_Recognizer", "default").commit();
        SettingsActivity activity = Start.open();
        assertEquals("10 seconds to set the time of each note",
                activity.findPreference("PromptTimeSetEachNote").getSummary());
        assertEquals("10 minutes before", list(activity, "reminder").getSummary());
        assertEquals("Medium", list(activity, "selectFontSizeOfVoiceText").getSummary());
        assertEquals("default", list(activity, "Speech_Recognizer").getSummary());
        assertEquals("Voice Note: You can use landscape mode", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void listChangeShowsEntryOnlyWhileInFront() {
        // Uses a controller rather than Start.open so that the activity can be paused.
        ActivityController<SettingsActivity> controller =
                Robolectric.buildActivity(SettingsActivity.class).setup();
        list(controller.get(), "selectFontSize").setValue("24");
        // Value 24 maps to the entry Large, which becomes the summary.
        assertEquals("Large", list(controller.get(), "selectFontSize").getSummary());
        controller.pause();
        list(controller.get(), "selectFontSize").setValue("14");
        // After pause the summary no longer follows the value, so setting 14 still shows Large.
        assertEquals("Large", list(controller.get(), "selectFontSize").getSummary());
    }

    @Test
    public void promptTimeDisablesFixedTimeControls() {
        SettingsActivity activity = Start.open();
        CheckBoxPreference prompt = (CheckBoxPreference) activity.findPreference("PromptTimeSetEachNote");
        // Checking the prompt disables both fixed-time preferences; unchecking it enables them
        // again.
        prompt.setChecked(true);
        assertFalse(activity.findPreference("enableFixedTimeRemind").isEnabled());
        assertFalse(activity.findPreference("fixedTimePickerPref").isEnabled());
        prompt.setChecked(false);
        assertTrue(activity.findPreference("enableFixedTimeRemind").isEnabled());
        assertTrue(activity.findPreference("fixedTimePickerPref").isEnabled());
    }

    @Test
    public void uiLanguageChangeRestartsInThatLanguage() {
        SettingsActivity activity = Start.open();
        list(activity, "list_UI_language").setValue("zh");
        // Choosing zh finishes this activity and starts a new one; building that intent shows the
        // summary and the toast in Chinese.
        assertTrue(activity.isFinishing());
        Intent restart = shadowOf(activity).getNextStartedActivity();
        SettingsActivity restarted = Robolectric.buildActivity(SettingsActivity.class, restart).setup().get();
        assertEquals("中文", list(restarted, "list_UI_language").getSummary());
        assertEquals("语音笔记: 可以使用横屏模式", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void adjustMediaVolumeOpensSoundSettingsOrToasts() {
        SettingsActivity activity = Start.open();
        click(activity, "adjustMediaVolume");
        assertEquals(Settings.ACTION_SOUND_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
        // With activity checking on, Robolectric throws ActivityNotFoundException for an intent
        // that no activity resolves, so the second click ends in the toast.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        click(activity, "adjustMediaVolume");
        assertEquals("intent ACTION_SOUND_SETTINGS not found!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void offlinePackStartsFirstComponentThatExists() {
        SettingsActivity activity = Start.open();
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        // No voice search component is registered yet, so nothing can start and the call reports
        // false.
        assertFalse(activity.openVoiceSearchSettings());
        ComponentName settings = new ComponentName("com.google.android.googlequicksearchbox",
                "com.google.android.voicesearch.VoiceSearchPreferences");
        ShadowPackageManager packages = shadowOf(activity.getPackageManager());
        packages.addActivityIfNotPresent(settings);
        // Registering the activity with an ACTION_MAIN filter makes it resolvable, so the click
        // starts this component.
        packages.addIntentFilterForActivity(settings, new IntentFilter(Intent.ACTION_MAIN));
        click(activity, "offlinePackDownload");
        assertEquals(settings, shadowOf(activity).getNextStartedActivity().getComponent());
    }

    @Test
    public void recognizerLanguagesFillListWhenItAnswers() {
        prefs.edit().putString("recognizer_language_details", "fr-FR").commit();
        SettingsActivity activity = Start.open();
        // No receiver answers yet, so the entries from the XML stay.
        assertArrayEquals(new String[]{"en-US"}, list(activity, "recognizer_language_details").getEntries());
        // Registers a receiver that fills the result extras, so the request sent on click comes
        // back with these two languages.
        Start.recognizer("de-DE", "fr-FR");
        click(activity, "recognizer_language_details");
        assertArrayEquals(new String[]{"de-DE", "fr-FR"},
                list(activity, "recognizer_language_details").getEntryValues());
        // The stored fr-FR is among the new entries and is shown as the summary.
        assertEquals("fr-FR", list(activity, "recognizer_language_details").getSummary());
    }

    @Test
    public void calendarListHoldsCalendarsWithAtAndReloadsOnClick() {
        CalendarProvider provider = Start.calendars(true, "me@example.com", "Holidays");
        SettingsActivity activity = Start.open();
        assertArrayEquals(new String[]{"me@example.com"}, list(activity, "list_Calendars").getEntries());
        Start.add(provider, "you@example.com");
        // The click reloads from the provider and picks up the row added after opening.
        click(activity, "list_Calendars");
        assertArrayEquals(new String[]{"me@example.com", "you@example.com"},
                list(activity, "list_Calendars").getEntryValues());
    }

    @Test
    public void calendarListNeedsBothPermissions() {
        Start.calendars(false, "me@example.com");
        SettingsActivity activity = Start.open();
        click(activity, "list_Calendars");
        assertArrayEquals(new String[]{Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR},
                shadowOf(activity).getLastRequestedPermission().requestedPermissions);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CALENDAR);
        click(activity, "list_Calendars");
        // With READ_CALENDAR alone the list keeps its XML entry Phone, so WRITE_CALENDAR is needed
        // too.
        assertArrayEquals(new String[]{"Phone"}, list(activity, "list_Calendars").getEntries());
    }

    @Test
    public void calendarListWithoutRowsOrAtKeepsXmlEntries() {
        CalendarProvider provider = Start.calendars(true);
        SettingsActivity activity = Start.open();
        // An empty calendar table leads to this toast on opening.
        assertEquals("Voice Note: No calendar account", ShadowToast.getTextOfLatestToast());
        Start.add(provider, "Holidays");
        click(activity, "list_Calendars");
        // A calendar name without @ adds nothing, so the XML entry stays.
        assertArrayEquals(new String[]{"Phone"}, list(activity, "list_Calendars").getEntries());
    }

    @Test
    public void fixedTimePickerStoresAndShowsPickedTime() {
        prefs.edit().putString("fixedTimePickerPref", "06:15").commit();
        SettingsActivity activity = Start.open();
        FixedTimePickerPreference pref = (FixedTimePickerPreference) activity.findPreference("fixedTimePickerPref");
        // The stored time is the summary from the start.
        assertEquals("06:15", pref.getSummary());
        click(activity, "fixedTimePickerPref");
        // The dialog's picker starts at the stored hour.
        assertEquals(6, pref.picker.getHour());
        pref.picker.setHour(7);
        pref.picker.setMinute(30);
        ((AlertDialog) pref.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The positive close stored the zero-padded time and set it as the summary.
        assertEquals("07:30", prefs.getString("fixedTimePickerPref", null));
        assertEquals("07:30", pref.getSummary());
    }
}
