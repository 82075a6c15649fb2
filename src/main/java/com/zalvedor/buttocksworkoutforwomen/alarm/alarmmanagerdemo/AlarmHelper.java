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
 * Schedules one exact RTC_WAKEUP alarm that broadcasts to NotificationPublisher. Every call uses
 * the same action, component and REQUEST_CODE, so scheduling again replaces the earlier alarm
 * rather than adding another.
 */
public class AlarmHelper {

    private Context context;
    private AlarmManager alarmManager;
    private static final int REQUEST_CODE = 1234;
    private static final String TAG = "AlarmMainActivity";

    /**
     * isAlarmSet rebuilds this same action, class and REQUEST_CODE to find the PendingIntent, so
     * they must change together. FLAG_UPDATE_CURRENT reuses an existing matching PendingIntent
     * instead of making a second one.
     */
    private PendingIntent getPendingIntent() {
        Intent alarmIntent = new Intent("com.zalvedor.buttocksworkoutforwomen.alarmmanagerdemo.NOTIFY_ACTION");
        alarmIntent.setClass(context, NotificationPublisher.class);
        alarmIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return PendingIntent.getBroadcast(
                context, REQUEST_CODE, alarmIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    private void schedulePendingIntent(long timeInMillis, PendingIntent pendingIntent) {
        Log.d(TAG, "schedulePendingIntent: " + timeInMillis + "/" + pendingIntent);
        // On M and later the alarm also fires during Doze. From KitKat, plain set() is inexact, so
        // setExact is used there.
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
        // Runs after every schedule, so the boot receiver is enabled once any alarm has been set.
        // DONT_KILL_APP keeps the running process alive through the state change.
        setBootReceiverEnabled();
    }

    /**
     * Fires once at timeInMillis + intervalMillis and does not repeat by itself. Each firing is
     * followed by a new schedule. Example: 07:00 today plus INTERVAL_DAY fires at 07:00 tomorrow.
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
     * already exists.
     */
    public boolean isAlarmSet() {
        Intent alarmIntent;
        alarmIntent = new Intent("com.zalvedor.buttocksworkoutforwomen.alarmmanagerdemo.NOTIFY_ACTION");
        alarmIntent.setClass(context, NotificationPublisher.class);
        int flag = PendingIntent.FLAG_NO_CREATE | PendingIntent.FLAG_IMMUTABLE;

        return PendingIntent.getBroadcast(context, REQUEST_CODE, alarmIntent, flag) != null;
    }

    public void scheduleRepeatingAlarm(int hour, int minute, int amPm,
                                       long intervalMillis) {

        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR, hour % 12);
        calendar.set(Calendar.MINUTE, minute);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        calendar.set(Calendar.AM_PM, amPm);
        schedulePendingIntent(calendar.getTimeInMillis(), getPendingIntent(), intervalMillis);

    }

    /**
     * The date stays today. If the time has already passed, the trigger time is in the past and
     * AlarmManager delivers it right away.
     */
    public void schedulePendingIntent(int hour, int minute, int amPm) {

        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR, hour % 12);
        calendar.set(Calendar.MINUTE, minute);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        calendar.set(Calendar.AM_PM, amPm);
        schedulePendingIntent(calendar.getTimeInMillis(), getPendingIntent());

    }


}
