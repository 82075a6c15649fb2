/*
 * Drives the Settings tab of the home activity and checks its effects. The sound switch and the
 * two number pickers write into the timer preference file. The restart row clears per-day progress
 * only after a confirmation. The outside rows start intents, which the Robolectric shadow records
 * instead of launching. Every test marks the first-run reminder panel as already shown, builds a
 * fresh home activity and clicks the third navigation tab.
 */
package com.zalvedor.buttocksworkoutforwomen.home;

import static com.zalvedor.buttocksworkoutforwomen.home.WorkoutHomeTest.shown;
import static com.zalvedor.buttocksworkoutforwomen.home.WorkoutHomeTest.tab;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import com.zalvedor.buttocksworkoutforwomen.R;
import com.zalvedor.buttocksworkoutforwomen.activities.Main2Activity;
import com.zalvedor.buttocksworkoutforwomen.database.DatabaseOperations;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Job 11: the Settings tab's sound, timers, restart and outside actions. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    /**
     * The market link for this package, expected as the data of the rate intent when activity
     * checks are off.
     */
    private static final String STORE = "market://details?id=com.zalvedor.buttocksworkoutforwomen";
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The timer preference file, named by a string resource, where the screen stores sound,
     * resttime and readytimer.
     */
    private SharedPreferences timer;
    private Main2Activity home;

    @Before
    public void laterRun() {
        // commit is synchronous, so the flag is stored before the activity reads it; with it set,
        // the reminder panel does not cover the tabs.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("ShoWNotificationLayout", true).commit();
        timer = app.getSharedPreferences(app.getString(R.string.timer_fref_file_name), 0);
    }

    private void openSettings() {
        home = Robolectric.buildActivity(Main2Activity.class).setup().get();
        // Tab 2 is Settings; shown idles the looper so the fragment transaction runs and its views
        // exist for findViewById.
        tab(home, 2).performClick();
        shown(home);
    }

    private void click(int id) {
        home.findViewById(id).performClick();
    }

    /** The picker's "−" (0), value (1) or "+" (2). */
    private TextView picker(int id, int part) {
        // Each picker is a row of minus, value and plus views, so a child index selects the part.
        return (TextView) ((ViewGroup) home.findViewById(id)).getChildAt(part);
    }

    private Intent started() {
        // getNextStartedActivity hands back one recorded start per call, oldest first, and null
        // when none is left.
        return shadowOf(home).getNextStartedActivity();
    }

    @Test
    public void soundRestTimeAndCountdownAreStored() {
        openSettings();
        SwitchCompat sound = home.findViewById(R.id.sound_switch);
        // Sound starts on, as the defaults test checks. The first click turns it off and stores 0;
        // the second turns it back on, stores 1 and toasts the on text.
        sound.performClick();
        assertEquals(0, timer.getInt("sound", -1));
        sound.performClick();
        assertEquals(1, timer.getInt("sound", -1));
        assertEquals(app.getString(R.string.on), ShadowToast.getTextOfLatestToast());

        // From the default rest time of 25, one plus click stores 26; from the default countdown
        // of 10, one minus click stores 9.
        picker(R.id.restTimeNumberPicker, 2).performClick();
        assertEquals(26, timer.getInt("resttime", -1));
        picker(R.id.countdownNumberPicker, 0).performClick();
        assertEquals(9, timer.getInt("readytimer", -1));

        // Switching to another tab and back must show the stored 26 and 9 again, not the defaults.
        tab(home, 0).performClick();
        tab(home, 2).performClick();
        shown(home);
        assertEquals("26", picker(R.id.restTimeNumberPicker, 1).getText().toString());
        assertEquals("9", picker(R.id.countdownNumberPicker, 1).getText().toString());
    }

    @Test
    public void restartProgressAsksThenResetsAllDays() {
        openSettings();
        DatabaseOperations db = new DatabaseOperations(app);
        // Day 1 is seeded with full progress and a counter of six, and Day 32, the last day the
        // reset loop checks, with partial progress.
        db.insertExcDayData("Day 1", 100f);
        db.insertExcCounter("Day 1", 6);
        db.insertExcDayData("Day 32", 40f);

        click(R.id.restartProgress_setting);
        // No must leave the seeded data untouched.
        ShadowDialog.getLatestDialog().findViewById(R.id.btnNo).performClick();
        assertEquals(100f, db.getExcDayProgress("Day 1"), 0);

        click(R.id.restartProgress_setting);
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.btnYes).performClick();
        assertFalse(confirm.isShowing());
        // Yes must dismiss the dialog and zero both progress and counter for every day from 1 to
        // 32, including days never seeded.
        for (int i = 1; i <= 32; i++) {
            assertEquals(0f, db.getExcDayProgress("Day " + i), 0);
            assertEquals(0, db.getDayExcCounter("Day " + i));
        }
    }

    @Test
    public void feedbackRateSharePrivacyAndTermsOpenTheirPages() {
        openSettings();
        click(R.id.rlFeedback);
        Intent chooser = started();
        // Feedback starts a chooser that wraps a send intent, so the mail intent is read from the
        // chooser's EXTRA_INTENT.
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertEquals("support@mail.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);

        click(R.id.rlRateUs);
        assertEquals(Uri.parse(STORE), started().getData());

        click(R.id.rlShareApp);
        // Share is wrapped in a chooser too; its text must end with the store query for this
        // package.
        Intent share = started().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("details?id=" + app.getPackageName()));

        click(R.id.privacy_setting);
        assertEquals("https://apps.example/p/privacy-policy.html", started().getDataString());
        click(R.id.termncond_setting);
        assertEquals("https://apps.example/p/terms-and-conditions.html", started().getDataString());
    }

    @Test
    public void feedbackGoesToGmailWhenInstalledAndRateToTheWebWithoutAStore() {
        // With checkActivities on, Robolectric refuses starts that no activity resolves. So only
        // the intents given a ResolveInfo below can start.
        shadowOf(app.getPackageManager()).addPackage("com.google.android.gm");
        shadowOf(app).checkActivities(true);
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "Browser";
        String web = "http://play.google.com/store/apps/details?id=com.zalvedor.buttocksworkoutforwomen";
        // The web store link and a text/email send bound to com.google.android.gm both resolve.
        // The market link does not, so rating has to fall back to the web link.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(web)), browser);
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType("text/email")
                .setPackage("com.google.android.gm"), browser);
        openSettings();

        click(R.id.rlFeedback);
        Intent mail = started();
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertEquals("com.google.android.gm", mail.getPackage());

        // The market attempt records no start, so the web link is the only intent started, and
        // nothing follows it.
        click(R.id.rlRateUs);
        assertEquals(web, started().getDataString());
        assertNull(started());
    }

    @Test
    public void openingSettingsKeepsStoredWakeAndSleepTimes() {
        // Opening Settings must leave these stored wake and sleep strings as they are.
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putString("getWakeUpTime", "06:30 AM").putString("getSleepTime", "10:15 PM").commit();
        openSettings();
        SharedPreferences stored = PreferenceManager.getDefaultSharedPreferences(app);
        assertEquals("06:30 AM", stored.getString("getWakeUpTime", null));
        assertEquals("10:15 PM", stored.getString("getSleepTime", null));
    }

    @Test
    public void timersStartAtTheWorkoutDefaultsAndStayInTheirRanges() {
        openSettings();
        assertTrue(((SwitchCompat) home.findViewById(R.id.sound_switch)).isChecked());
        assertEquals("25", picker(R.id.restTimeNumberPicker, 1).getText().toString());
        assertEquals("10", picker(R.id.countdownNumberPicker, 1).getText().toString());

        // Seeds the limits the test expects, rest 3 and countdown 35. Minus on rest and plus on
        // countdown must then change neither the shown text nor the stored value.
        timer.edit().putInt("resttime", 3).putInt("readytimer", 35).commit();
        tab(home, 0).performClick();
        tab(home, 2).performClick();
        shown(home);
        picker(R.id.restTimeNumberPicker, 0).performClick();
        picker(R.id.countdownNumberPicker, 2).performClick();
        assertEquals("3", picker(R.id.restTimeNumberPicker, 1).getText().toString());
        assertEquals("35", picker(R.id.countdownNumberPicker, 1).getText().toString());
        assertEquals(3, timer.getInt("resttime", -1));
        assertEquals(35, timer.getInt("readytimer", -1));
    }
}
