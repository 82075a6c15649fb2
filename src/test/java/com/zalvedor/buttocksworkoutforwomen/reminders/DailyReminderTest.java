/*
 * Checks the daily reminder alarm aimed at NotificationReceiver. CommonMethods.setAlarm books it
 * to repeat every day, firing it posts one of five reminder texts that opens the launch screen,
 * and boot or locale broadcasts book it again. Times come from Clock, which fakes the local time
 * through the default time zone, so the @After restore matters for every later test.
 */
package com.zalvedor.buttocksworkoutforwomen.reminders;

import static com.zalvedor.buttocksworkoutforwomen.reminders.Clock.alarmsFor;
import static com.zalvedor.buttocksworkoutforwomen.reminders.Clock.app;
import static com.zalvedor.buttocksworkoutforwomen.reminders.Clock.at;
import static com.zalvedor.buttocksworkoutforwomen.reminders.Clock.notifications;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.preference.PreferenceManager;

import com.zalvedor.buttocksworkoutforwomen.R;
import com.zalvedor.buttocksworkoutforwomen.activities.CrossPromoMainActivity;
import com.zalvedor.buttocksworkoutforwomen.receiver.NotificationReceiver;
import com.zalvedor.buttocksworkoutforwomen.utils.CommonMethods;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

import java.util.Arrays;
import java.util.Calendar;

/** The daily reminder: NotificationReceiver's alarm, set by CommonMethods.setAlarm and again by DailyBrodcast. */
@RunWith(RobolectricTestRunner.class)
public class DailyReminderTest {

    @After
    public void restore() {
        Clock.restore();
    }

    private static ScheduledAlarm dailyAlarm() {
        // Exactly one such alarm, repeating at a one-day interval; both are preconditions for
        // every check below.
        assertEquals(1, alarmsFor(NotificationReceiver.class).size());
        ScheduledAlarm alarm = alarmsFor(NotificationReceiver.class).get(0);
        assertEquals(AlarmManager.INTERVAL_DAY, alarm.interval);
        return alarm;
    }

    @Test
    public void itsAlarmPostsOneOfTheReminderTexts() {
        new CommonMethods(app()).setAlarm(21, 15, 0, true);
        // Fires the booked alarm through the shadow, which delivers its PendingIntent to
        // NotificationReceiver.
        shadowOf(app().getSystemService(AlarmManager.class)).fireAlarm(dailyAlarm());
        assertEquals(1, notifications());
        Notification posted = shadowOf(app().getSystemService(NotificationManager.class)).getAllNotifications().get(0);
        assertEquals("reminder_notification", posted.getChannelId());
        assertTrue(Arrays.asList(app().getString(R.string.textfornoti1), app().getString(R.string.textfornoti2),
                app().getString(R.string.textfornoti3), app().getString(R.string.textfornoti4),
                app().getString(R.string.textfornoti5))
                .contains(posted.extras.getCharSequence(Notification.EXTRA_TEXT).toString()));
        assertEquals(CrossPromoMainActivity.class.getName(),
                shadowOf(posted.contentIntent).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void aTimeAlreadyPassedTodayIsFirstDueTomorrow() {
        // On a Wednesday at 22:00:05, 21:15 has already passed, so the first trigger is Thursday
        // at 21:15.
        Clock.set(Calendar.WEDNESDAY, 22, 0);
        new CommonMethods(app()).setAlarm(21, 15, 0, true);
        // Compared in whole seconds, so milliseconds left in the booked time do not matter.
        assertEquals(at(21, 15, 1) / 1000, dailyAlarm().triggerAtTime / 1000);
    }

    private static void rescheduledAt(String action, int hourOfDay, int minute) {
        // Starts from no alarm, so the one found after the broadcast can only come from that
        // broadcast.
        assertTrue(alarmsFor(NotificationReceiver.class).isEmpty());
        app().sendBroadcast(new Intent(action));
        // Called only to idle the main looper so the broadcast is delivered.
        notifications();
        ScheduledAlarm alarm = dailyAlarm();
        assertEquals(action, at(hourOfDay, minute, 0) / 1000, alarm.triggerAtTime / 1000);
        // Cancels the alarm so the next call starts from none again.
        app().getSystemService(AlarmManager.class).cancel(alarm.operation);
    }

    @Test
    public void aBootOrLocaleChangeReschedulesItAtTheStoredTimeOrSeven() {
        Clock.set(Calendar.SUNDAY, 3, 20);
        // On Sunday at 3:20 with no stored time, the alarm goes to 7:00 the same day, since 7:00
        // is still ahead.
        rescheduledAt(Intent.ACTION_BOOT_COMPLETED, 7, 0);
        PreferenceManager.getDefaultSharedPreferences(app()).edit()
                .putInt("notification_hour", 21).putInt("notification_minute", 15).commit();
        // Once notification_hour and notification_minute are stored, both broadcasts use them:
        // 21:15 today.
        rescheduledAt(Intent.ACTION_BOOT_COMPLETED, 21, 15);
        rescheduledAt(Intent.ACTION_LOCALE_CHANGED, 21, 15);
    }
}
