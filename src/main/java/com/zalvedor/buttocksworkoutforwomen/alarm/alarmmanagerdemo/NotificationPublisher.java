/*
 * Receives the alarm broadcast, loads the reminder list stored as JSON in default
 * SharedPreferences, and looks for enabled reminders whose time string equals the current time
 * formatted as "hh:mm a". For each match it posts a notification that opens the launcher activity
 * if today is one of the reminder's chosen weekdays, and in either case schedules the same clock
 * time again one day later through AlarmHelper. Notification and PendingIntent ids come from a
 * counter kept in SharedPreferences, which onReceive loads before any notification is built. On
 * API 26 and above a high-importance channel is created before each notification.
 */
package com.zalvedor.buttocksworkoutforwomen.alarm.alarmmanagerdemo;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.preference.PreferenceManager;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.google.gson.Gson;
import com.zalvedor.buttocksworkoutforwomen.R;
import com.zalvedor.buttocksworkoutforwomen.activities.CrossPromoMainActivity;
import com.zalvedor.buttocksworkoutforwomen.alarm.alarm_pojo_classes.Reminder_custom;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class NotificationPublisher extends BroadcastReceiver {
    private static final String PREFERENCE_LAST_NOTIF_ID = "PREFERENCE_LAST_NOTIF_ID";
    /**
     * Null when no reminder list is saved, and then the matching loop is skipped.
     */
    private List<Reminder_custom> reminders;
    private SharedPreferences sharedPreferences;

    /**
     * Reads, increments and saves a counter; sharedPreferences must already be set by onReceive.
     * With no stored value the first call returns 1, and a next value of Integer.MAX_VALUE wraps
     * to 0.
     */
    private int getNextNotifId() {
        int lastId = sharedPreferences.getInt(PREFERENCE_LAST_NOTIF_ID, 0);
        int nextId = lastId + 1;
        if (nextId == Integer.MAX_VALUE) {
            nextId = 0;
        }
        sharedPreferences.edit().putInt(PREFERENCE_LAST_NOTIF_ID, nextId).apply();
        return nextId;
    }

    private void startNotification(Context context) {
        if (android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            Intent notificationIntent;
            PendingIntent contentIntent;
            notificationIntent = new Intent(context, CrossPromoMainActivity.class);
            notificationIntent.setAction(Intent.ACTION_MAIN);
            notificationIntent.addCategory(Intent.CATEGORY_LAUNCHER);
            notificationIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // Each branch draws two ids, one as the content PendingIntent request code and the
            // next for notify, for example 5 and 6. A fresh request code keeps each notification's
            // content intent separate.
            contentIntent = PendingIntent.getActivity(context, getNextNotifId(), notificationIntent, PendingIntent.FLAG_IMMUTABLE);

            Notification notification = new Notification.Builder(context)
                    .setContentIntent(contentIntent).setSmallIcon(R.drawable.noti_icon)
                    .setAutoCancel(true).setContentTitle(context.getString(R.string.notititle))
                    .setContentText(context.getString(R.string.notitext))
                    .setDefaults(Notification.DEFAULT_SOUND).build();


            notificationManager.notify(getNextNotifId(), notification);

        } else {
            Intent notificationIntent;
            notificationIntent = new Intent(context, CrossPromoMainActivity.class);
            notificationIntent.setAction(Intent.ACTION_MAIN);
            notificationIntent.addCategory(Intent.CATEGORY_LAUNCHER);
            notificationIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            int importance = NotificationManager.IMPORTANCE_HIGH;

            String channelId = "my_channel_id_01";
            NotificationManager notificationManager =
                    (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

            // Runs on every notification. When the channel id already exists, the system keeps its
            // original importance, light and vibration settings and updates only the name and
            // description.
            NotificationChannel mChannel = new NotificationChannel(
                    channelId, "My Notifications", importance);

            // Configure the notification channel.
            mChannel.setDescription("Channel description");
            mChannel.enableLights(true);
            mChannel.setLightColor(Color.RED);
            mChannel.setVibrationPattern(new long[]{0, 1000, 500, 1000});
            mChannel.enableVibration(true);

            notificationManager.createNotificationChannel(mChannel);

            NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context, channelId);
            // setDefaults is called twice, and the later DEFAULT_SOUND call replaces DEFAULT_ALL,
            // so only the default sound is applied.
            mBuilder.setAutoCancel(true).setContentIntent(PendingIntent.getActivity(context, getNextNotifId(), notificationIntent, PendingIntent.FLAG_IMMUTABLE))
                    .setDefaults(Notification.DEFAULT_ALL).setWhen(System.currentTimeMillis()).setSmallIcon(R.drawable.noti_icon)
                    .setContentTitle(context.getString(R.string.notititle)).setContentText(context.getString(R.string.notitext))
                    .setDefaults(Notification.DEFAULT_SOUND);
            notificationManager.notify(getNextNotifId(), mBuilder.build());
        }

    }

    //for reschedule the for next day the alarm
    public void rescheduleDailyAlarm(AlarmHelper alarmHelper, Calendar calendar) {
        int hour;
        int minute;
        int amPm;
        // Splits the time into a 12-hour hour, minute and AM/PM by formatting. Example: 19:05
        // formats as "07:05 PM", giving hour 7, minute 5 and PM. "hh" yields 12 for noon and
        // midnight, which AlarmHelper reduces with hour % 12.
        if (startTimeFormat().format(calendar.getTime()).endsWith("AM")) {
            amPm = Calendar.AM;
            hour = Integer.parseInt(getHourFormat().format(calendar.getTime()));
            minute = Integer.parseInt(getMinuteFormat().format(calendar.getTime()));
        } else {
            amPm = Calendar.PM;
            hour = Integer.parseInt(getHourFormat().format(calendar.getTime()));
            minute = Integer.parseInt(getMinuteFormat().format(calendar.getTime()));
        }
        // INTERVAL_DAY is added to today's time at this minute, so the next alarm falls on the
        // same minute tomorrow.
        alarmHelper.scheduleRepeatingAlarm(hour, minute, amPm, AlarmManager.INTERVAL_DAY);
    }

    /**
     * Makes a new formatter on each call. Locale.ENGLISH fixes the AM/PM markers regardless of
     * device language, which the endsWith("AM") check and the comparison with stored reminder
     * times depend on.
     */
    public SimpleDateFormat startTimeFormat() {
        return new SimpleDateFormat("hh:mm a", Locale.ENGLISH);
    }

    public SimpleDateFormat getHourFormat() {
        return new SimpleDateFormat("hh", Locale.ENGLISH);
    }

    public SimpleDateFormat getMinuteFormat() {
        return new SimpleDateFormat("mm", Locale.ENGLISH);
    }


    @Override
    public void onReceive(Context context, Intent intent) {
        Log.d("NotificationPublisher", "onReceive ==========" + intent.getAction());
        // Must be set before startNotification runs, because getNextNotifId reads this field.
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        Gson gson = new Gson();
        String json = sharedPreferences.getString("Reminder_customObjectList", null);
        if (json != null) {
            // Arrays.asList returns a fixed-size list, so it is copied into an ArrayList to make
            // it resizable.
            reminders = Arrays.asList(gson.fromJson(json, Reminder_custom[].class));
            reminders = new ArrayList<>(reminders);
        }

        // The moment of delivery drives both the match and the next schedule. If the broadcast
        // arrives in a later minute than planned, no reminder matches and nothing is rescheduled.
        Calendar calendar = Calendar.getInstance();
        int dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);

        if (reminders != null) {
            for (int i = 0; i < reminders.size(); i++) {
                // Compares minute-precision text such as "07:30 AM", so seconds do not matter.
                if (reminders.get(i).gettime().equals(startTimeFormat().format(calendar.getTime()))) {

                    boolean isAlarm = reminders.get(i).getOnoff();
                    if (isAlarm) {
                        // A single selected day equal to today is enough. Calendar numbers SUNDAY
                        // as 1 through SATURDAY as 7.
                        boolean isAlarmDay = (reminders.get(i).getSun() && dayOfWeek == Calendar.SUNDAY)
                                || (reminders.get(i).getMon() && dayOfWeek == Calendar.MONDAY)
                                || (reminders.get(i).getTue() && dayOfWeek == Calendar.TUESDAY)
                                || (reminders.get(i).getWen() && dayOfWeek == Calendar.WEDNESDAY)
                                || (reminders.get(i).getThr() && dayOfWeek == Calendar.THURSDAY)
                                || (reminders.get(i).getFri() && dayOfWeek == Calendar.FRIDAY)
                                || (reminders.get(i).getSat() && dayOfWeek == Calendar.SATURDAY);


                        if (isAlarmDay) {
                            startNotification(context);
                        }
                        // Runs for every enabled matching reminder, even on unselected days, so
                        // the daily chain keeps going. Two reminders at the same time share one
                        // request code, so the second schedule replaces the first.
                        rescheduleDailyAlarm(new AlarmHelper(context), calendar);
                    }
                }
            }
        }
    }


}
