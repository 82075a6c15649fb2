/*
 * Lists the user's reminders and lets the user add one or switch one on or off. onCreateView loads
 * the stored list into reminders, and save writes the whole list back after every change. Adding a
 * reminder runs the time picker, then the day picker, then save, then scheduling through
 * AbsBootReceiver.schedule, then a redraw. showReminders rebuilds every row from reminders, so
 * both the screen and the stored list follow that in-memory list.
 */
package com.zalvedor.buttocksworkoutforwomen.fragments;

import android.app.TimePickerDialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.zalvedor.buttocksworkoutforwomen.R;
import com.zalvedor.buttocksworkoutforwomen.alarm.alarm_pojo_classes.Reminder_custom;
import com.zalvedor.buttocksworkoutforwomen.receiver.AbsBootReceiver;

import java.text.DateFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * Reminders screen. The list is stored with Gson under "Reminder_customObjectList" in the default
 * preferences, where NotificationPublisher reads it; times are "hh:mm a" in Locale.ENGLISH.
 */
public class ExerciseTimeFragment extends Fragment {
    private SharedPreferences preferences;
    /**
     * Kept in memory between onCreateView and the dialogs; every add or toggle changes it, then
     * save stores the whole list.
     */
    private List<Reminder_custom> reminders = new ArrayList<>();
    private LinearLayout reminderList;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_exercise_time, container, false);
        Toolbar toolbar = view.findViewById(R.id.reminder_toolbar);
        // SettingsFragment adds this screen to the back stack, so back reveals the settings again.
        toolbar.setNavigationOnClickListener(view1 -> getActivity().onBackPressed());
        preferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
        String json = preferences.getString("Reminder_customObjectList", null);
        // Cleared before reading because the field outlives a recreated view, which would
        // otherwise show every reminder twice.
        reminders.clear();
        if (json != null) {
            // addAll copies the fixed-size Arrays.asList result into the ArrayList, so later add
            // calls work.
            reminders.addAll(Arrays.asList(new Gson().fromJson(json, Reminder_custom[].class)));
        }
        reminderList = view.findViewById(R.id.reminder_list);
        view.findViewById(R.id.reminder_add).setOnClickListener(view1 -> pickTime());
        showReminders();
        return view;
    }

    private void pickTime() {
        Calendar calendar = Calendar.getInstance();
        // The final false asks for a 12-hour picker, which opens at the current time.
        new TimePickerDialog(getActivity(), (picker, hourOfDay, minute) -> {
            calendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
            calendar.set(Calendar.MINUTE, minute);
            // Only the hour and minute of today's calendar change: 19:05 formats as "07:05 PM",
            // the fixed form that schedule parses by character position.
            pickDays(new SimpleDateFormat("hh:mm a", Locale.ENGLISH).format(calendar.getTime()));
        }, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), false).show();
    }

    private void pickDays(String time) {
        // Every day starts ticked; the dialog's listener writes into this same array, which the OK
        // handler then passes on.
        boolean[] days = {true, true, true, true, true, true, true};
        // getWeekdays has an empty entry at 0 and Sunday at 1, so copying 1 to 8 gives seven names
        // starting with Sunday, matching Reminder_custom's flag order.
        String[] dayNames = Arrays.copyOfRange(new DateFormatSymbols().getWeekdays(), 1, 8);
        new AlertDialog.Builder(getActivity())
                .setTitle(R.string.reminder_days)
                .setMultiChoiceItems(dayNames, days, (dialog, which, isChecked) -> days[which] = isChecked)
                .setNegativeButton(android.R.string.cancel, null)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                    // Cancel adds nothing; OK stores, schedules and redraws, in that order.
                    reminders.add(new Reminder_custom(time, days));
                    save();
                    AbsBootReceiver.schedule(getActivity(), time);
                    showReminders();
                })
                .show();
    }

    private void save() {
        // apply writes in the background; the whole list replaces the stored JSON.
        preferences.edit().putString("Reminder_customObjectList", new Gson().toJson(reminders)).apply();
    }

    private void showReminders() {
        // Rows are rebuilt from scratch on every call.
        reminderList.removeAllViews();
        String[] dayNames = new DateFormatSymbols().getShortWeekdays();
        for (Reminder_custom reminder : reminders) {
            View row = getLayoutInflater().inflate(R.layout.reminder_row, reminderList, false);
            ((TextView) row.findViewById(R.id.reminder_time)).setText(reminder.gettime());
            StringBuilder days = new StringBuilder();
            boolean[] selected = reminder.getDays();
            for (int i = 0; i < selected.length; i++) {
                if (selected[i]) {
                    // getShortWeekdays has the same empty slot 0, hence i + 1: flags true only at
                    // 0 and 6 give "Sun Sat" in English.
                    days.append(dayNames[i + 1]).append(' ');
                }
            }
            ((TextView) row.findViewById(R.id.reminder_days)).setText(days.toString().trim());
            SwitchCompat onoff = row.findViewById(R.id.reminder_onoff);
            onoff.setChecked(reminder.getOnoff());
            // Set after setChecked, so only the user's toggles save and schedule.
            onoff.setOnCheckedChangeListener((button, isChecked) -> {
                // Switching off only saves the state; no alarm is cancelled here.
                reminder.setOnoff(isChecked);
                save();
                if (isChecked) {
                    AbsBootReceiver.schedule(getActivity(), reminder.gettime());
                }
            });
            reminderList.addView(row);
        }
    }
}
