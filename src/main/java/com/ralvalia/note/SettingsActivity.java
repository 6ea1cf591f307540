/*
 * Builds the app's settings screen from the settings XML and keeps its summaries and enabled
 * states in step with the stored preferences. onCreate applies the saved UI locale, asks installed
 * recognizers for language details, fills the calendar list from the calendar provider, attaches
 * click listeners and writes the first summaries. While the activity is resumed, every preference
 * change goes to onSharedPreferenceChanged, which refreshes a summary, toggles the fixed-time
 * reminder preferences or restarts the activity in the new language. Helper methods open the
 * system sound settings or a voice search settings screen.
 */
package com.ralvalia.note;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.Cursor;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.provider.CalendarContract;
import android.provider.Settings;
import android.speech.RecognizerIntent;
import android.support.v4.app.ActivityCompat;
import android.util.DisplayMetrics;
import android.util.Log;
import android.widget.Toast;

import java.util.Locale;

/**
 * PreferenceActivity class
 */
public class SettingsActivity extends PreferenceActivity implements
        SharedPreferences.OnSharedPreferenceChangeListener {

    /**
     * Package-private, unlike calendarListPref, so other classes in this package can reach it.
     */
    ListPreference recognizerLanguagePref;
    /**
     * Assigned in onCreate only after loadCalendars has set the entries; loadCalendars works on
     * its own local of the same name.
     */
    private ListPreference calendarListPref;
    private String logTag = "SettingsActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Log.d(logTag, "onCreate");
        // Runs before super.onCreate and the XML inflation so that titles and summaries load from
        // resources in the chosen language.
        applySavedLocale();

        //Loads the preference screen from the XML file.
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.settings);

        // The answer comes back later through LanguageDetailsReceiver, not during onCreate.
        requestLanguageDetails();

        //Show the voice input prompt time in the summary.
        Preference promptPref = findPreference("PromptTimeSetEachNote");
        // The number in the summary is fixed text and is not read from any preference.
        promptPref.setSummary("10 " + getString(R.string.PromptTimeSetEachNote_summary1));

        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(this);
        // Sets the starting enabled state of the fixed-time reminder preferences; later changes
        // come through onSharedPreferenceChanged.
        updateReminderState(pref);

        String pleaseRestart = getString(R.string.app_name) + ": " + getString(R.string.youCanUseLandscape);
        Toast.makeText(this, pleaseRestart, Toast.LENGTH_SHORT).show();

        findPreference("adjustMediaVolume")
                .setOnPreferenceClickListener(new AdjustMediaVolumeListener(this) );
        findPreference("offlinePackDownload")
                .setOnPreferenceClickListener(new OfflinePackDownloadListener(this) );

        recognizerLanguagePref = (ListPreference) findPreference("recognizer_language_details");
        recognizerLanguagePref.setOnPreferenceClickListener(new RecognizerLanguageListener(this));

        // Runs before the summaries below, because the list_Calendars summary can only show an
        // entry once the entries exist.
        loadCalendars(this);
        calendarListPref = (ListPreference) findPreference("list_Calendars");
        calendarListPref.setOnPreferenceClickListener(new CalendarListListener(this));

        // Summaries are set once here; after this they are refreshed only by change events while
        // the activity is resumed.
        updateListSummary(getPreferenceScreen().getSharedPreferences(), "reminder");
        updateListSummary(getPreferenceScreen().getSharedPreferences(), "list_UI_language");
        updateListSummary(getPreferenceScreen().getSharedPreferences(), "list_Calendars");

        updateListSummary(getPreferenceScreen().getSharedPreferences(), "selectFontSize");
        updateListSummary(getPreferenceScreen().getSharedPreferences(), "selectFontSizeOfVoiceText");
        // Shows the stored string itself, so an unset value gives an empty summary.
        updateTextSummary(getPreferenceScreen().getSharedPreferences(), "Speech_Recognizer");
    }

    /**
     * 打开语音搜索应用程序查看和配置
     * @return true已安装 false未安装
     */
    public boolean openVoiceSearchSettings(){
        // If every component fails to start, the last catch leaves this false.
        boolean result = true;
        Intent i = new Intent(Intent.ACTION_MAIN);
        // NEW_TASK lets the other app's screen open in its own task.
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        ComponentName[] names = new ComponentName[]{
                new ComponentName("com.google.android.voicesearch",
                        "com.google.android.voicesearch.greco3.languagepack"
                                + ".InstallActivity"),
                new ComponentName("com.google.android.googlequicksearchbox",
                        "com.google.android.voicesearch.greco3.languagepack"
                                + ".InstallActivity"),
                new ComponentName("com.google.android.voicesearch",
                        "com.google.android.voicesearch"
                                + ".VoiceSearchPreferences"),
                new ComponentName("com.google.android.googlequicksearchbox",
                        "com.google.android.voicesearch"
                                + ".VoiceSearchPreferences"),
                new ComponentName("com.google.android.googlequicksearchbox",
                        "com.google.android.apps.gsa.velvet.ui.settings"
                                + ".VoiceSearchPreferences") };
        // Tries the candidates in order and stops at the first one that starts; for example, if
        // the first two throw and the third starts, the result is true and the last two are never
        // tried.
        for (ComponentName name : names) {
            try {
                i.setComponent(name);
                startActivity(i);
                result = true;
            } catch (Exception e) {
                e.printStackTrace();
                result = false;
                continue;
            }
            // Reached only when startActivity did not throw.
            break;
        }
        return result;
    }

    /**
     * 从系统中输入所有可用的日历帐户填充下拉列表
     * @return 无
     */
    void loadCalendars(Context ctxt) {
        boolean isGranted=false;

        // Taken together, the outer and inner tests require both READ_CALENDAR and WRITE_CALENDAR;
        // with only one granted, nothing is loaded and the list keeps what the XML defines.
        if((ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_CALENDAR) == PackageManager.PERMISSION_GRANTED) ||
                (ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_CALENDAR)==PackageManager.PERMISSION_GRANTED)){
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_CALENDAR) == PackageManager.PERMISSION_GRANTED
                    && ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_CALENDAR) == PackageManager.PERMISSION_GRANTED){
                isGranted = true;
            }
        }

        if (isGranted) {

            String[] projection = new String[]{
                    CalendarContract.Calendars._ID,
                    CalendarContract.Calendars.NAME,
                    CalendarContract.Calendars.ACCOUNT_NAME,
                    CalendarContract.Calendars.ACCOUNT_TYPE};

            ContentResolver resolver = getContentResolver();
            // Only visible calendars, in ascending _ID order, so the list order follows the
            // provider IDs.
            Cursor cursor = resolver.query(CalendarContract.Calendars.CONTENT_URI, //日历URI
                                           projection,//要查询的数据库列的集合，若为 null 返回全部
                                           "visible = 1 ", //过滤条件
                                           null,//过滤条件的参数值,顺序与过滤条件中的占位符相同，注意都要转换成字符串形式
                                           CalendarContract.Calendars._ID + " ASC"); //排序规则，按照ID 升序排列


            // The provider can return no cursor, so the user is told there is no calendar account
            // and the list is left unchanged.
            if (cursor == null) {
                String errMsg = getString(R.string.app_name) + ": " + getString(R.string.noCalendarAccount);
                Toast.makeText(this, errMsg, Toast.LENGTH_SHORT).show();
                return;
            }

            ListPreference calendarListPref = (ListPreference) findPreference("list_Calendars");
            // Sized to the row count, but only the first i slots are filled, so unmatched rows
            // leave nulls at the end.
            String[] items = new String[cursor.getCount()];

            int i = 0;
            if (cursor.moveToFirst()) { //若游标可用
                do {
                    // Column 1 is NAME, following the projection order.
                    String name = cursor.getString(1);

                    // Only names containing "@" are kept; rows with a null name are skipped.
                    if (name != null && name.contains("@")) {
                        items[i] = name;
                        i++;
                    }
                }
                while (cursor.moveToNext());

                // With rows "a@x", null and "Holidays", i is 1 and the list becomes ["a@x"]; with
                // no match the entries are left unchanged.
                if (i > 0) {
                    CharSequence[] entryValues = new String[i];
                    for (int j = 0; j < i; j++) {
                        entryValues[j] = items[j];
                    }
                    // The same array serves as entries and values, so the stored value equals the
                    // shown calendar name.
                    calendarListPref.setEntries(entryValues); //assign the calendar list entries to preference
                    calendarListPref.setEntryValues(entryValues);
                }
            } else {
                // An empty cursor gets the same message as a missing one.
                String errMsg = getString(R.string.app_name) + ": " + getString(R.string.noCalendarAccount);
                Toast.makeText(this, errMsg, Toast.LENGTH_SHORT).show();
            }
            // Reached on both the empty and non-empty paths, but not after the null return above.
            cursor.close();
        }
    }

    /**
     * Opens the system sound settings.
     */
    void openSoundSettings() {
        Intent intent = new Intent(Settings.ACTION_SOUND_SETTINGS);

        try {
            // Devices without a handler for this action throw here; the toast replaces a crash.
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(getApplicationContext(),
                    "intent ACTION_SOUND_SETTINGS not found!", Toast.LENGTH_SHORT).show();
        }
    }

    //Broadcast: request a list of supported languages
    void requestLanguageDetails() {
        LanguageDetailsReceiver languageDetailsReceiver = new LanguageDetailsReceiver(this);

        Intent detailsIntent = new Intent(RecognizerIntent.ACTION_GET_LANGUAGE_DETAILS);
        // Sent as an ordered broadcast starting with RESULT_OK, so languageDetailsReceiver gets
        // the final result after all other receivers.
        sendOrderedBroadcast(detailsIntent, null, languageDetailsReceiver,
                        null, Activity.RESULT_OK, null, null);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Paired with the unregister in onPause; changes made while paused raise no events, so
        // summaries are set in onCreate instead.
        getPreferenceScreen().getSharedPreferences()
                .registerOnSharedPreferenceChangeListener(this);
    }

    @Override
    protected void onPause() {
        super.onPause();

        getPreferenceScreen().getSharedPreferences()
                .unregisterOnSharedPreferenceChangeListener(this);
    }

    boolean applySavedLocale() {

        SharedPreferences pref
                = PreferenceManager.getDefaultSharedPreferences(this);

        String language
                = pref.getString("list_UI_language", "");

        // An empty value means no language was chosen, and the device configuration is left as it
        // is.
        if (language.equals("")) {
            return false;
        }

        Locale locale = new Locale(language);

        Resources res = getResources();

        DisplayMetrics dm = res.getDisplayMetrics();

        Configuration conf = res.getConfiguration();

        conf.locale = locale;

        // Changes the activity's resources, so later getString calls and inflation use the new
        // locale.
        res.updateConfiguration(conf, dm);

        return true;
    }

    public void restartWithLanguage() {
        SharedPreferences pref
                = PreferenceManager.getDefaultSharedPreferences(this);

        // Defaults to "en" here, while applySavedLocale treats a missing value as no change.
        String language
                = pref.getString("list_UI_language", "en");

        Locale locale = new Locale(language);

        Resources res = getResources();

        DisplayMetrics dm = res.getDisplayMetrics();

        Configuration conf = res.getConfiguration();

        conf.locale = locale;

        res.updateConfiguration(conf, dm);

        Intent intent = new Intent(this, SettingsActivity.class);

        // The new instance applies the stored language again through applySavedLocale in its
        // onCreate.
        finish();

        startActivity(intent);
    }

    void updateReminderState(SharedPreferences pref) {

        CheckBoxPreference enableFixedTimeRemindPref = (CheckBoxPreference) findPreference("enableFixedTimeRemind");
        FixedTimePickerPreference fixedTimePickerPref = (FixedTimePickerPreference) findPreference("fixedTimePickerPref");

        // When a prompt time is set for each note, both fixed-time reminder preferences are
        // disabled; by default they are enabled.
        if (pref.getBoolean("PromptTimeSetEachNote", false)) {

            enableFixedTimeRemindPref.setEnabled(false);
            fixedTimePickerPref.setEnabled(false);

        } else {
            enableFixedTimeRemindPref.setEnabled(true);
            fixedTimePickerPref.setEnabled(true);
        }
    }


    @Override
    public void onSharedPreferenceChanged(SharedPreferences pref, String key) {
        // Keys not listed here are ignored.
        switch (key) {
            case "Speech_Recognizer":
                updateListSummary(pref, key);
                break;

            case "list_UI_language":
                // A language change restarts the screen instead of updating a summary, since all
                // texts must be reloaded.
                restartWithLanguage();
                break;

            case "recognizer_language_details":
                updateListSummary(pref, key);
                break;

            case "selectFontSize":
            case "selectFontSizeOfVoiceText":
                updateListSummary(pref, key);
                break;

            case "reminder":
                updateListSummary(pref, key);
                break;

            case "list_Calendars":
                updateListSummary(pref, key);
                break;

            case "PromptTimeSetEachNote":
                updateReminderState(pref);
                break;
        } // End switch key
    } // End onSharedPreferenceChanged().

    // Shows the selected entry of a list preference as its summary
    public void updateListSummary(SharedPreferences pref, String key) {

        ListPreference listPref
                = (ListPreference) findPreference(key);

        // getEntry gives the label for the stored value; the key must name a ListPreference or the
        // cast throws.
        listPref.setSummary(listPref.getEntry());
    }

    // Shows the stored text value of a preference as its summary
    public void updateTextSummary(SharedPreferences pref, String key) {

        Preference textPref
                = findPreference(key);

        // Uses an empty string when the key has no stored value.
        textPref.setSummary(pref.getString(key, ""));
    }
}
