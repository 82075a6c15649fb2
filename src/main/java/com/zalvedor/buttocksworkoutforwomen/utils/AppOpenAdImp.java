/*
 * Keeps one AdMob app-open ad ready, shows it over the current activity when the app returns to
 * the foreground, and reports each paid impression to Adjust and Firebase. The constructor
 * registers for activity callbacks and for process lifecycle events. The activity callbacks keep
 * currentActivity current and pass pause and resume to Adjust, and the process events reach
 * onStart. showAdIfAvailable either shows the held ad or calls fetchAd. A show raises isShowingAd,
 * opens a loading dialog and shows the ad one second later; dismissal or a failed show clears the
 * ad, the dialog and the flag, then loads a replacement.
 */
package com.zalvedor.buttocksworkoutforwomen.utils;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.ViewGroup;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustAdRevenue;
import com.adjust.sdk.AdjustConfig;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.appopen.AppOpenAd;
import com.zalvedor.buttocksworkoutforwomen.R;

import java.util.Date;

public class AppOpenAdImp implements LifecycleObserver, Application.ActivityLifecycleCallbacks {
    /**
     * Holds the loaded ad. It is null before the first load completes and again after each show
     * ends or fails, and that null is what makes isAdAvailable false.
     */
    private AppOpenAd appOpenAd = null;
    private AppOpenAd.AppOpenAdLoadCallback loadCallback;
    private Activity currentActivity;
    private AbsWomenApplication myApplication;
    /**
     * Wall-clock time in milliseconds at which appOpenAd was loaded; it is compared with now to
     * apply the four-hour freshness window.
     */
    private long loadTime = 0;
    /**
     * Static so other screens can read it. It is true from the show's scheduling until dismissal
     * or a failed show, and blocks a second show in that time.
     */
    public static boolean isShowingAd = false;
    private static final String LOG_TAG = "AppOpenManager";
    /**
     * Only ever incremented, in onActivityStarted, and logged; it does not drop when activities
     * stop.
     */
    public int startedActivityCount = 0;
    /**
     * Full-screen dialog shown while the ad is pending; showLoadingAdDialog sets it and the ad
     * callbacks reset it to null.
     */
    public Dialog loadingDialog;
    private CommonMethods commonMethods;

    public AppOpenAdImp(AbsWomenApplication myApplication) {
        this.myApplication = myApplication;
        // Registering for activity callbacks is what keeps currentActivity set, and both showing
        // the ad and building the loading dialog need an activity.
        this.myApplication.registerActivityLifecycleCallbacks(this);
        ProcessLifecycleOwner.get().getLifecycle().addObserver(this);
        commonMethods=new CommonMethods(currentActivity);

        Log.e("TAG", "AppOPenAd constr"+AbsWomenApplication.adOverlap);
        // No ad is held yet at construction, so this call takes the else branch and starts the
        // first load.
        showAdIfAvailable();
    }

    /**
     * Request an ad
     */
    private AdRequest getAdRequest() {
        return new AdRequest.Builder().build();
    }

    /**
     * Example: with numHours 4 the limit is 4 × 3,600,000 = 14,400,000 ms. An ad loaded 5 hours
     * ago gives a difference of 18,000,000, which is not less, so the method returns false.
     */
    private boolean wasLoadTimeLessThanNHoursAgo(long numHours) {
        long dateDifference = (new Date()).getTime() - this.loadTime;
        long numMilliSecondsPerHour = 3600000;
        return (dateDifference < (numMilliSecondsPerHour * numHours));
    }

    /**
     * Starts an asynchronous load unless a fresh ad is already held. The result arrives later in
     * the callback, which stores the ad and its load time.
     */
    public void fetchAd() {
        // Have unused ad, no need to fetch another.

        if (isAdAvailable()) {
            return;
        }

        loadCallback =
                new AppOpenAd.AppOpenAdLoadCallback() {
                    @Override
                    public void onAdLoaded(final AppOpenAd ad) {
                        // Called when an app open ad has loaded.
                        Log.d(LOG_TAG, "onAdLoaded");
                        appOpenAd = ad;
                        // Recording the load time here starts the four-hour window that
                        // isAdAvailable checks.
                        loadTime = (new Date()).getTime();
                        appOpenAd.setOnPaidEventListener(adValue -> {
                            AdjustAdRevenue adRevenue = new AdjustAdRevenue(AdjustConfig.AD_REVENUE_ADMOB);
                            // AdMob reports the value in micros, so dividing by one million gives
                            // currency units; for example, 1,250 micros becomes 0.00125.
                            adRevenue.setRevenue(adValue.getValueMicros() / 1000000.0, adValue.getCurrencyCode());
                            Adjust.trackAdRevenue(adRevenue);
                            // The same value then goes to Firebase twice: once as a per-impression
                            // event and once into the running total, which is logged only when it
                            // reaches 0.01.
                            commonMethods.Paid_Ad_Impression(adValue,Constants.AD_UNIT_ID_OPENAD);
                            commonMethods.Daily_Ads_Revenue(adValue);
                        });
                    }

                    // Nothing is stored on failure, so appOpenAd stays null and the next
                    // showAdIfAvailable call requests another load.
                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        // Called when an app open ad has failed to load.
                        Log.d(LOG_TAG, "onAdFailedToLoad");
                    }
                };

