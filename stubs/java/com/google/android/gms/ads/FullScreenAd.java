// Stand-in helper (no counterpart in Google Mobile Ads): what the blank placeholder interstitial,
// rewarded and app-open ads share. Showing one reports, later on the main looper, that it showed,
// its paid event (a blank placeholder earns zero micros, in USD), then the reward if any, then that
// it was dismissed.
package com.google.android.gms.ads;

public abstract class FullScreenAd {
    private FullScreenContentCallback callback;
    private OnPaidEventListener paidListener;

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        this.callback = callback;
    }

    public void setOnPaidEventListener(OnPaidEventListener listener) {
        paidListener = listener;
    }

    protected void present(Runnable reward) {
        // Everything fires at once here; the real ad is dismissed only when the user closes it.
        MobileAds.post(() -> {
            if (callback != null) callback.onAdShowedFullScreenContent();
            MobileAds.reportPaidEvent(paidListener);
            if (reward != null) reward.run();
            if (callback != null) callback.onAdDismissedFullScreenContent();
        });
    }
}
