/*
 * Reschedules the daily reminder alarm after the device boots or the locale changes, using the
 * hour and minute stored in default shared preferences.
 */
package com.zalvedor.buttocksworkoutforwomen.receiver;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.util.Calendar;
import java.util.Objects;

public class DailyBrodcast extends BroadcastReceiver {

    private Context context;

    @Override
    public void onReceive(Context context, Intent intent) {
        this.context = context;
        // Only these three system broadcasts reschedule the alarm; any other action is ignored.
        if (Objects.equals(intent.getAction(), "android.intent.action.BOOT_COMPLETED") ||
                Objects.equals(intent.getAction(), "android.intent.action.QUICKBOOT_POWERON") ||
                intent.getAction().equals("android.intent.action.LOCALE_CHANGED")) {
            setAlarm();
        }
    }

    public void setAlarm() {
        // The time the user chose (or the last completion set), 07:00 when none is stored.
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, prefs.getInt("notification_hour", 7));
        calendar.set(Calendar.MINUTE, prefs.getInt("notification_minute", 00));
        calendar.set(Calendar.SECOND, 0);
        // Example: with a stored time of 07:00 and the clock at 09:15, today's 07:00 has passed,
        // so the first trigger moves to 07:00 tomorrow; at 06:30 it would stay today.
        if (calendar.before(Calendar.getInstance())) {
            calendar.add(Calendar.DATE, 1);
        }

        Intent intent = new Intent(context, NotificationReceiver.class);
        // Request code 100 with this intent matches any alarm set earlier with the same
        // PendingIntent, so calling this again replaces that alarm instead of adding a second one.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 100, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // Repeats once a day from the computed start time, today or, once passed, tomorrow.
        alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), AlarmManager.INTERVAL_DAY, pendingIntent);
    }
}
