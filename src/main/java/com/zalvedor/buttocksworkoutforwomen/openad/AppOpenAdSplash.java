/*
 * Loads a full-screen app-open ad as soon as it is constructed and shows it about one second after
 * it arrives, reporting each load result to an OpenAdClassBacks listener. Activity lifecycle
 * callbacks keep currentActivity pointing at the latest started or resumed activity, and the ad is
 * shown over that activity. A loaded ad counts as usable for four hours. Once it is dismissed the
 * reference is cleared, so the next showAdIfAvailable call starts a new load. The static
 * isShowingAd flag and AbsWomenApplication.openadOverlap record whether an ad is on screen or
 * pending, and each paid impression is forwarded to Adjust and CommonMethods.
 */
package com.zalvedor.buttocksworkoutforwomen.openad;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustAdRevenue;
import com.adjust.sdk.AdjustConfig;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdValue;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnPaidEventListener;
import com.google.android.gms.ads.appopen.AppOpenAd;
import com.zalvedor.buttocksworkoutforwomen.utils.AbsWomenApplication;
import com.zalvedor.buttocksworkoutforwomen.utils.CommonMethods;

import java.util.Date;

public class AppOpenAdSplash implements LifecycleObserver, Application.ActivityLifecycleCallbacks {

    private static final String LOG_TAG = "TAG";
    public int adRequestCount = 0;
    private AppOpenAd appOpenAd = null;
    private AppOpenAd.AppOpenAdLoadCallback loadCallback;
    private Application myApplication;
    private Activity currentActivity;
    /**
     * Wall-clock milliseconds when the held ad finished loading; compared against now to expire
     * it.
     */
    private long loadTime = 0;
    /**
     * Static, so it is shared by every instance; set when the ad appears and cleared on dismissal.
     */
    public static boolean isShowingAd;
    public OpenAdClassBacks callbacks;
    public CommonMethods commonMethods;

    public AppOpenAdSplash(Application myApplication, OpenAdClassBacks callBacks) {
        this.myApplication = myApplication;
        // Registering for activity callbacks before loading means currentActivity is already
        // tracked when the ad arrives and needs an activity to show on.
        this.myApplication.registerActivityLifecycleCallbacks(this);
        ProcessLifecycleOwner.get().getLifecycle().addObserver(this);
        this.callbacks = callBacks;
        // Loading starts at once; callbacks is assigned first because both load outcomes report
        // through it.
        fetchAd();
    }

    /**
     * Request an ad.
     */

    public void fetchAd() {
        // A fresh ad is already held, so no second request is made; this also keeps the fallback
        // call in showAdIfAvailable from reloading while an ad is ready.
        if (isAdAvailable()) {
            return;
        }
        this.loadCallback =
                new AppOpenAd.AppOpenAdLoadCallback() {
                    /**
                     * Called when an app open ad has loaded.
                     *
                     * @param ad the loaded app open ad.
                     */
                    @Override
                    public void onAdLoaded(AppOpenAd ad) {
                        Log.e(LOG_TAG, "onAdLoaded openad splash");
                        AbsWomenApplication.openadOverlap = true;
                        // Built on the activity current at load time and reused by the paid-event
                        // listener below.
                        commonMethods = new CommonMethods(currentActivity);
                        appOpenAd = ad;
                        loadTime = (new Date()).getTime();

                        // Showing is posted with a one-second delay, so the paid-event listener
                        // attached after this call is in place before show runs.
                        showAdIfAvailable();
                        callbacks.setResult("onOpenAdLoaded");

                        appOpenAd.setOnPaidEventListener(new OnPaidEventListener() {
                            @Override
                            public void onPaidEvent(AdValue adValue) {
                                AdjustAdRevenue revenue = new AdjustAdRevenue(AdjustConfig.AD_REVENUE_ADMOB);
                                // AdMob reports micros; dividing by one million gives currency
                                // units, e.g. 2,500 micros becomes 0.0025.
                                revenue.setRevenue(adValue.getValueMicros() / 1000000.0, adValue.getCurrencyCode());

                                Adjust.trackAdRevenue(revenue);

                                String adUnitId = "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX";
                                commonMethods.Paid_Ad_Impression(adValue, adUnitId);
                                commonMethods.Daily_Ads_Revenue(adValue);
                            }
                        });
                    }

                    /**
                     * Called when an app open ad has failed to load.
                     *
                     * @param loadAdError the error.
                     */
                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        Log.e(LOG_TAG, "onAdFailedToLoad");
                        // The listener is told of the failure; no retry is scheduled here.
                        callbacks.setResult("onOpenAdFailed");
                        AbsWomenApplication.openadOverlap = false;
                    }
                };
        AppOpenAd.load(
                myApplication, "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX", getAdRequest(),
                AppOpenAd.APP_OPEN_AD_ORIENTATION_PORTRAIT, this.loadCallback);
    }

    /**
     * Creates and returns ad request.
     */
    private AdRequest getAdRequest() {
        return new AdRequest.Builder().build();
    }

    /**
     * Utility method to check if ad was loaded more than n hours ago.
     */
    private boolean wasLoadTimeLessThanNHoursAgo(long numHours) {
        // With numHours 4 the limit is 3,600,000 × 4 = 14,400,000 ms, so an ad loaded 3 hours ago
        // (10,800,000 ms) passes and one loaded 5 hours ago fails.
        long dateDifference = (new Date()).getTime() - this.loadTime;
        long numMilliSecondsPerHour = 3600000;
        return (dateDifference < (numMilliSecondsPerHour * numHours));
    }

    /**
     * Utility method that checks if ad exists and can be shown.
     */
    public boolean isAdAvailable() {
        // Before any load appOpenAd is null, so the initial loadTime of 0 never makes an ad count
        // as available.
        return appOpenAd != null && wasLoadTimeLessThanNHoursAgo(4);
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
        // Both resume and start update the reference, so show() uses the most recently
        // foregrounded activity.
        currentActivity = activity;
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
        currentActivity = activity;
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    /**
     * Shows the ad if one isn't already showing.
     */
    public void showAdIfAvailable() {

        Log.e(LOG_TAG, "showAdIfAvailable");
        // When an ad is already on screen or none usable is held, the else branch calls fetchAd,
        // which returns at once if a fresh ad is still held.
        if (!isShowingAd && isAdAvailable()) {
            Log.e(LOG_TAG, "Will show ad.");
            FullScreenContentCallback fullScreenContentCallback =
                    new FullScreenContentCallback() {
                        @Override
                        public void onAdDismissedFullScreenContent() {
                            // Dismissal notifies the listener, then clears the ad so the next
                            // availability check fails and a new load can begin.
                            callbacks.dismissDialog();
                            AbsWomenApplication.openadOverlap = false;
                            // Set the reference to null so isAdAvailable() returns false.
                            appOpenAd = null;
                            isShowingAd = false;
                        }

                        @Override
                        public void onAdFailedToShowFullScreenContent(AdError adError) {
                            callbacks.dismissDialog();
                            AbsWomenApplication.openadOverlap = false;
                        }

                        @Override
                        public void onAdShowedFullScreenContent() {
                            isShowingAd = true;
                            AbsWomenApplication.openadOverlap = true;
                        }
                    };
            // The callback is attached inside the delayed task, right before show, so it is
            // registered before any full-screen event can fire.
            new Handler().postDelayed(() -> {
                appOpenAd.setFullScreenContentCallback(fullScreenContentCallback);
                appOpenAd.show(currentActivity);
            }, 1000);
        } else {
            Log.e(LOG_TAG, "Can not show ad.");

            fetchAd();
        }
    }
}
