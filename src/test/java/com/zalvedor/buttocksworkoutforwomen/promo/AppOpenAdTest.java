/*
 * Launches the launch screen with ad fill switched on, then imitates up to three Home presses and
 * returns until the app-open ad manager logs that its ad was shown. It then checks three outcomes
 * of that one show: a single paid_ad_impression event carrying the app-open unit and USD, the
 * manager's dismissal log, and the last dialog no longer showing. Shown status is read from the
 * AppOpenAdManager log tag rather than from any object, so that log is the only state the loop and
 * the final checks share.
 */
package com.zalvedor.buttocksworkoutforwomen.promo;

import static com.zalvedor.buttocksworkoutforwomen.AppTestSupport.runFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;

import androidx.lifecycle.ProcessLifecycleOwnerInitializer;

import com.google.android.gms.ads.MobileAds;
import com.zalvedor.buttocksworkoutforwomen.AppTestSupport;
import com.zalvedor.buttocksworkoutforwomen.activities.CrossPromoMainActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

/**
 * The app-open ad after a Home press and a return. ProcessLifecycleOwner is process-wide and keeps the
 * observers of earlier tests' Applications, so this test runs alone in its own sandbox (a fresh process),
 * selected by an instrumented package that holds no classes.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.zalvedor.buttocksworkoutforwomen.promo.freshprocess")
public class AppOpenAdTest {

    @After
    public void noFill() {
        // MobileAds fill is static state, so it is turned off again after the test.
        MobileAds.setFillForTests(false);
    }

    @Test
    public void homePressThenReturnShowsTheAppOpenAd() throws Exception {
        AppTestSupport.startPromoServer();
        MobileAds.setFillForTests(true);
        Context app = RuntimeEnvironment.getApplication();
        // Marks the user as past the terms and language steps, so the launch screen goes straight
        // on.
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putBoolean("termsncondonce", false).putBoolean("languageOnce", false).commit();
        // Creates the ProcessLifecycleOwner's initializer provider, so the process-wide lifecycle
        // follows this activity's start and stop and can see the app leave and return.
        Robolectric.setupContentProvider(ProcessLifecycleOwnerInitializer.class);
        ActivityController<CrossPromoMainActivity> home = Robolectric.buildActivity(CrossPromoMainActivity.class).setup();
        runFor(1000);
        // The first launch itself shows no app-open ad.
        assertFalse(adShown());

        // the first returns create the manager and load the ad; one of the first three shows it
        for (int i = 0; i < 3 && !adShown(); i++) {
            // The close-system-dialogs broadcast with reason homekey is what the system sends on a
            // Home press, so the app sees the following stop as leaving by Home.
            app.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "homekey"));
            home.pause().stop();
            runFor(1000);
            home.restart().resume(); // restart() starts it too
            // Two seconds give the ad's load and show time to run before the loop checks the log
            // again.
            runFor(2000);
        }
        assertTrue(adShown());
        // Its paid event reaches the app's revenue code through the listener the app set.
        assertEquals(1, ShadowLog.getLogsForTag("FirebaseAnalytics").stream().filter(log -> log.msg.startsWith("paid_ad_impression ")
                && log.msg.contains("adunitid=YOUR_APP_OPEN_AD_UNIT_ID") && log.msg.contains("currency=USD")).count());
        assertTrue(ShadowLog.getLogsForTag("AppOpenAdManager").stream().anyMatch(log -> log.msg.equals("onAdDismissedFullScreenContent.")));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    private static boolean adShown() {
        return ShadowLog.getLogsForTag("AppOpenAdManager").stream().anyMatch(log -> log.msg.equals("onAdShowedFullScreenContent."));
    }
}
