/*
 * Re-arms stored reminders after boot. It also provides schedule, which ExerciseTimeFragment calls
 * when a reminder is added or switched on. schedule parses the fixed "hh:mm a" text by position
 * and passes the hour, minute and AM/PM to AlarmHelper. It picks AlarmHelper's repeating call or
 * its single-alarm call by comparing the reminder's minute of the day with the current one.
 */
package com.zalvedor.buttocksworkoutforwomen.receiver;

import android.app.AlarmManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;

import com.google.gson.Gson;
import com.zalvedor.buttocksworkoutforwomen.alarm.alarm_pojo_classes.Reminder_custom;
import com.zalvedor.buttocksworkoutforwomen.alarm.alarmmanagerdemo.AlarmHelper;

import java.util.Calendar;

/**
 * Enabled by AlarmHelper once a reminder alarm is set. Exact alarms do not survive a reboot, so
 * after boot it re-arms the stored reminders; NotificationPublisher then books each day's next one.
 */
public class AbsBootReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String json = PreferenceManager.getDefaultSharedPreferences(context)
                .getString("Reminder_customObjectList", null);
        // Ignores other actions, and does nothing when no reminder list was ever saved.
        if (!Intent.ACTION_BOOT_COMPLETED.equals(intent.getAction()) || json == null) {
            return;
        }
        // AlarmHelper keeps one alarm per reminder time, so every reminder that is on is armed.
        for (Reminder_custom reminder : new Gson().fromJson(json, Reminder_custom[].class)) {
            if (reminder.getOnoff()) {
                schedule(context, reminder.gettime());
            }
        }
    }

    /**
     * Arms the alarm for an "hh:mm a" reminder time with the 12-hour hour and AM/PM, as
     * NotificationPublisher passes them: today, or tomorrow when that time has already passed.
     */
    public static void schedule(Context context, String time) {
        // Positions 0-1 and 3-4 hold the hour and minute: "07:30 PM" gives 7, 30 and PM.
        int hour = Integer.parseInt(time.substring(0, 2));
        int minute = Integer.parseInt(time.substring(3, 5));
        int amPm = time.endsWith("PM") ? Calendar.PM : Calendar.AM;
        AlarmHelper alarmHelper = new AlarmHelper(context);
        // At 20:00 (1200), a "07:30 PM" reminder (1170) has passed and takes the daily repeating
        // call; a time equal to or later than now takes schedulePendingIntent.
        if (minuteOfDay(time) < minuteNow()) {
            alarmHelper.scheduleRepeatingAlarm(hour, minute, amPm, AlarmManager.INTERVAL_DAY);
        } else {
            alarmHelper.schedulePendingIntent(hour, minute, amPm);
        }
    }

    private static int minuteOfDay(String time) {
        // Maps the 12-hour text to 0-23: "12:15 AM" gives hour 0 and minute 15, "12:15 PM" gives
        // hour 12 and minute 735, and "07:30 PM" gives hour 19 and minute 1170.
        int hour = Integer.parseInt(time.substring(0, 2)) % 12 + (time.endsWith("PM") ? 12 : 0);
        return hour * 60 + Integer.parseInt(time.substring(3, 5));
    }

    private static int minuteNow() {
        Calendar now = Calendar.getInstance();
        return now.get(Calendar.HOUR_OF_DAY) * 60 + now.get(Calendar.MINUTE);
    }
}
