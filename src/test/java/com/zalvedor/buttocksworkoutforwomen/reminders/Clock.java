/*
 * Fakes the local wall clock for the reminder tests by swapping the default time zone instead of
 * the system time, and offers helpers that read what the app scheduled and posted. set and at
 * share one state, the default TimeZone, so at always answers in the faked local time. restore
 * must run after each test because that default is global to the JVM.
 */
package com.zalvedor.buttocksworkoutforwomen.reminders;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

/**
 * The app reads the wall clock through Calendar.getInstance(); the tests set the default time zone
 * so that the local clock reads a chosen weekday and time, whatever the machine's own clock.
 */
final class Clock {
    /**
     * Captured when the class loads, before any set(), so restore returns to the zone the machine
     * started with.
     */
    private static final TimeZone MACHINE = TimeZone.getDefault();

    private Clock() {
    }

    /** From now on the local clock reads weekday (Calendar.SUNDAY..) hourOfDay:minute:05, in whole-second steps. */
    static void set(int weekday, int hourOfDay, int minute) {
        // Truncated to whole seconds so that the zone offset below is a whole number of seconds.
        long now = System.currentTimeMillis() / 1000 * 1000;
        Calendar wanted = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        wanted.setTimeInMillis(now);
        // Moves to the nearest date with the wanted weekday, from three days back to three ahead:
        // from a Monday, Thursday gives (5 - 2 + 10) % 7 - 3 = +3 and Saturday gives (7 - 2 + 10)
        // % 7 - 3 = -2. Keeping the shift to a few days keeps the millisecond offset inside int
        // range for the cast below.
        wanted.add(Calendar.DATE, (weekday - wanted.get(Calendar.DAY_OF_WEEK) + 10) % 7 - 3);
        wanted.set(Calendar.HOUR_OF_DAY, hourOfDay);
        wanted.set(Calendar.MINUTE, minute);
        wanted.set(Calendar.SECOND, 5);
        wanted.set(Calendar.MILLISECOND, 0);
        // With this raw offset, now plus the offset equals the wanted UTC reading, so local time
        // shows the chosen weekday at hour:minute:05 and then keeps running.
        TimeZone.setDefault(new SimpleTimeZone((int) (wanted.getTimeInMillis() - now), "Test"));
    }

    static void restore() {
        TimeZone.setDefault(MACHINE);
    }

    /** Local hourOfDay:minute:00.000, daysAhead days from today. */
    static long at(int hourOfDay, int minute, int daysAhead) {
        // Uses the default zone, so after set() it counts from the faked date and time.
        Calendar at = Calendar.getInstance();
        at.add(Calendar.DATE, daysAhead);
        at.set(Calendar.HOUR_OF_DAY, hourOfDay);
        at.set(Calendar.MINUTE, minute);
        at.set(Calendar.SECOND, 0);
        at.set(Calendar.MILLISECOND, 0);
        return at.getTimeInMillis();
    }

    static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    /** The scheduled alarms that broadcast to the given receiver. */
    static List<ScheduledAlarm> alarmsFor(Class<?> receiver) {
        List<ScheduledAlarm> found = new ArrayList<>();
        for (ScheduledAlarm alarm : shadowOf(app().getSystemService(AlarmManager.class)).getScheduledAlarms()) {
            // An alarm belongs to a receiver when the intent saved in its PendingIntent names that
            // receiver's class.
            if (receiver.getName().equals(shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName())) {
                found.add(alarm);
            }
        }
        return found;
    }

    static int notifications() {
        // Idles the main looper first, so broadcasts already sent reach their receivers and post
        // before the count.
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(app().getSystemService(NotificationManager.class)).size();
    }
}
