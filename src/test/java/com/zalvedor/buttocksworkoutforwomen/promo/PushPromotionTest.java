/*
 * Delivers Firebase messages to MyFirebaseMessagingService by calling it directly, then follows
 * the promotion through four steps. These are the posted notification, the banner dialog the
 * launch screen shows for an app_package_name extra, the store link the banner opens, and a
 * package-added broadcast. The promoted package is carried from the push to the notification
 * intent to the launch screen. The install check counts FirebaseAnalytics log lines naming that
 * package, so a stale or wrong package shows up as a missing or extra install event.
 */
package com.zalvedor.buttocksworkoutforwomen.promo;

import static com.zalvedor.buttocksworkoutforwomen.AppTestSupport.runFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.preference.PreferenceManager;

import com.google.firebase.messaging.RemoteMessage;
import com.zalvedor.buttocksworkoutforwomen.AppTestSupport;
import com.zalvedor.buttocksworkoutforwomen.R;
import com.zalvedor.buttocksworkoutforwomen.activities.CrossPromoMainActivity;
import com.zalvedor.buttocksworkoutforwomen.fcm.MyFirebaseMessagingService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.Map;
import java.util.stream.Collectors;

/** Push promotions: the notification, the launch screen's banner to the store, the install that follows. */
@RunWith(RobolectricTestRunner.class)
public class PushPromotionTest {

    private static final String PROMOTED = "com.example.yogadaily";
    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * The data payload of a promotion push: the package to promote and its banner image on the
     * local promo server.
     */
    private Map<String, String> promotion;

    @Before
    public void setUp() throws Exception {
        promotion = Map.of("app_package_name", PROMOTED, "app_banner_url", AppTestSupport.startPromoServer() + "icons/yoga.png");
        // Skips the terms and language steps so the launch screen reaches the banner.
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putBoolean("termsncondonce", false).putBoolean("languageOnce", false).commit();
    }

    @Test
    public void pushOpensItsOwnBannerThatLeadsToTheStoreAndTheInstallIsLogged() {
        // An earlier push, still untapped, must not lend its promotion to the next one.
        receive(new RemoteMessage("sender", Map.of("app_package_name", "com.example.water", "app_banner_url",
                promotion.get("app_banner_url")), new RemoteMessage.Notification("Water Reminder", "Drink more")));
        receive(new RemoteMessage("sender", promotion, new RemoteMessage.Notification("Try Yoga Daily", "Stretch every morning")));
        // The first notification listed here is the Yoga Daily one, and its content intent carries
        // the Yoga Daily package, not the earlier Water Reminder one.
        Notification shown = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().get(0);
        assertEquals("Try Yoga Daily", shown.extras.getString(Notification.EXTRA_TITLE));
        Intent open = shadowOf(shown.contentIntent).getSavedIntent();
        assertEquals(CrossPromoMainActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(PROMOTED, open.getStringExtra("app_package_name"));

        // Starting the launch screen with the notification's own intent opens it the way a tap on
        // the notification would.
        CrossPromoMainActivity launch = Robolectric.buildActivity(CrossPromoMainActivity.class, open).setup().get();
        clickBanner();
        Intent store = shadowOf(launch).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=" + PROMOTED, store.getDataString());

        // A first install (not replacing) of the promoted package produces exactly one installed
        // event.
        install(PROMOTED, false);
        assertEquals(1, installLogs());
    }

    @Test
    public void dataOnlyMessagePostsNothing() {
        // With no notification part the message is data only, and nothing is posted.
        receive(new RemoteMessage("sender", promotion, null));
        assertTrue(shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().isEmpty());
    }

    @Test
    public void pushWhileOpenShowsBannerAndOnlyAFreshInstallOfThePromotedAppIsLogged() {
        ActivityController<CrossPromoMainActivity> launch = Robolectric.buildActivity(CrossPromoMainActivity.class).setup();
        // newIntent delivers the push extras to a screen that is already running, as a tap while
        // the app is open would.
        launch.newIntent(new Intent(app, CrossPromoMainActivity.class)
                .putExtra("app_package_name", PROMOTED).putExtra("app_banner_url", promotion.get("app_banner_url")));
        clickBanner();
        assertEquals("market://details?id=" + PROMOTED, shadowOf(launch.get()).getNextStartedActivity().getDataString());

        // Neither an install of another package nor an update of the promoted one counts; only the
        // fresh install after them does.
        install("com.example.other", false);
        install(PROMOTED, true); // an update, not an install
        assertEquals(0, installLogs());
        install(PROMOTED, false);
        assertEquals(1, installLogs());
    }

    private void receive(RemoteMessage message) {
        // Each message gets a fresh service instance, created and then called directly, with no
        // Firebase delivery in between.
        Robolectric.buildService(MyFirebaseMessagingService.class).create().get().onMessageReceived(message);
    }

    private void clickBanner() {
        // Runs the main looper briefly so the banner dialog has been shown before it is looked up.
        runFor(100);
        Dialog banner = ShadowDialog.getLatestDialog();
        assertTrue(banner.isShowing());
        banner.findViewById(R.id.image).performClick();
        // Tapping the image closes the banner; the callers then check the store start it made.
        assertFalse(banner.isShowing());
    }

    private void install(String pkg, boolean replacing) {
        // The package: data URI and EXTRA_REPLACING match what the system sends on a package
        // install; replacing=true marks an update.
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + pkg)).putExtra(Intent.EXTRA_REPLACING, replacing));
        // Gives the receiver time on the main looper to run and log.
        runFor(100);
    }

    private static long installLogs() {
        // Counts events whose message names the promoted package as item_id with item_name
        // installed, whatever the event name.
        return ShadowLog.getLogsForTag("FirebaseAnalytics").stream()
                .filter(log -> log.msg.contains("item_id=" + PROMOTED) && log.msg.contains("item_name=installed"))
                .collect(Collectors.counting());
    }
}
