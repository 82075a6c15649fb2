/*
 * Exercises the tips tab, which stays behind a panel until a rewarded ad is watched.
 * MobileAds.setFillForTests decides whether the ad loads, and the static AppUtils flags hold the
 * unlock for the process. The tests drive the main looper by hand to choose whether the ad's
 * answer has arrived before a button is clicked. Flags are reset before each test and fill is
 * turned off after, since both outlive a single test.
 */
package com.zalvedor.buttocksworkoutforwomen.home;

import static com.zalvedor.buttocksworkoutforwomen.home.WorkoutHomeTest.shown;
import static com.zalvedor.buttocksworkoutforwomen.home.WorkoutHomeTest.tab;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.android.gms.ads.MobileAds;
import com.zalvedor.buttocksworkoutforwomen.AppTestSupport;
import com.zalvedor.buttocksworkoutforwomen.R;
import com.zalvedor.buttocksworkoutforwomen.activities.Main2Activity;
import com.zalvedor.buttocksworkoutforwomen.fragments.FitnessFragment;
import com.zalvedor.buttocksworkoutforwomen.fragments.TipsAdvancedFragment;
import com.zalvedor.buttocksworkoutforwomen.utils.AppUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** Job 10: the tips behind their rewarded-ad unlock, and their ten pages. */
@RunWith(RobolectricTestRunner.class)
public class TipsTest {
    private Main2Activity home;

    @Before
    public void freshProcess() {
        // The flags are static, so an unlock from an earlier test would otherwise skip the panel.
        AppUtils.ifTipWatched = false;
        AppUtils.ifTipUnlocked = false;
    }

    @After
    public void noFill() {
        // Fill is global to the JVM; leaving it on would hand later tests ads they do not expect.
        MobileAds.setFillForTests(false);
    }

    private void openTips() {
        // a later run: the first-run reminder panel is no longer over the tabs
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean("ShoWNotificationLayout", true).commit();
        home = Robolectric.buildActivity(Main2Activity.class).setup().get();
        tab(home, 1).performClick();
        // the tab opens without running the looper, so the ad's answer is still pending
        home.getSupportFragmentManager().executePendingTransactions();
    }

    private String unavailable() {
        return home.getString(R.string.videoadsunavailabletoast);
    }

    /** The tip on the pager's current page: the only page fragment resumed, the screen's own or a stale one. */
    private String currentTip() {
        // A second of looper time lets the pager settle after a click before the resumed fragments
        // are read.
        AppTestSupport.runFor(1000);
        // Pages live in the tab fragment's child fragment manager, so fragments one level down are
        // gathered as well.
        List<Fragment> fragments = new ArrayList<>(home.getSupportFragmentManager().getFragments());
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            fragments.addAll(f.getChildFragmentManager().getFragments());
        }
        String title = null;
        for (Fragment f : fragments) {
            if (f instanceof TipsAdvancedFragment && f.isResumed()) {
                // A second resumed tip page fails here, so exactly one page may be current.
                assertNull(title);
                title = ((TextView) f.requireView().findViewById(R.id.tip_title)).getText().toString();
            }
        }
        // Null when no page is resumed, which then fails the caller's title comparison.
        return title;
    }

    @Test
    public void lockedTipsSayVideosUnavailable() {
        openTips();
        // With fill off, the load has failed once the looper runs, so Watch only toasts and the
        // app returns to the workout tab.
        AppTestSupport.runFor(100);
        assertEquals(View.VISIBLE, home.findViewById(R.id.tip_dialog).getVisibility());
        home.findViewById(R.id.btnWatchVideo).performClick();
        assertEquals(unavailable(), ShadowToast.getTextOfLatestToast());
        assertTrue(shown(home) instanceof FitnessFragment);
    }

    @Test
    public void watchingTheAdOpensTenTipPagesWithNextAndPrevious() {
        MobileAds.setFillForTests(true);
        openTips();
        // With fill on, running the looper before and after the click lets the ad load and its
        // reward arrive, after which the panel is gone.
        AppTestSupport.runFor(100);
        home.findViewById(R.id.btnWatchVideo).performClick();
        AppTestSupport.runFor(100);
        assertEquals(View.GONE, home.findViewById(R.id.tip_dialog).getVisibility());

        String[] titles = home.getResources().getStringArray(R.array.tip_titles);
        View next = home.findViewById(R.id.nexttip);
        View previous = home.findViewById(R.id.previoustip);
        assertEquals(titles[0], currentTip());
        // Nine Next clicks walk to the last page, where Next hides. Nine Previous clicks walk back
        // to the first page, where Previous hides and Next shows again.
        for (int i = 1; i < 10; i++) {
            next.performClick();
            assertEquals(titles[i], currentTip());
        }
        assertEquals(View.INVISIBLE, next.getVisibility());
        for (int i = 8; i >= 0; i--) {
            previous.performClick();
            assertEquals(titles[i], currentTip());
        }
        assertEquals(View.INVISIBLE, previous.getVisibility());
        assertEquals(View.VISIBLE, next.getVisibility());

        // unlocked for the rest of the run: the tab opens straight onto the tips
        tab(home, 0).performClick();
        tab(home, 1).performClick();
        shown(home);
        assertEquals(View.GONE, home.findViewById(R.id.tip_dialog).getVisibility());
        assertEquals(titles[0], currentTip());
    }

    @Test
    public void watchTappedWhileTheAdLoadsWaitsThenSaysUnavailable() {
        openTips();
        // Clicked before any looper run, so the ad has not answered and a waiting dialog shows.
        // The next runFor delivers the failed load, which closes the dialog and toasts.
        home.findViewById(R.id.btnWatchVideo).performClick();
        Dialog waiting = ShadowDialog.getLatestDialog();
        assertTrue(waiting.isShowing());
        AppTestSupport.runFor(100);
        assertFalse(waiting.isShowing());
        assertEquals(unavailable(), ShadowToast.getTextOfLatestToast());
        assertTrue(shown(home) instanceof FitnessFragment);
    }

    @Test
    public void closingTheWaitLeavesTheTipsLockedWhenTheAdLoadsLater() {
        MobileAds.setFillForTests(true);
        openTips();
        home.findViewById(R.id.btnWatchVideo).performClick();
        // Closing the wait returns to the workout tab, and an ad that loads afterwards must not
        // unlock, so reopening the tab shows the panel.
        ShadowDialog.getLatestDialog().findViewById(R.id.closeadload).performClick();
        assertTrue(shown(home) instanceof FitnessFragment);
        tab(home, 1).performClick();
        shown(home);
        assertEquals(View.VISIBLE, home.findViewById(R.id.tip_dialog).getVisibility());
    }
}
