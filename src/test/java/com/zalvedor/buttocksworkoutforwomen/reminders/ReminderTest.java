/*
 * Exercises the custom reminders end to end: adding them through the Settings screen's time and
 * weekday dialogs, the Gson list they are saved as under Reminder_customObjectList, the
 * NotificationPublisher alarm each one books, and what a ring posts. A ring is simulated by the
 * alarm's broadcast. The receiver then checks the stored list against the faked local weekday and
 * minute, posts on a match and books the matching reminder's next time. Tests either go through
 * the UI or write the stored list directly with store, and read bookings back with booked or
 * bookedAt.
 */
package com.zalvedor.buttocksworkoutforwomen.reminders;

import static com.zalvedor.buttocksworkoutforwomen.reminders.Clock.alarmsFor;
import static com.zalvedor.buttocksworkoutforwomen.reminders.Clock.app;
import static com.zalvedor.buttocksworkoutforwomen.reminders.Clock.at;
import static com.zalvedor.buttocksworkoutforwomen.reminders.Clock.notifications;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.TimePickerDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.preference.PreferenceManager;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.gson.Gson;
import com.zalvedor.buttocksworkoutforwomen.AppTestSupport;
import com.zalvedor.buttocksworkoutforwomen.R;
import com.zalvedor.buttocksworkoutforwomen.activities.CrossPromoMainActivity;
import com.zalvedor.buttocksworkoutforwomen.activities.Main2Activity;
import com.zalvedor.buttocksworkoutforwomen.alarm.alarm_pojo_classes.Reminder_custom;
import com.zalvedor.buttocksworkoutforwomen.alarm.alarmmanagerdemo.NotificationPublisher;
import com.zalvedor.buttocksworkoutforwomen.receiver.AbsBootReceiver;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/** Reminders added in Settings, their alarm broadcast (NotificationPublisher) and their re-arming after a boot. */
@RunWith(RobolectricTestRunner.class)
public class ReminderTest {
    /**
     * The default locale at class load, put back after tests that switch it.
     */
    private static final Locale LOCALE = Locale.getDefault();
    private static final boolean[] EVERY_DAY = {true, true, true, true, true, true, true};

    @After
    public void restore() {
        Clock.restore();
        Locale.setDefault(LOCALE);
    }

    private static Activity openReminders() {
        // Opens the home activity, switches to the notifications tab and taps reminder_setting,
        // running the looper after each step so the reminder screen is showing.
        Activity home = Robolectric.buildActivity(Main2Activity.class).setup().get();
        ((BottomNavigationView) home.findViewById(R.id.nav_view)).setSelectedItemId(R.id.navigation_notifications);
        AppTestSupport.runFor(500);
        home.findViewById(R.id.reminder_setting).performClick();
        AppTestSupport.runFor(500);
        return home;
    }

    private static void store(Reminder_custom... reminders) {
        // Writes the array in the form the app saves it, replacing any list already stored.
        PreferenceManager.getDefaultSharedPreferences(app()).edit()
                .putString("Reminder_customObjectList", new Gson().toJson(reminders)).commit();
    }

    private static Reminder_custom[] stored() {
        // Reads back the saved list; this yields null when no list has been stored.
        return new Gson().fromJson(PreferenceManager.getDefaultSharedPreferences(app())
                .getString("Reminder_customObjectList", null), Reminder_custom[].class);
    }

    private static boolean[] only(int weekday, boolean on) {
        boolean[] days = new boolean[7];
        for (int i = 0; i < 7; i++) {
            // Index 0 is Sunday. With on true only that weekday's flag is set; with on false every
            // flag but that one is set. For example, only(Calendar.TUESDAY, true) sets index 2
            // alone.
            days[i] = (i == weekday - Calendar.SUNDAY) == on;
        }
        return days;
    }

    /** The alarm's broadcast, as AlarmHelper's PendingIntent sends it. */
    private static void alarmRings() {
        app().sendBroadcast(new Intent("com.zalvedor.buttocksworkoutforwomen.alarmmanagerdemo.NOTIFY_ACTION")
                .setPackage(app().getPackageName()));
        // Idles so the receiver runs and any notification is posted before the caller counts.
        notifications();
    }

    private static long bookedAt() {
        // Exactly one NotificationPublisher alarm, whose trigger time is returned.
        assertEquals(1, alarmsFor(NotificationPublisher.class).size());
        return alarmsFor(NotificationPublisher.class).get(0).triggerAtTime;
    }

