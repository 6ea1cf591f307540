/*
 * The picker is built fresh each time the dialog opens, from the stored value, and only a positive
 * close writes the new time back and refreshes the summary.
 */
package com.ralvalia.note;

import android.content.Context;
import android.preference.DialogPreference;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TimePicker;

import java.util.Locale;

/**
 * Picks a fixed reminder time, stored under its key as "HH:mm" and shown as its summary.
 */
public class FixedTimePickerPreference extends DialogPreference {
    TimePicker picker;

    public FixedTimePickerPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onSetInitialValue(boolean restorePersistedValue, Object defaultValue) {
        // Shows whatever is stored, or null when nothing is, and ignores defaultValue.
        setSummary(getPersistedString(null));
    }

    @Override
    protected View onCreateDialogView() {
        picker = new TimePicker(getContext());
        // Falls back to midnight when nothing is stored; "06:15" splits into 6 and 15.
        String[] time = getPersistedString("00:00").split(":");
        picker.setHour(Integer.parseInt(time[0]));
        picker.setMinute(Integer.parseInt(time[1]));
        return picker;
    }

    @Override
    protected void onDialogClosed(boolean positiveResult) {
        if (positiveResult) {
            // Locale.US keeps the digits ASCII on any device locale; %02d pads, so 7 and 30 give
            // "07:30".
            String time = String.format(Locale.US, "%02d:%02d", picker.getHour(), picker.getMinute());
            persistString(time);
            setSummary(time);
        }
    }
}
