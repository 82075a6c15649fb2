/*
 * Turns a 12-hour clock time into a Calendar for today, builds a broadcast PendingIntent aimed at
 * NotificationPublisher for that minute, and hands it to AlarmManager using the most exact wakeup
 * call the device's API level offers. The two public scheduling methods differ only in whether an
 * interval is added to the trigger time. Every scheduling path ends by enabling the
 * AbsBootReceiver component. isAlarmSet probes the same PendingIntent identity across the minutes
 * of the day. The constructor stores the Context and AlarmManager that every other method relies
 * on.
 */
package com.zalvedor.buttocksworkoutforwomen.alarm.alarmmanagerdemo;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;

import com.zalvedor.buttocksworkoutforwomen.receiver.AbsBootReceiver;

import java.util.Calendar;

/**
 * Schedules exact RTC_WAKEUP alarms that broadcast to NotificationPublisher, one per reminder time.
 * The request code is made from REQUEST_CODE and the time's hour of day and minute, so scheduling
 * a time again replaces only that time's alarm.
 */
public class AlarmHelper {

    /**
     * Used both to build intents and to reach the PackageManager, and kept for the helper's
     * lifetime.
     */
    private Context context;
    private AlarmManager alarmManager;
    /**
     * Multiplied by 10000 in requestCode, so codes run from 12340000 to 12342359 for valid times
     * and stay well inside int range.
     */
    private static final int REQUEST_CODE = 1234;
    private static final String TAG = "AlarmMainActivity";

    /**
     * isAlarmSet rebuilds this same action, class and request code to find the PendingIntent, so
     * they must change together. FLAG_UPDATE_CURRENT reuses an existing matching PendingIntent
     * instead of making a second one. Example: 19:30 gets request code 12341930.
     */
    private PendingIntent getPendingIntent(Calendar time) {
        Intent alarmIntent = new Intent("com.zalvedor.buttocksworkoutforwomen.alarmmanagerdemo.NOTIFY_ACTION");
        alarmIntent.setClass(context, NotificationPublisher.class);
        alarmIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return PendingIntent.getBroadcast(context, requestCode(time.get(Calendar.HOUR_OF_DAY), time.get(Calendar.MINUTE)),
                alarmIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    /**
     * Packs hour and minute into the low four digits, giving each minute of the day its own code
     * as long as hourOfDay is 0-23 and minute is 0-59.
     */
    private static int requestCode(int hourOfDay, int minute) {
        return REQUEST_CODE * 10000 + hourOfDay * 100 + minute;
    }

    private void schedulePendingIntent(long timeInMillis, PendingIntent pendingIntent) {
        Log.d(TAG, "schedulePendingIntent: " + timeInMillis + "/" + pendingIntent);
        // From API 23 setExactAndAllowWhileIdle lets the alarm fire during Doze, API 19-22 uses
        // setExact, and older devices use set, which was already exact there.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Log.d(TAG, "setExactAndAllowWhileIdle");
            alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, timeInMillis, pendingIntent);
        } else if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Log.d(TAG, "setExact");
            alarmManager.setExact(AlarmManager.RTC_WAKEUP, timeInMillis, pendingIntent);
        } else {
            Log.d(TAG, "set");
            alarmManager.set(AlarmManager.RTC_WAKEUP, timeInMillis, pendingIntent);
        }
        // Runs after every schedule, so the boot receiver is active whenever an alarm has been
        // set; DONT_KILL_APP keeps the running process alive while the component state changes.
        setBootReceiverEnabled();
    }

    /**
     * Fires once at timeInMillis + intervalMillis and does not repeat by itself; repetition comes
     * from NotificationPublisher scheduling again. Example: 07:00 today plus INTERVAL_DAY triggers
     * at 07:00 tomorrow.
     */
    private void schedulePendingIntent(long timeInMillis, PendingIntent pendingIntent, long intervalMillis) {
        Log.d(TAG, "schedulePendingIntent: " + timeInMillis + "/" + pendingIntent);
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Log.d(TAG, "setExactAndAllowWhileIdle");
            alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, timeInMillis + intervalMillis, pendingIntent);
        } else if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Log.d(TAG, "setExact");
            alarmManager.setExact(AlarmManager.RTC_WAKEUP, timeInMillis + intervalMillis, pendingIntent);
        } else {
            Log.d(TAG, "set");
            alarmManager.set(AlarmManager.RTC_WAKEUP, timeInMillis + intervalMillis, pendingIntent);
        }
        setBootReceiverEnabled();
    }

    private void setBootReceiverEnabled() {
        Log.d(TAG, "setBootReceiverEnabled: ");
        ComponentName receiver = new ComponentName(context, AbsBootReceiver.class);
        context.getPackageManager().setComponentEnabledSetting(receiver,
                PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                PackageManager.DONT_KILL_APP);

    }


    public AlarmHelper(Context context) {
        this.context = context;
        alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
    }

    /**
     * FLAG_NO_CREATE returns null instead of creating one, so true means a matching PendingIntent
     * already exists for some minute of the day.
     */
    public boolean isAlarmSet() {
        Intent alarmIntent;
        alarmIntent = new Intent("com.zalvedor.buttocksworkoutforwomen.alarmmanagerdemo.NOTIFY_ACTION");
        alarmIntent.setClass(context, NotificationPublisher.class);
        int flag = PendingIntent.FLAG_NO_CREATE | PendingIntent.FLAG_IMMUTABLE;

        // Stops at the first code that matches. Minute of day 605 probes hour 10, minute 5. The
        // FLAG_ACTIVITY_NEW_TASK set in getPendingIntent does not matter here, because intent
        // flags are not part of PendingIntent matching.
        for (int minuteOfDay = 0; minuteOfDay < 24 * 60; minuteOfDay++) {
            if (PendingIntent.getBroadcast(context, requestCode(minuteOfDay / 60, minuteOfDay % 60), alarmIntent, flag) != null) {
                return true;
            }
        }
        return false;
    }

    public void scheduleRepeatingAlarm(int hour, int minute, int amPm,
                                       long intervalMillis) {

        Calendar calendar = Calendar.getInstance();
        // Calendar.HOUR takes 0-11, so hour 12 becomes 0 and, together with AM_PM, 12 PM means
        // noon and 12 AM midnight. The date stays today, so a time already past gives a trigger in
        // the past.
        calendar.set(Calendar.HOUR, hour % 12);
        calendar.set(Calendar.MINUTE, minute);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        calendar.set(Calendar.AM_PM, amPm);
        // The same Calendar supplies both the trigger time and the HOUR_OF_DAY and MINUTE used for
        // the request code.
        schedulePendingIntent(calendar.getTimeInMillis(), getPendingIntent(calendar), intervalMillis);

    }

    public void schedulePendingIntent(int hour, int minute, int amPm) {

        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR, hour % 12);
        calendar.set(Calendar.MINUTE, minute);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        // AlarmManager delivers an alarm with a past trigger time right away, so a time earlier
        // than now fires immediately.
        calendar.set(Calendar.AM_PM, amPm);
        schedulePendingIntent(calendar.getTimeInMillis(), getPendingIntent(calendar));

    }


}