    /** Adds a reminder in the open reminders screen, unticking the given weekdays (0 = Sunday). */
    private static void add(Activity home, int hourOfDay, int minute, int... untickedDays) {
        home.findViewById(R.id.reminder_add).performClick();
        // The add button first opens a time picker; confirming it opens the weekday list.
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateTime(hourOfDay, minute);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AlertDialog days = (AlertDialog) ShadowDialog.getLatestDialog();
        // Lets the weekday dialog finish showing before its rows are clicked.
        AppTestSupport.runFor(100);
        for (int day : untickedDays) {
            // Each click toggles one weekday; the days start ticked, so the listed indices end up
            // off.
            days.getListView().performItemClick(null, day, 0);
        }
        days.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppTestSupport.runFor(100);
    }

    private static List<Long> booked() {
        List<Long> times = new ArrayList<>();
        for (ScheduledAlarm alarm : alarmsFor(NotificationPublisher.class)) {
            times.add(alarm.triggerAtTime);
        }
        // Sorted so a test can compare against an ordered list whatever order the alarms were set
        // in.
        Collections.sort(times);
        return times;
    }

    /**
     * Rings both reminder times on each day of a week: each rebooks its own time a day later and
     * the other time stays booked. Gives the weekday numbers and times that posted.
     */
    private static String week() {
        StringBuilder posted = new StringBuilder();
        for (int day = Calendar.SUNDAY; day <= Calendar.SATURDAY; day++) {
            for (int[] time : new int[][]{{7, 45}, {20, 5}}) {
                // Fakes the clock to that weekday and time before each ring, so the receiver sees
                // the exact minute.
                Clock.set(day, time[0], time[1]);
                int before = notifications();
                alarmRings();
                // A rise in the count means this ring posted; it is recorded as the weekday number
                // and an unpadded time, such as "2 7:45".
                if (notifications() > before) {
                    posted.append(day).append(' ').append(time[0]).append(':').append(time[1]).append(", ");
                }
                // Whether or not it posted, both reminders stay booked, one alarm each.
                assertEquals(2, booked().size());
            }
        }
        return posted.toString();
    }

    @Test
    public void twoRemindersAddedInSettingsRingOnTheirOwnDaysThroughAWeekAndAfterABoot() {
        // Thursday at 3:20, earlier than both reminder times.
        Clock.set(Calendar.THURSDAY, 3, 20);
        Activity home = openReminders();
        // Unticking Sunday, Tuesday, Thursday and Saturday leaves Monday, Wednesday and Friday for
        // 7:45.
        add(home, 7, 45, 0, 2, 4, 6);
        // Unticking Monday to Friday leaves Sunday and Saturday for 20:05.
        add(home, 20, 5, 1, 2, 3, 4, 5);

        // The list's second row shows the 20:05 reminder in 12-hour form.
        assertEquals("08:05 PM", ((TextView) ((ViewGroup) home.findViewById(R.id.reminder_list)).getChildAt(1)
                .findViewById(R.id.reminder_time)).getText().toString());
        Reminder_custom[] saved = stored();
        assertEquals("07:45 AM", saved[0].gettime());
        assertArrayEquals(new boolean[]{false, true, false, true, false, true, false}, saved[0].getDays());
        assertEquals("08:05 PM", saved[1].gettime());
        assertArrayEquals(new boolean[]{true, false, false, false, false, false, true}, saved[1].getDays());
        // Both asked for at 3:20 AM ring today (issue 7, item 2).
        assertEquals(List.of(at(7, 45, 0), at(20, 5, 0)), booked());
        ComponentName boot = new ComponentName(app(), AbsBootReceiver.class);
        // Adding reminders has enabled the boot receiver in the package manager.
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                app().getPackageManager().getComponentEnabledSetting(boot));
        // Calendar numbers run from Sunday = 1 to Saturday = 7: 20:05 posts on Sunday and
        // Saturday, 7:45 posts on Monday, Wednesday and Friday, and no other ring posts.
        assertEquals("1 20:5, 2 7:45, 4 7:45, 6 7:45, 7 20:5, ", week());

