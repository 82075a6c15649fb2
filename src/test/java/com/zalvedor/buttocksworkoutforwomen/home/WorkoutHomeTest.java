/*
 * Covers the home activity. It checks the launch screen's Start button leading to it, its three
 * navigation tabs, the first-run reminder panel, the back-button sequence and the tips badge. tab
 * and shown are package-level helpers that the Settings and Tips tests also use. tab reaches the
 * item views through the navigation view's first child; shown idles the looper before reading the
 * container's fragment. Alarms are read through the AlarmManager shadow.
 */
package com.zalvedor.buttocksworkoutforwomen.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TimePicker;

import androidx.fragment.app.Fragment;

import com.google.android.gms.ads.MobileAds;
import com.zalvedor.buttocksworkoutforwomen.AppTestSupport;
import com.zalvedor.buttocksworkoutforwomen.R;
import com.zalvedor.buttocksworkoutforwomen.activities.CrossPromoMainActivity;
import com.zalvedor.buttocksworkoutforwomen.activities.Main2Activity;
import com.zalvedor.buttocksworkoutforwomen.fragments.AdvancedTip;
import com.zalvedor.buttocksworkoutforwomen.fragments.FitnessFragment;
import com.zalvedor.buttocksworkoutforwomen.fragments.SettingsFragment;
import com.zalvedor.buttocksworkoutforwomen.receiver.NotificationReceiver;
import com.zalvedor.buttocksworkoutforwomen.utils.AppUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.util.Calendar;

