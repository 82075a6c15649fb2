/*
 * Checks how LaunchActivityNew moves from start-up to its start button. On the first start it
 * shows the language picker, and later starts go straight to the start button. A splash ad that
 * fills in time appears only after the loading dialog has closed. A splash ad that arrives after
 * the countdown, or after the screen was left, shows nothing. The promo server is started once for
 * the class, and the `@After` hook turns ad fill back off. Each test therefore begins with no ad
 * unless it turns fill on itself. Preferences written by one start in a test are seen by the next
 * start in that same test.
 */
package com.zalvedor.buttocksworkoutforwomen.launch;

import static com.zalvedor.buttocksworkoutforwomen.AppTestSupport.runFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;

import com.google.android.gms.ads.MobileAds;
import com.zalvedor.buttocksworkoutforwomen.AppTestSupport;
import com.zalvedor.buttocksworkoutforwomen.R;
import com.zalvedor.buttocksworkoutforwomen.activities.LaunchActivityNew;
import com.zalvedor.buttocksworkoutforwomen.activities.Main2Activity;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class LaunchActivityNewTest {

    @BeforeClass
    public static void promoServer() throws Exception {
        AppTestSupport.startPromoServer();
    }

    /**
     * Fill is a static switch on MobileAds, so without this reset a test that enabled fill would
     * hand a filled ad to every later test.
     */
    @After
    public void noFill() {
        MobileAds.setFillForTests(false);
    }

    /**
     * Builds the activity through `setup()` (create, start, resume), then calls `runFor(1500)`
     * before the views are read.
     */
    static LaunchActivityNew start() {
        LaunchActivityNew activity = Robolectric.buildActivity(LaunchActivityNew.class).setup().get();
        runFor(1500);
        return activity;
    }

    @Test
    public void noAdLeadsToPickerOnce_startOpensWorkoutHome() {
        LaunchActivityNew first = start();
        View picker = first.findViewById(R.id.langLay);
        assertTrue(picker.isShown());

        // Pressing done hides the picker without passing through the ad loading layout, because no
        // ad fills in this test.
        first.findViewById(R.id.donelang).performClick();
        assertFalse(picker.isShown());
        assertFalse(first.findViewById(R.id.ad_loading_layout).isShown());
        first.findViewById(R.id.btnStart).performClick();
        assertEquals(Main2Activity.class.getName(), shadowOf(first).getNextStartedActivity().getComponent().getClassName());

        // This second start depends on the choice saved by the first start: the picker stays
        // hidden and only the start button is shown.
        LaunchActivityNew later = start();
        assertFalse(later.findViewById(R.id.langLay).isShown());
        assertFalse(later.findViewById(R.id.ad_loading_layout).isShown());
        assertTrue(later.findViewById(R.id.btnStart).isShown());
    }

    @Test
    public void splashAdShowsAfterLoadingDialogThenLeavesThePicker() {
        MobileAds.setFillForTests(true);
        LaunchActivityNew activity = Robolectric.buildActivity(LaunchActivityNew.class).setup().get();
        // The `runFor` here is 1600 rather than the 1500 that `start()` uses.
        runFor(1600);
        // The dialog appears among the dialogs shown so far but is no longer showing, so it was
        // opened and then closed before the ad. The picker is still visible after the ad.
        assertTrue(ShadowDialog.getShownDialogs().contains(activity.loadingDialog));
        assertFalse(activity.loadingDialog.isShowing());
        assertFalse(activity.findViewById(R.id.ad_loading_layout).isShown());
        assertTrue(activity.findViewById(R.id.langLay).isShown());
    }

    @Test
    public void splashAdAfterTheTimeoutOrOnALeftScreenShowsNothing() {
        MobileAds.setFillForTests(true);
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
        // With "loadingad" set to "0", `countDownFinished` is already true once `setup()` returns.
        // The ad that loads afterwards is therefore dropped: no loading dialog is created and the
        // interstitial field stays null.
        prefs.edit().putString("loadingad", "0").commit();
        LaunchActivityNew late = Robolectric.buildActivity(LaunchActivityNew.class).setup().get();
        assertTrue(late.countDownFinished);
        runFor(1600);
        assertNull(late.loadingDialog);
        assertNull(ReflectionHelpers.getField(late, "interstitial"));
        assertTrue(late.findViewById(R.id.langLay).isShown());

        // each launch's remote defaults turn the splash ad off for the next one
        prefs.edit().remove("loadingad").putString("Inter_Splash", "1").commit();
        // Only `create()` runs, and the activity finishes before the ad loads, so the loading
        // dialog is never created.
        LaunchActivityNew leftWhileLoading = Robolectric.buildActivity(LaunchActivityNew.class).create().get();
        leftWhileLoading.finish();
        runFor(1600);
        assertNull(leftWhileLoading.loadingDialog);

        prefs.edit().putString("Inter_Splash", "1").commit();
        LaunchActivityNew leftWhileWaiting = Robolectric.buildActivity(LaunchActivityNew.class).create().get();
        // `runFor(0)` is enough for the loading dialog to be showing once `create()` has run.
        runFor(0);
        assertTrue(leftWhileWaiting.loadingDialog.isShowing());
        // The activity finishes while the dialog is up. The ad that loads afterwards is kept in
        // the field but is never displayed.
        leftWhileWaiting.finish();
        runFor(1600);
        assertNotNull(ReflectionHelpers.getField(leftWhileWaiting, "interstitial")); // never shown, so never dismissed
    }
}