        // A reboot drops the alarms; the boot broadcast sets both again.
        for (ScheduledAlarm alarm : alarmsFor(NotificationPublisher.class)) {
            app().getSystemService(AlarmManager.class).cancel(alarm.operation);
        }
        // Monday noon: 7:45 has passed today and 20:05 has not.
        Clock.set(Calendar.MONDAY, 12, 0);
        app().sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        notifications();
        // So the boot books 20:05 today and 7:45 tomorrow.
        assertEquals(List.of(at(20, 5, 0), at(7, 45, 1)), booked());
        assertEquals("1 20:5, 2 7:45, 4 7:45, 6 7:45, 7 20:5, ", week());

        // Switched off, 07:45 stops posting and 20:05 keeps ringing.
        home.findViewById(R.id.reminder_onoff).performClick();
        // The switch clicked belongs to the first row, the 7:45 reminder, and its off state is
        // saved.
        assertFalse(stored()[0].getOnoff());
        assertEquals("1 20:5, 7 20:5, ", week());
    }

    @Test
    public void alarmPostsOnAChosenDayAndBooksTheNextDay() {
        // Tuesday at 19:30:05, within the minute of the Tuesday-only 07:30 PM reminder.
        Clock.set(Calendar.TUESDAY, 19, 30);
        store(new Reminder_custom("07:30 PM", only(Calendar.TUESDAY, true)));
        alarmRings();

        Notification posted = shadowOf(app().getSystemService(NotificationManager.class)).getAllNotifications().get(0);
        assertEquals(app().getString(R.string.notititle), posted.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals(app().getString(R.string.notitext), posted.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals(CrossPromoMainActivity.class.getName(),
                shadowOf(posted.contentIntent).getSavedIntent().getComponent().getClassName());
        // The notification's tap intent is immutable.
        assertTrue(shadowOf(posted.contentIntent).isImmutable());
        // The next booking is tomorrow at 19:30:00, not counted from the seconds at which it rang.
        assertEquals(at(19, 30, 1), bookedAt());
    }

    @Test
    public void eachWeekdayFlagPostsOnItsDayOnly() {
        for (int day = Calendar.SUNDAY; day <= Calendar.SATURDAY; day++) {
            Clock.set(day, 9, 0);
            // Notifications pile up over the loop, so each day's check is relative to the count
            // before it.
            int before = notifications();
            store(new Reminder_custom("09:00 AM", only(day, true)));
            alarmRings();
            assertEquals("day " + day, before + 1, notifications());
            store(new Reminder_custom("09:00 AM", only(day, false)));
            alarmRings();
            // With every day but this one ticked, the ring posts nothing more.
            assertEquals("all but day " + day, before + 1, notifications());
        }
    }

    @Test
    public void matchesTheExactMinuteInEnglishWhateverTheLocale() {
        // Korean default locale, while the stored times use English AM and PM.
        Locale.setDefault(Locale.KOREA);
        Clock.set(Calendar.FRIDAY, 0, 5);
        // One minute either side of the clock's 00:05, so neither matches.
        store(new Reminder_custom("12:04 AM", EVERY_DAY), new Reminder_custom("12:06 AM", EVERY_DAY));
        alarmRings();
        assertEquals(0, notifications());
        // A ring with no matching reminder books nothing either.
        assertTrue(alarmsFor(NotificationPublisher.class).isEmpty());

        store(new Reminder_custom("12:05 AM", EVERY_DAY));
        alarmRings();
        assertEquals(1, notifications());
        // 12:05 AM is 00:05, so it posts and books tomorrow at 00:05.
        assertEquals(at(0, 5, 1), bookedAt());
    }

    @Test
    public void switchedOffItNeitherPostsNorBooks() {
        Clock.set(Calendar.MONDAY, 8, 45);
        store(new Reminder_custom("08:45 AM", EVERY_DAY));
        Activity home = openReminders();
        // Turns the only reminder off through the screen's switch.
        home.findViewById(R.id.reminder_onoff).performClick();
        assertFalse(stored()[0].getOnoff());
        alarmRings();
        assertEquals(0, notifications());
        assertTrue(alarmsFor(NotificationPublisher.class).isEmpty());

        home.findViewById(R.id.reminder_onoff).performClick();
        assertTrue(stored()[0].getOnoff());
        // Switching back on books today's 8:45:00 even though the clock already reads 8:45:05, so
        // the current minute counts as not yet passed.
        assertEquals(at(8, 45, 0), bookedAt());
    }
}
