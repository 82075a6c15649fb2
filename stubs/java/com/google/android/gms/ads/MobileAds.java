// Stand-in for Google Mobile Ads' com.google.android.gms.ads.MobileAds. There is no ad network
// here: every load answers "no fill" later on the main looper, unless a test's own call to
// setFillForTests(true) makes loads succeed with blank placeholder ads, whose paid events it reports.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

import java.util.function.Consumer;

public final class MobileAds {
    private static boolean fillForTests;

    public static void setFillForTests(boolean fill) {
        fillForTests = fill;
    }

    /**
     * A no-op here, while the real call starts the SDK.
     */
    public static void initialize(Context context) {
    }

    public static void initialize(Context context, OnInitializationCompleteListener listener) {
        // Completes without any work, with an empty status; the real one reports each adapter's
        // state.
        post(() -> listener.onInitializationComplete(new InitializationStatus()));
    }

    /** Answers a load on the main looper: filled when the test switch is on, else "no fill". */
    public static void answerLoad(Runnable filled, Consumer<LoadAdError> failed) {
        boolean fill = fillForTests;
        post(() -> {
            if (fill) filled.run();
            else failed.accept(new LoadAdError("No fill."));
        });
    }

    public static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    /** Reports a blank placeholder's impression to the app's listener, if any: zero micros, in USD. */
    public static void reportPaidEvent(OnPaidEventListener listener) {
        if (listener != null) listener.onPaidEvent(new AdValue(0, "USD", 0));
    }
}
