/*
 * Drives the app from its launcher entry, CrossPromoMainActivity. It covers the terms dialog, the
 * language picker, the home start button, and saving a language from the picker and from settings.
 * It also covers an offline first start and how "Inter_Splash" decides whether a loading dialog
 * and splash ad appear. `launch()` resolves the launcher activity through the package manager, so
 * each launch also checks that the manifest points at CrossPromoMainActivity. Tests skip or force
 * launch steps by writing "termsncondonce", "languageOnce" and "Inter_Splash" into the default
 * preferences before launching.
 */
package com.zalvedor.buttocksworkoutforwomen.launch;

import static com.zalvedor.buttocksworkoutforwomen.AppTestSupport.runFor;
import static com.zalvedor.buttocksworkoutforwomen.AppTestSupport.visibleTexts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.MobileAds;
import com.zalvedor.buttocksworkoutforwomen.AppTestSupport;
import com.zalvedor.buttocksworkoutforwomen.R;
import com.zalvedor.buttocksworkoutforwomen.activities.CrossPromoMainActivity;
import com.zalvedor.buttocksworkoutforwomen.activities.DayActivity;
import com.zalvedor.buttocksworkoutforwomen.activities.Main2Activity;
import com.zalvedor.buttocksworkoutforwomen.fragments.LanguageFragment;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LaunchFlowTest {

    @BeforeClass
    public static void promoServer() throws Exception {
        AppTestSupport.startPromoServer();
    }

    /**
     * A stored list version keeps the promotion list fetch out of these tests: under the JVM,
     * Retrofit runs its callbacks on OkHttp's threads, where that callback touches views.
     */
    @Before
    public void cachedPromotionVersion() {
        RuntimeEnvironment.getApplication().getSharedPreferences("user", 0).edit().putInt("server_version_photo", 1).commit();
    }

    static SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    /**
     * Reads the saved language code from the "language_file" store, or null when no language has
     * been saved.
     */
    static String savedLanguage() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("language_file", 0).getString("languageToLoad", null);
    }

    /** Starts the app as the launcher does. */
    static CrossPromoMainActivity launch() {
        Context app = RuntimeEnvironment.getApplication();
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        // `get(0)` throws when no activity answers the launcher intent, and the next assertion
        // fails if the first match is some other activity.
        String name = app.getPackageManager().queryIntentActivities(launcher, 0).get(0).activityInfo.name;
        assertEquals(CrossPromoMainActivity.class.getName(), name);
        // Makes the launcher intent explicit, so the built activity receives the same action and
        // category a real launcher sends.
        launcher.setClassName(app, name);
        CrossPromoMainActivity activity = Robolectric.buildActivity(CrossPromoMainActivity.class, launcher).setup().get();
        runFor(1500);
        return activity;
    }

    /** Taps the radio button of a language row. */
    static void pick(RecyclerView list, int row) {
        // `findViewHolderForAdapterPosition` returns null for a row that is not laid out, so only
        // rows visible on the screen can be picked. The `runFor(200)` that follows lets the choice
        // be saved and applied before the caller checks it.
        list.findViewHolderForAdapterPosition(row).itemView.findViewById(R.id.radio_button).performClick();
        runFor(200);
    }

    @Test
    public void firstStartShowsTermsThenPickerThenHome_laterStartSkipsTerms() {
        CrossPromoMainActivity first = launch();
        View picker = first.findViewById(R.id.langLay);
        assertTrue(first.termsDialog.isShowing());
        assertTrue(visibleTexts().contains("Agree and continue"));
        assertFalse(picker.isShown());
        // A full back press, down then up, leaves the terms dialog showing, so the terms cannot be
        // dismissed with back.
        first.termsDialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        first.termsDialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(first.termsDialog.isShowing());

        // Agreeing closes the terms, and after 1500 ms the picker appears.
        first.termsDialog.findViewById(R.id.startbutton).performClick();
        runFor(1500);
        assertFalse(first.termsDialog.isShowing());
        assertTrue(picker.isShown());

        first.findViewById(R.id.donelang).performClick();
        assertFalse(picker.isShown());
        assertFalse(first.findViewById(R.id.ad_loading_layout).isShown());
        first.findViewById(R.id.btnStart).performClick();
        // Unlike LaunchActivityNew, this entry starts Main2Activity for a result, so the started
        // intent is read with `getNextStartedActivityForResult`.
        assertEquals(Main2Activity.class.getName(),
                shadowOf(first).getNextStartedActivityForResult().intent.getComponent().getClassName());

        CrossPromoMainActivity later = launch();
        // On the later launch `termsDialog` is null, so the dialog is never built, not just
        // hidden.
        assertNull(later.termsDialog);
        assertFalse(later.findViewById(R.id.langLay).isShown());
        assertFalse(later.findViewById(R.id.ad_loading_layout).isShown());
        assertTrue(later.findViewById(R.id.btnStart).isShown());
    }

    @Test
    public void launchPickerSavesAndAppliesTheLanguage() {
        // With "termsncondonce" false the launch goes to the picker, which is visible right after
        // `launch()` returns.
        prefs().edit().putBoolean("termsncondonce", false).commit();
        CrossPromoMainActivity activity = launch();
        assertTrue(activity.findViewById(R.id.langLay).isShown());

        // Row 2 saves "ru" and changes the activity's own locale in place, without finishing the
        // activity.
        pick(activity.findViewById(R.id.recycler_language), 2);
        assertEquals("ru", savedLanguage());
        assertEquals("ru", activity.getResources().getConfiguration().locale.getLanguage());
        assertFalse(activity.isFinishing());

        activity.findViewById(R.id.donelang).performClick();
        // A new Main2Activity built after done shows Russian labels, so the saved language carries
        // over to later screens.
        Robolectric.buildActivity(Main2Activity.class).setup();
        runFor(500);
        assertTrue(visibleTexts().toString(), visibleTexts().containsAll(List.of("Челлендж на 30 дней", "Настройки")));
    }

    @Test
    public void settingsLanguageSavesAppliesAndReturns() {
        Main2Activity home = Robolectric.buildActivity(Main2Activity.class).setup().get();
        // The settings path is the notifications tab, then the language row, which puts a
        // LanguageFragment into `lang_frag`.
        home.findViewById(R.id.navigation_notifications).performClick();
        runFor(500);
        home.findViewById(R.id.rllanguage).performClick();
        runFor(500);
        Fragment shown = home.getSupportFragmentManager().findFragmentById(R.id.lang_frag);
        assertTrue(shown instanceof LanguageFragment);

        pick(shown.getView().findViewById(R.id.recycler_language), 4);
        assertEquals("es", savedLanguage());
        assertEquals("es", home.getResources().getConfiguration().locale.getLanguage());
        // Unlike the launch picker, picking from settings finishes Main2Activity after saving. A
        // DayActivity built next shows the Spanish day name, exercise and start label.
        assertTrue(home.isFinishing());

        Robolectric.buildActivity(DayActivity.class, new Intent().putExtra("day", "Day 1").putExtra("day_num", 0)).setup();
        runFor(500);
        assertTrue(visibleTexts().toString(), visibleTexts().containsAll(List.of("Día 1", "SENTADILLAS", "Empezar")));
    }

    @Test
    public void offlineFirstStartShowsPickerWithTermsOnce() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Every network is marked disconnected so the launch runs offline.
        for (NetworkInfo network : cm.getAllNetworkInfo()) {
            shadowOf(network).setConnectionStatus(NetworkInfo.State.DISCONNECTED);
        }
        CrossPromoMainActivity first = launch();
        assertTrue(first.termsDialog.isShowing());
        assertTrue(first.findViewById(R.id.langLay).isShown());

        // Offline, the terms are shown again on the second launch, but the picker is not.
        CrossPromoMainActivity again = launch();
        assertTrue(again.termsDialog.isShowing());
        assertFalse(again.findViewById(R.id.langLay).isShown());
    }

    @Test
    public void laterStartShowsTheSplashAdOverTheLoadingDialogThenHome() {
        // Both flags false skip the terms and the picker, and "Inter_Splash" "1" turns the splash
        // ad on. The expected path is loading dialog, then ad, then the home start button. This
        // class has no `@After` hook, so the `finally` block turns fill back off.
        prefs().edit().putBoolean("termsncondonce", false).putBoolean("languageOnce", false).putString("Inter_Splash", "1").commit();
        MobileAds.setFillForTests(true);
        try {
            CrossPromoMainActivity activity = launch();
            assertTrue(ShadowDialog.getShownDialogs().contains(activity.loadingDialog));
            assertFalse(activity.loadingDialog.isShowing());
            assertFalse(activity.findViewById(R.id.ad_loading_layout).isShown());
            assertTrue(activity.findViewById(R.id.btnStart).isShown());
        } finally {
            MobileAds.setFillForTests(false);
        }
    }

    /** Issue 7 item 1: "Inter_Splash" gates the loading dialog shown with the terms. */
    @Test
    public void interSplashGatesTheLoadingDialogWithTheTerms() {
        prefs().edit().putString("Inter_Splash", "1").commit();
        CrossPromoMainActivity on = launch();
        assertTrue(on.termsDialog.isShowing());
        assertTrue(on.loadingDialog.isShowing());

        // The flag is written again before each launch. With "0" no loading dialog is created at
        // all, while the terms still show.
        prefs().edit().putString("Inter_Splash", "0").commit();
        CrossPromoMainActivity off = launch();
        assertTrue(off.termsDialog.isShowing());
        assertNull(off.loadingDialog);
    }
}