        Log.d(LOG_TAG, "ad request load");
        // The load uses the application context and asks for a portrait ad; the outcome is
        // delivered to loadCallback.
        AppOpenAd.load(this.myApplication,Constants.AD_UNIT_ID_OPENAD, getAdRequest(),
                AppOpenAd.APP_OPEN_AD_ORIENTATION_PORTRAIT, this.loadCallback);
    }

    public boolean isAdAvailable() {
        // Requires both a held ad and a load time under four hours old. A stale ad is kept but
        // treated as absent, so the next fetchAd replaces it.
        return appOpenAd != null && wasLoadTimeLessThanNHoursAgo(4);
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        Log.d(LOG_TAG, "onActivityCreated");
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        Log.d(LOG_TAG, "onActivityDestroyed");
    }

    @Override
    public void onActivityPaused(Activity activity) {
        Log.d(LOG_TAG, "onActivityPaused");
        // Pause and resume of every activity are forwarded to Adjust for its session tracking.
        Adjust.onPause();

    }

    @Override
    public void onActivityResumed(Activity activity) {
        Log.d(LOG_TAG, "onActivityResumed");
        // currentActivity is refreshed on both start and resume, so the ad and the loading dialog
        // attach to the most recently visible activity.
        currentActivity = activity;
        Adjust.onResume();
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
        Log.d(LOG_TAG, "onActivitySaveInstanceState");
    }

    @Override
    public void onActivityStarted(Activity activity) {
        Log.d(LOG_TAG, "onActivityStarted " + startedActivityCount++);
        currentActivity = activity;
    }

    @Override
    public void onActivityStopped(Activity activity) {
        Log.d(LOG_TAG, "onActivityStopped");
    }

    /**
     * Runs on the process-wide ON_START, when the app returns to the foreground. An ad is shown
     * only when isHomeClicked is set and neither overlap flag is raised. isHomeClicked is cleared
     * only after a show attempt, so while an overlap flag blocks the show, the request stays
     * pending for the next foreground.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onStart() {
        if (AbsWomenApplication.isHomeClicked) {
            Log.e("TAG", "AppOPenAd"+AbsWomenApplication.adOverlap);
            if (!AbsWomenApplication.adOverlap && !AbsWomenApplication.openadOverlap) {
                showAdIfAvailable();
                AbsWomenApplication.isHomeClicked = false;
            }
        }
        Log.d(LOG_TAG, "onStart");
    }

    /**
     * Shows the held ad when it is fresh and no ad is already on screen; otherwise it starts a
     * load so that a later call can succeed.
     */
    public void showAdIfAvailable() {
        Log.d(LOG_TAG, "showAdIfAvailable");
        if (!isShowingAd && isAdAvailable()) {
            isShowingAd = true;
            showLoadingAdDialog();
            Log.d(LOG_TAG, "Will show ad.");

            FullScreenContentCallback fullScreenContentCallback =
                    new FullScreenContentCallback() {
                        @Override
                        public void onAdDismissedFullScreenContent() {
                            // The dialog reference is cleared in finally, so it is dropped even if
                            // dismiss throws.
                            if (loadingDialog != null && loadingDialog.isShowing()) {
                                try {
                                    loadingDialog.dismiss();
                                } catch (IllegalArgumentException e) {
                                    e.printStackTrace();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                } finally {
                                    loadingDialog = null;
                                }
                            }
                            // Set the reference to null so isAdAvailable() returns false.
                            appOpenAd = null;
                            isShowingAd = false;

                            // Loading right away keeps an ad ready for the next foreground.
                            fetchAd();
                        }

                        @Override
                        public void onAdFailedToShowFullScreenContent(AdError adError) {
                            if (loadingDialog != null && loadingDialog.isShowing()) {
                                try {
                                    loadingDialog.dismiss();
                                } catch (IllegalArgumentException e) {
                                    e.printStackTrace();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                } finally {
                                    loadingDialog = null;
                                }
                            }
                            // The ad that failed is dropped and a new one requested, as on dismissal.
                            appOpenAd = null;
                            isShowingAd = false;
                            fetchAd();
                        }

                        @Override
                        public void onAdShowedFullScreenContent() {
                            // The flag is already true from the scheduling step; this only keeps
                            // it set while the ad is on screen.
                            isShowingAd = true;
                        }
                    };

            // The Handler is bound to the calling thread's looper. appOpenAd is read and shown
            // 1000 ms after the loading dialog opens. The callback is attached just before show,
            // so dismissal and failure both reach the cleanup above.
            new Handler().postDelayed(() -> {
                appOpenAd.setFullScreenContentCallback(fullScreenContentCallback);
                appOpenAd.show(currentActivity);
            }, 1000);
        } else {
            Log.d(LOG_TAG, "Can not show ad.");
            fetchAd();
        }
    }

    /**
     * Builds a new full-screen dialog on currentActivity with a transparent window background and
     * the loading_ad layout. It is cancelable, and the ad callbacks dismiss it when the ad closes
     * or fails to show.
     */
    public void showLoadingAdDialog() {
        Log.d(LOG_TAG, "showLoadingAdDialog");
        loadingDialog = new Dialog(currentActivity, R.style.AppTheme);
        try {
            loadingDialog.getWindow().setBackgroundDrawable(
                    new ColorDrawable(Color.TRANSPARENT));
        } catch (Exception e) {
            e.printStackTrace();
        }
        loadingDialog.setContentView(R.layout.loading_ad);
        loadingDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        loadingDialog.setCancelable(true);
        loadingDialog.show();
    }
}
