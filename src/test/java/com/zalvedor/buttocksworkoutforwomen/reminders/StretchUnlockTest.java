/*
 * Robolectric tests for the two stretch cards on the workout home screen (Main2Activity) and their
 * unlock dialog. MobileAds.setFillForTests switches whether the rewarded ad fills. Each test taps
 * a card, answers the dialog and checks which DayActivity intent, if any, was started, reading the
 * opened day's toolbar title. The after hook clears the fill switch and AppUtils.videoOfTheDay,
 * static fields that otherwise outlive a test and would leave later tests already unlocked.
 */
package com.zalvedor.buttocksworkoutforwomen.reminders;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.ads.MobileAds;
import com.zalvedor.buttocksworkoutforwomen.AppTestSupport;
import com.zalvedor.buttocksworkoutforwomen.R;
import com.zalvedor.buttocksworkoutforwomen.activities.DayActivity;
import com.zalvedor.buttocksworkoutforwomen.activities.Main2Activity;
import com.zalvedor.buttocksworkoutforwomen.fragments.FitnessFragment;
import com.zalvedor.buttocksworkoutforwomen.utils.AppUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The morning and evening stretch cards of the workout home, locked behind a rewarded ad. */
@RunWith(RobolectricTestRunner.class)
public class StretchUnlockTest {

    @After
    public void noFill() {
        // Runs after every test, so a test that sets fill to true or earns the reward leaves
        // nothing behind for the next one.
        MobileAds.setFillForTests(false);
        AppUtils.videoOfTheDay = false;
    }

    private Activity home() {
        // The home screen is built and set up before AppTestSupport.runFor advances the clock by
        // 1000 ms, so work it schedules on creation has run before any card is tapped.
        Activity home = Robolectric.buildActivity(Main2Activity.class).setup().get();
        AppTestSupport.runFor(1000);
        return home;
    }

    /** Taps a card and answers its unlock dialog. */
    private void tapAndAnswer(Activity home, int card, int answer) {
        home.findViewById(card).performClick();
        Dialog unlock = ShadowDialog.getLatestDialog();
        assertTrue(unlock.isShowing());
        // peek leaves the queue untouched, so this check proves the card alone started nothing
        // without consuming an intent that openedDayTitle reads later.
        assertNull(shadowOf(home).peekNextStartedActivity());
        unlock.findViewById(answer).performClick();
        AppTestSupport.runFor(1000);
    }

    private String openedDayTitle(Activity home) {
        // getNextStartedActivity removes the intent it returns, so two calls in a row see two
        // separate starts, and a second call returns null if only one start happened.
        Intent day = shadowOf(home).getNextStartedActivity();
        assertEquals(DayActivity.class.getName(), day.getComponent().getClassName());
        // The day screen is built from the captured intent, so the title read here comes from the
        // extras the home screen actually sent.
        Activity opened = Robolectric.buildActivity(DayActivity.class, day).setup().get();
        return ((TextView) opened.findViewById(R.id.mtoolbar_title)).getText().toString();
    }

    @Test
    public void lockedWithoutAnAd() {
        Activity home = home();
        assertEquals(View.VISIBLE, home.findViewById(R.id.ad_btn_cv2).getVisibility());
        assertEquals(View.VISIBLE, home.findViewById(R.id.ad_btn_cv3).getVisibility());

        // Answering No must start nothing; a null here also shows no earlier start is left queued.
        tapAndAnswer(home, R.id.cv2, R.id.btnNo);
        assertNull(shadowOf(home).getNextStartedActivity());

        // No fill: the app says so and lets the day open unrewarded; the lock stays for later taps.
        tapAndAnswer(home, R.id.cv2, R.id.btnYes);
        assertEquals(home.getString(R.string.videoadsunavailabletoast), ShadowToast.getTextOfLatestToast());
        assertEquals("Morning Stretch", openedDayTitle(home));
        // No reward was earned, so the other card still shows its dialog rather than opening
        // directly.
        home.findViewById(R.id.cv3).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertNull(shadowOf(home).getNextStartedActivity());
    }

    @Test
    public void unlockedByWatchingTheAd() {
        // Fill is switched on before the home screen is built, so the ad can load during the
        // runFor in home().
        MobileAds.setFillForTests(true);
        Activity home = home();
        tapAndAnswer(home, R.id.cv3, R.id.btnYes);
        // With an ad to show, the unavailable toast from the first test must not appear.
        assertFalse(ShadowToast.shownToastCount() > 0);
        assertEquals("Evening Stretch", openedDayTitle(home));

        // Watched once, both cards open their day straight away.
        home.findViewById(R.id.cv2).performClick();
        assertEquals("Morning Stretch", openedDayTitle(home));
    }

    @Test
    public void closingTheWaitOpensTheDayOnce() {
        // Unlike home(), no runFor follows the build, so the ad has had no clock time to load.
        Main2Activity home = Robolectric.buildActivity(Main2Activity.class).setup().get();
        // a fresh home screen, its rewarded ad still loading
        home.loadFragment(new FitnessFragment());
        // Runs the fragment transaction now, so the card views exist for findViewById on the next
        // line.
        home.getSupportFragmentManager().executePendingTransactions();
        home.findViewById(R.id.cv2).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnYes).performClick();
        // closeadload sits in the wait dialog that replaces the unlock dialog after Yes; closing
        // it alone opens the day.
        ShadowDialog.getLatestDialog().findViewById(R.id.closeadload).performClick();
        assertEquals("Morning Stretch", openedDayTitle(home));
        // The clock runs on after the close, and the null below shows the load finishing later
        // does not start the day a second time.
        AppTestSupport.runFor(1000);
        assertNull(shadowOf(home).getNextStartedActivity());
    }
}
