/*
 * Runs the launch screen and the completion screen against the local promo server from
 * AppTestSupport and checks what reaches the user. Server lists land in the user preferences as
 * json_string and json_string_dialog. The home grid, the exit panel and the completion list read
 * them from there, each shown or hidden by a string flag of "1" or "0" in the default preferences.
 * Tests either wait for a real fetch or skip it with seedCache, which writes the same lists
 * directly. Network state and the crosspromo.url system property decide whether the fetch is
 * served, unreachable or answered with errors.
 */
package com.zalvedor.buttocksworkoutforwomen.promo;

import static com.zalvedor.buttocksworkoutforwomen.AppTestSupport.runFor;
import static com.zalvedor.buttocksworkoutforwomen.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zalvedor.buttocksworkoutforwomen.AppTestSupport;
import com.zalvedor.buttocksworkoutforwomen.R;
import com.zalvedor.buttocksworkoutforwomen.activities.CompletionExcActivity;
import com.zalvedor.buttocksworkoutforwomen.activities.CrossPromoMainActivity;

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

/** Cross-promotion: server lists, their cache, the home grid, the exit panel, the completion list, offline taps. */
@RunWith(RobolectricTestRunner.class)
public class CrossPromotionTest {

    /**
     * The web store prefix the cross-promotion rows open, which differs from the market scheme the
     * rate dialog and the push banner use.
     */
    private static final String STORE = "https://play.google.com/store/apps/details?id=";
    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * Address of the promo server started for this test; seedCache builds icon URLs under it.
     */
    private String base;

    @Before
    public void setUp() throws Exception {
        base = AppTestSupport.startPromoServer();
        // a returning user: terms agreed, language picked
        prefs().edit().putBoolean("termsncondonce", false).putBoolean("languageOnce", false).commit();
    }

    @After
    public void restoreServer() throws Exception {
        // Runs the same server start as setUp after each test, since several tests repoint
        // crosspromo.url at an unreachable or missing address.
        AppTestSupport.startPromoServer();
    }

    @Test
    public void listsFromServerAreCachedAndBackShowsThemInTheExitPanel() throws Exception {
        CrossPromoMainActivity home = launch();
        // The fetch finishes asynchronously, so waitFor polls for up to ten seconds until the
        // dialog list has been cached.
        assertTrue(waitFor(() -> !user().getString("json_string_dialog", "").isEmpty(), 10000));
        assertTrue(user().getString("json_string", "").contains("Step Counter"));

        home.onBackPressed();
        runFor(500);
        Dialog panel = ShadowDialog.getLatestDialog();
        RecyclerView list = panel.findViewById(R.id.recyclerAdd);
        // The exit panel lists the dialog list in the server's order, so row 1 is Yoga Daily.
        assertEquals(List.of("Water Reminder", "Yoga Daily", "Healthy Recipes"), texts(list, R.id.tv1));
        list.getChildAt(1).performClick();
        assertStoreOpened(home, "com.example.yogadaily");
        // btnYes confirms leaving, which finishes the launch screen.
        panel.findViewById(R.id.btnYes).performClick();
        assertTrue(home.isFinishing());
    }