/** Job 4: Start opens the workout home, its tabs, and the first-run reminder panel. */
@RunWith(RobolectricTestRunner.class)
public class WorkoutHomeTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The date the test started on; a booked alarm may fall on it or on the next day.
     */
    private LocalDate day;

    @Before
    public void freshProcess() {
        // The static tip flags would otherwise carry an unlock over from an earlier test.
        AppUtils.ifTipWatched = false;
        AppUtils.ifTipUnlocked = false;
        day = LocalDate.now();
    }

    @After
    public void noFill() {
        MobileAds.setFillForTests(false);
    }

    /** A daily alarm at hour:minute:00 on the test's day or, once that time has passed, the next. */
    private void assertDailyAt(ScheduledAlarm alarm, int hour, int minute) {
        // Calendar and LocalDate.now both use the default time zone, so the day count compares
        // local dates.
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(alarm.getTriggerAtMs());
        assertEquals(hour, at.get(Calendar.HOUR_OF_DAY));
        assertEquals(minute, at.get(Calendar.MINUTE));
        assertEquals(0, at.get(Calendar.SECOND));
        // Calendar months count from 0 and LocalDate months from 1, hence the plus one. A 07:30
        // reminder booked at 09:00 lands tomorrow, giving 1; booked at 06:00 it lands today,
        // giving 0.
        long days = ChronoUnit.DAYS.between(day, LocalDate.of(at.get(Calendar.YEAR), at.get(Calendar.MONTH) + 1, at.get(Calendar.DAY_OF_MONTH)));
        assertTrue(days == 0 || days == 1);
        // A repeat interval of INTERVAL_DAY with RTC_WAKEUP makes it a daily wall-clock alarm that
        // wakes the device.
        assertEquals(AlarmManager.INTERVAL_DAY, alarm.getIntervalMs());
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.getType());
    }

    static View tab(Main2Activity home, int index) {
        // Index 0 is the workout tab, 1 tips and 2 settings, as the switching test below confirms.
        return ((ViewGroup) ((ViewGroup) home.findViewById(R.id.nav_view)).getChildAt(0)).getChildAt(index);
    }

    static Fragment shown(Main2Activity home) {
        // Idling runs pending fragment transactions; without it the container would still hold the
        // previous fragment.
        shadowOf(Looper.getMainLooper()).idle();
        return home.getSupportFragmentManager().findFragmentById(R.id.containerFrame);
    }

    @Test
    public void startOpensHomeWhoseTabsSwitchScreens() throws Exception {
        AppTestSupport.startPromoServer();
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putBoolean("termsncondonce", false).putBoolean("languageOnce", false).commit();
        // a later start: the promotion list is cached, so no fetch answers on a background thread
        app.getSharedPreferences("user", 0).edit().putInt("server_version_photo", 1).commit();
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        CrossPromoMainActivity launch = Robolectric.buildActivity(CrossPromoMainActivity.class, launcher).setup().get();
        // A second of looper time lets the launch screen's delayed work finish before Start is
        // pressed.
        AppTestSupport.runFor(1000);
        launch.findViewById(R.id.btnStart).performClick();
        // The click is only recorded, so the home activity is built by hand from the intent it
        // produced.
        Intent started = shadowOf(launch).getNextStartedActivity();
        assertEquals(Main2Activity.class.getName(), started.getComponent().getClassName());

        Main2Activity home = Robolectric.buildActivity(Main2Activity.class, started).setup().get();
        assertTrue(shown(home) instanceof FitnessFragment);
        tab(home, 1).performClick();
        assertTrue(shown(home) instanceof AdvancedTip);
        tab(home, 2).performClick();
        assertTrue(shown(home) instanceof SettingsFragment);
        tab(home, 0).performClick();
        assertTrue(shown(home) instanceof FitnessFragment);
    }

    @Test
    public void firstRunReminderPanelSetsDailyAlarm() {
        Main2Activity home = Robolectric.buildActivity(Main2Activity.class).setup().get();
        View panel = home.findViewById(R.id.notification_layout);
        assertEquals(View.VISIBLE, panel.getVisibility());
        TimePicker picker = home.findViewById(R.id.datePicker1);
        // 7:30 in the picker's 24-hour fields; Set must hide the panel, store hour and minute, and
        // book the alarm at once.
        picker.setHour(7);
        picker.setMinute(30);
        home.findViewById(R.id.set).performClick();

        assertEquals(View.GONE, panel.getVisibility());
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
        assertEquals(7, prefs.getInt("notification_hour", -1));
        assertEquals(30, prefs.getInt("notification_minute", -1));
        ScheduledAlarm alarm = shadowOf(home.getSystemService(AlarmManager.class)).getNextScheduledAlarm();
        assertDailyAt(alarm, 7, 30);
        // The alarm's PendingIntent must carry an intent aimed at NotificationReceiver.
        assertEquals(NotificationReceiver.class.getName(),
                shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void closedPanelStillBooksTheReminderWhenLeavingAndShowsOnlyOnce() {
        ActivityController<Main2Activity> controller = Robolectric.buildActivity(Main2Activity.class).setup();
        Main2Activity home = controller.get();
        TimePicker picker = home.findViewById(R.id.datePicker1);
        // The picker's initial time is read first, so the alarm booked on leaving can be checked
        // against it.
        int hour = picker.getHour(), minute = picker.getMinute();
        home.findViewById(R.id.close_notification).performClick();
        assertEquals(View.GONE, home.findViewById(R.id.notification_layout).getVisibility());
        AlarmManager alarms = home.getSystemService(AlarmManager.class);
        // Closing books nothing at once; the alarm appears only after pause and stop.
        assertNull(shadowOf(alarms).getNextScheduledAlarm());
        controller.pause().stop();
        assertDailyAt(shadowOf(alarms).getNextScheduledAlarm(), hour, minute);

        // A second activity sees the same stored preferences, so the panel stays hidden: it shows
        // only on the first run.
        Main2Activity again = Robolectric.buildActivity(Main2Activity.class).setup().get();
        assertEquals(View.GONE, again.findViewById(R.id.notification_layout).getVisibility());
    }

    @Test
    public void backHidesThePanelThenReturnsToWorkoutThenLeaves() {
        Main2Activity home = Robolectric.buildActivity(Main2Activity.class).setup().get();
        AppTestSupport.runFor(100);
        // The first back only hides the panel. Back from Settings returns to the workout tab
        // without finishing, and a further back from the workout tab finishes.
        home.onBackPressed();
        assertEquals(View.GONE, home.findViewById(R.id.notification_layout).getVisibility());
        tab(home, 2).performClick();
        shown(home);
        home.onBackPressed();
        assertTrue(shown(home) instanceof FitnessFragment);
        assertFalse(home.isFinishing());
        home.onBackPressed();
        assertTrue(home.isFinishing());
    }

    @Test
    public void backFromWorkoutShowsTheLoadedAdThenLeaves() {
        // With fill on, back from the workout tab shows the loading dialog and waits. After 1100
        // ms of looper time the dialog is gone and the activity finishes.
        MobileAds.setFillForTests(true);
        Main2Activity home = Robolectric.buildActivity(Main2Activity.class).setup().get();
        home.findViewById(R.id.close_notification).performClick();
        AppTestSupport.runFor(100);
        home.onBackPressed();
        assertTrue(home.loadingAdDialog.isShowing());
        assertFalse(home.isFinishing());
        AppTestSupport.runFor(1100);
        assertFalse(home.loadingAdDialog.isShowing());
        assertTrue(home.isFinishing());
    }

    @Test
    public void tipsBadgeShowsUntilTheTipsAreOpened() {
        Main2Activity home = Robolectric.buildActivity(Main2Activity.class).setup().get();
        home.findViewById(R.id.close_notification).performClick();
        // The badge is one extra child view on the tips tab. Opening the tips removes it, and a
        // new activity starts without it.
        int plain = ((ViewGroup) tab(home, 0)).getChildCount();
        assertEquals(plain + 1, ((ViewGroup) tab(home, 1)).getChildCount());
        tab(home, 1).performClick();
        shown(home);
        assertEquals(plain, ((ViewGroup) tab(home, 1)).getChildCount());
        Main2Activity again = Robolectric.buildActivity(Main2Activity.class).setup().get();
        assertEquals(plain, ((ViewGroup) tab(again, 1)).getChildCount());
    }
}
