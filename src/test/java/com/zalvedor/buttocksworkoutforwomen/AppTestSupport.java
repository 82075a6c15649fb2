/*
 * Holds the helpers that the tests and the start command share. There is one promotion server per
 * JVM, whose address is published through a system property. There are two ways of moving the
 * paused Robolectric main looper, and a read of the visible text in every window. windows orders
 * root views by window type, so callers see activities before their dialogs. Nothing here runs the
 * looper on its own; callers drive it.
 */
package com.zalvedor.buttocksworkoutforwomen;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.WindowManagerGlobal;
import android.widget.TextView;

import com.zalvedor.promoserver.PromoServer;

import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.function.BooleanSupplier;

/** Shared by the tests and the start command: the cross-promotion server, looper time, the screen's text. */
public final class AppTestSupport {

    /**
     * Shared by every caller in the JVM and guarded by the synchronized start method; it is never
     * stopped here, so later tests reuse the same server.
     */
    private static PromoServer promoServer;

    private AppTestSupport() {
    }

    /** Starts the cross-promotion server stand-in once per JVM and points the app at it. */
    public static synchronized String startPromoServer() throws IOException {
        // Only the first call starts a server; later calls reuse it and only rewrite the property.
        if (promoServer == null) {
            promoServer = PromoServer.start(0);
        }
        // The property is set on every call, not just the first, so it is in place again before
        // the app reads crosspromo.url.
        System.setProperty("crosspromo.url", promoServer.baseUrl());
        return promoServer.baseUrl();
    }

    /** Runs the main looper for the given app time. */
    public static void runFor(long millis) {
        // Only advances the looper clock and runs what becomes due; it does not wait for other
        // threads, so a network answer still in flight is not seen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Lets background threads (network calls) post back, running the main looper until the condition holds. */
    public static boolean waitFor(BooleanSupplier condition, long realMillis) throws InterruptedException {
        // The deadline is wall-clock time, unlike runFor, because background threads need real
        // time. The method returns true as soon as the condition holds after an idle pass. It
        // returns false once realMillis pass without that; zero or less returns false without ever
        // checking.
        long end = System.currentTimeMillis() + realMillis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return true;
            }
            // The short sleep yields to background threads between looper passes instead of
            // spinning.
            Thread.sleep(20);
        }
        return false;
    }

    /** The windows on screen, bottom to top (activities, dialogs). */
    public static List<View> windows() {
        List<View> roots = new ArrayList<>();
        // The framework's global window manager keeps every root view this process has added,
        // keyed by name.
        WindowManagerGlobal wm = WindowManagerGlobal.getInstance();
        for (String name : wm.getViewRootNames()) {
            roots.add(wm.getRootView(name));
        }
        // an activity's window (base type) lies under its dialogs, whatever the order they were added in
        roots.sort(Comparator.comparingInt(root -> ((WindowManager.LayoutParams) root.getLayoutParams()).type));
        return roots;
    }

    /** The text of every shown TextView (buttons included) in every window, top window last. */
    public static List<String> visibleTexts() {
        List<String> texts = new ArrayList<>();
        for (View root : windows()) {
            collect(root, texts);
        }
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        // isShown checks the whole parent chain, so a hidden ancestor cuts off its whole subtree.
        if (!view.isShown()) {
            return;
        }
        // Empty texts are skipped; buttons are TextViews, so their labels count.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            // Children are visited depth first in child order, so texts come out in layout order
            // within each window.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