    @Test
    public void exitPanelOffLeavesAtOnce() {
        seedCache();
        CrossPromoMainActivity home = launch();
        // The flag is changed after launch and still takes effect, so it is read when Back is
        // pressed, not when the screen starts.
        prefs().edit().putString("exit_panel", "0").commit();
        home.onBackPressed();
        assertTrue(home.isFinishing());
        // No dialog at all was shown, not just one that was closed again.
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void homeGridShowsCachedAppsButThisOneWhenEnabled() {
        seedCache();
        prefs().edit().putString("crosspromotion_home", "1").commit();
        CrossPromoMainActivity home = launch();
        RecyclerView grid = home.findViewById(R.id.recycler_view_crosspromtion);
        // The seeded list holds three entries, but the row for this app's own package is left out,
        // leaving two in their listed order.
        assertEquals(List.of("Yoga Daily", "Step Counter"), texts(grid, R.id.tvCrossPromoFirst));
        grid.getChildAt(1).performClick();
        assertStoreOpened(home, "com.example.stepcounter");

        prefs().edit().putString("crosspromotion_home", "0").commit();
        home = launch();
        // With the flag at "0", a fresh launch keeps the grid hidden.
        assertFalse(home.findViewById(R.id.recycler_view_crosspromtion).isShown());
    }

    @Test
    public void offlineNothingIsFetchedAndATapOnlyToasts() throws Exception {
        // Every network the shadow ConnectivityManager reports is marked disconnected, so the app
        // sees no connection.
        for (NetworkInfo network : ((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).getAllNetworkInfo()) {
            shadowOf(network).setConnectionStatus(NetworkInfo.State.DISCONNECTED);
        }
        System.setProperty("crosspromo.url", "http://127.0.0.1:1/"); // the server can't be reached either
        CrossPromoMainActivity home = launch();
        // The real sleep gives any background request time to fail before the main looper is run.
        Thread.sleep(500);
        runFor(500);
        // Nothing was fetched, so the cache stays empty and Back leaves at once.
        assertEquals("", user().getString("json_string", ""));
        home.onBackPressed();
        assertTrue(home.isFinishing());

        seedCache();
        prefs().edit().putString("crosspromotion_home", "1").commit();
        home = launch();
        RecyclerView grid = home.findViewById(R.id.recycler_view_crosspromtion);
        // Even with cached apps shown, a tap while offline only shows the check-internet toast and
        // starts no activity.
        grid.getChildAt(0).performClick();
        assertEquals(app.getString(R.string.checkinternettoast), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(home).getNextStartedActivity());
    }

    @Test
    public void serverErrorStatusesKeepTheStoredVersionAndTheScreen() throws Exception {
        // The server answers 404 for every path under missing/.
        System.setProperty("crosspromo.url", base + "missing/"); // every call answers 404
        CrossPromoMainActivity home = launch();
        Thread.sleep(1000);
        runFor(500);
        // -1 means fbPhotVersion was never written, so a failed version check stores nothing and
        // the screen stays open.
        assertEquals(-1, user().getInt("fbPhotVersion", -1));
        assertFalse(home.isFinishing());
    }

    @Test
    public void completionScreenListsTheCachedAppsWhenEnabled() {
        seedCache();
        prefs().edit().putString("crosspromotion_day_completion", "1").commit();
        CompletionExcActivity done = Robolectric.buildActivity(CompletionExcActivity.class, completion()).setup().get();
        RecyclerView list = done.findViewById(R.id.rv_congrats);
        // containsAll rather than equals: only the presence of both names is asserted, not the row
        // order or the full row set.
        assertTrue(texts(list, R.id.tv1).containsAll(List.of("Yoga Daily", "Step Counter")));
        list.getChildAt(0).performClick();
        assertStoreOpened(done, "com.example.yogadaily");

        prefs().edit().putString("crosspromotion_day_completion", "0").commit();
        done = Robolectric.buildActivity(CompletionExcActivity.class, completion()).setup().get();
        // With the flag at "0", the trynewapp_text view is not shown.
        assertFalse(done.findViewById(R.id.trynewapp_text).isShown());
    }

    private CrossPromoMainActivity launch() {
        CrossPromoMainActivity home = Robolectric.buildActivity(CrossPromoMainActivity.class).setup().get();
        // A short run of the main looper lets work posted from onCreate finish before the test
        // looks at views.
        runFor(100);
        return home;
    }

    private Intent completion() {
        // Extras the completion screen is started with: 10 as totalExc, 125 as totalTime, and the
        // day both as the string "1" and as the int daynumber.
        return new Intent(app, CompletionExcActivity.class).putExtra("totalExc", 10).putExtra("totalTime", 125)
                .putExtra("day", "1").putExtra("daynumber", 1);
    }

    /** A list as the server gives it, this app's own entry among them, cached as current. */
    private void seedCache() {
        // Yoga Daily, then this app's own package, then Step Counter; the middle entry lets the
        // grid test check that the app leaves itself out.
        String apps = "[" + app("Yoga Daily", "com.example.yogadaily", "yoga") + ","
                + app("This App", app.getPackageName(), "water") + "," + app("Step Counter", "com.example.stepcounter", "steps") + "]";
        user().edit().putString("json_string", apps).putString("json_string_dialog", apps)
                .putInt("server_version_photo", 1).putInt("fbPhotVersion", 1).commit();
    }

    private String app(String name, String pkg, String icon) {
        // Builds one JSON object by string concatenation; nothing is escaped, so names and
        // packages must hold no quotes.
        return "{\"app_name\":\"" + name + "\",\"icon_url\":\"" + base + "icons/" + icon + ".png\",\"app_package\":\"" + pkg + "\"}";
    }

    private void assertStoreOpened(Activity from, String pkg) {
        // Takes the next started activity, so each call consumes one start and successive calls
        // check successive starts.
        Intent store = shadowOf(from).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals(STORE + pkg, store.getDataString());
    }

    private static List<String> texts(RecyclerView list, int textId) {
        List<String> texts = new ArrayList<>();
        // Reads only the rows currently laid out as children, in display order.
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            texts.add(((TextView) row.findViewById(textId)).getText().toString());
        }
        return texts;
    }

    private SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(app);
    }

    /**
     * The private "user" preferences, where the fetched lists and their versions are cached.
     */
    private SharedPreferences user() {
        return app.getSharedPreferences("user", Context.MODE_PRIVATE);
    }
}
