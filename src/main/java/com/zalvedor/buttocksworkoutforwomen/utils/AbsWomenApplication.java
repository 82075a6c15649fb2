/*
 * Application class that starts the app's SDKs and services and owns app-open ads and
 * text-to-speech. onCreate sets up Firebase, Mobile Ads, Adjust, AudienceNetworkInitializeHelper,
 * a home-button watcher and, on a background thread, a TextToSpeech engine. The activity lifecycle
 * callback records the started activity in currentActivity. The process ON_START event calls
 * onMoveToForeground, which asks AppOpenAdManager to show an ad on that activity, but only after a
 * home press and only when no other ad flag is set. Showing puts a loading dialog over the
 * activity and shows the ad a second later; once the ad closes or fails, the dialog is removed and
 * the next ad is loaded.
 */
package com.zalvedor.buttocksworkoutforwomen.utils;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.speech.tts.TextToSpeech;
import android.util.Log;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;
import androidx.multidex.MultiDexApplication;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustAdRevenue;
import com.adjust.sdk.AdjustAttribution;
import com.adjust.sdk.AdjustConfig;
import com.adjust.sdk.AdjustEventFailure;
import com.adjust.sdk.AdjustEventSuccess;
import com.adjust.sdk.AdjustSessionFailure;
import com.adjust.sdk.AdjustSessionSuccess;
import com.adjust.sdk.LogLevel;
import com.adjust.sdk.OnAttributionChangedListener;
import com.adjust.sdk.OnDeeplinkResponseListener;
import com.adjust.sdk.OnEventTrackingFailedListener;
import com.adjust.sdk.OnEventTrackingSucceededListener;
import com.adjust.sdk.OnSessionTrackingFailedListener;
import com.adjust.sdk.OnSessionTrackingSucceededListener;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdValue;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.OnPaidEventListener;
import com.google.android.gms.ads.appopen.AppOpenAd;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.firebase.FirebaseApp;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.zalvedor.buttocksworkoutforwomen.R;
import com.zalvedor.buttocksworkoutforwomen.activities.CrossPromoMainActivity;
import com.zalvedor.buttocksworkoutforwomen.homeclick.HomeWatcher;
import com.zalvedor.buttocksworkoutforwomen.homeclick.OnHomePressedListener;

import java.util.Date;
import java.util.Locale;

/**
 * Acts as its own activity lifecycle callback and process lifecycle observer. The single instance
 * is published through getInstance only once onCreate reaches that assignment, so getInstance
 * returns null before then.
 */
public class AbsWomenApplication extends MultiDexApplication implements Application.ActivityLifecycleCallbacks, LifecycleObserver {
    private static AbsWomenApplication absWomenApplication;
    /**
     * Static flags read by onMoveToForeground: when adOverlap, openadOverlap or
     * Constants.inter_adOverlap is true, the app-open ad is skipped.
     */
    public static boolean adOverlap;
    private CommonMethods commonMethods;
    /**
     * Set true by the HomeWatcher listener. onMoveToForeground clears it after a foreground return
     * that meets all its conditions, so an app-open ad is tried once per such home press.
     */
    public static boolean isHomeClicked;
    /**
     * The activity that the app-open ad is shown on and that the loading dialog is attached to; it
     * is updated in onActivityStarted.
     */
    private Activity currentActivity;
    /**
     * Null unless the consent flag held and the app_resume preference was "1" at creation, or a
     * later qualifying foreground return created it.
     */
    private AppOpenAdManager appOpenAdManager;
    /**
     * Both this field and sharedPref hold the default shared preferences; this one is read for
     * app_resume.
     */
    private SharedPreferences preferences;
    public static boolean openadOverlap;
    /**
     * Created by showLoadingAdDialog and dismissed by the ad's dismiss or failure callback.
     */
    public Dialog loadingDialog;
    public static SharedPreferences sharedPref;
    public TextToSpeech textToSpeech;
    public static FirebaseAnalytics mFirebaseAnalytics;

    public static AbsWomenApplication getInstance() {
        return absWomenApplication;
    }

    /**
     * Registers the "tick" earcon that playEarcon plays. TextToSpeech is created on a background
     * thread, so right after launch this may find it null and do nothing.
     */
    public void addEarcon() {
        try {
            if (textToSpeech != null) {
                textToSpeech.addEarcon("tick", "com.zalvedor.buttocksworkoutforwomen", R.raw.clocktick_trim);
            }
        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle savedInstanceState) {
    }

    public void onActivityDestroyed(@NonNull Activity activity) {
    }

    public void onActivityPaused(@NonNull Activity activity) {
    }

    public void onActivityResumed(@NonNull Activity activity) {
    }

    public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {
    }

    /**
     * The activity is recorded only when the manager exists and no ad is showing, so activities
     * started while an ad is on screen do not replace the one the ad was shown on. Without a
     * manager, currentActivity stays null.
     */
    public void onActivityStarted(@NonNull Activity activity) {
        Log.e("inside", "on start dialog_flag");
        if (this.appOpenAdManager != null && !this.appOpenAdManager.isShowingAd) {
            Log.e("inside", "onstart ishowingad");
            this.currentActivity = activity;
        }
    }

    public void onActivityStopped(@NonNull Activity activity) {
    }

    public void onCreate() {
        super.onCreate();
        FirebaseApp.initializeApp(this);
        this.mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);

    
        this.sharedPref = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        // The completion callback is empty, so nothing waits for Mobile Ads to finish initializing
        // before ads are loaded.
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });
        // Needed so that onActivityStarted can track currentActivity.
        registerActivityLifecycleCallbacks(this);
        // Delivers the process-wide ON_START, which is the app coming to the foreground, to
        // onMoveToForeground through the generated adapter.
        ProcessLifecycleOwner.get().getLifecycle().addObserver(this);
        // Built once here; the paid-event listener uses it to report ad revenue.
        AbsWomenApplication.this.commonMethods = new CommonMethods(currentActivity);
        // Create adjust config object
        AdjustConfig config = new AdjustConfig(this, "YOUR_ADJUST_APP_TOKEN", AdjustConfig.ENVIRONMENT_PRODUCTION);

        // Set log level to verbose
        config.setLogLevel(LogLevel.VERBOSE);

        // Set the attribution callback
        config.setOnAttributionChangedListener(new OnAttributionChangedListener() {
            @Override
            public void onAttributionChanged(AdjustAttribution attribution) {
                Log.e("adjust", "attribution: " + attribution);
            }
        });

        // Set the event success callback
        config.setOnEventTrackingSucceededListener(new OnEventTrackingSucceededListener() {
            @Override
            public void onFinishedEventTrackingSucceeded(AdjustEventSuccess eventSuccessResponseData) {
                Log.e("adjust", "onFinishedEventTrackingSucceeded: " + eventSuccessResponseData);
            }
        });

        // Set the event failure callback
        config.setOnEventTrackingFailedListener(new OnEventTrackingFailedListener() {
            @Override
            public void onFinishedEventTrackingFailed(AdjustEventFailure eventFailureResponseData) {
                Log.e("adjust", "onFinishedEventTrackingFailed: " + eventFailureResponseData);
            }
        });

        // Set the session success callback
        config.setOnSessionTrackingSucceededListener(new OnSessionTrackingSucceededListener() {
            @Override
            public void onFinishedSessionTrackingSucceeded(AdjustSessionSuccess sessionSuccessResponseData) {
                Log.e("adjust", "onFinishedSessionTrackingSucceeded: " + sessionSuccessResponseData);
            }
        });

        // Set the session failure callback
        config.setOnSessionTrackingFailedListener(new OnSessionTrackingFailedListener() {
            @Override
            public void onFinishedSessionTrackingFailed(AdjustSessionFailure sessionFailureResponseData) {
                Log.e("adjust", "onFinishedSessionTrackingFailed: " + sessionFailureResponseData);
            }
        });

        // Set the deeplink callback
        config.setOnDeeplinkResponseListener(new OnDeeplinkResponseListener() {
            @Override
            public boolean launchReceivedDeeplink(Uri deeplink) {
                Log.e("adjust", "launchReceivedDeeplink: " + deeplink);
                // Returning false tells the Adjust SDK not to open the deep link itself, so the
                // link is only logged.
                return false;
            }
        });

        // Initialize the SDK with adjust config object
        Adjust.onCreate(config);
        registerActivityLifecycleCallbacks(new AdjustLifecycleCallbacks());


        // Must be set before the TTS thread below starts, because that thread passes getInstance()
        // as the engine's context.
        absWomenApplication = this;
        AudienceNetworkInitializeHelper.initialize(this);

        preferences = PreferenceManager.getDefaultSharedPreferences(this);
        // Defaults to "1" when the preference is unset, so a manager is created on first launch
        // once consent_overlap is true.
        String app_resume = preferences.getString("app_resume", "1");
        Log.e("TAG", "application app_resume: " + app_resume);
        // Without consent_overlap, no manager is created here. Only case "1" creates one; any
        // other value leaves appOpenAdManager null.
        if (CrossPromoMainActivity.consent_overlap) {
            switch (app_resume) {
                // Open App
                case "1":
                    // Creating the manager loads nothing. The first showAdIfAvailable call finds
                    // no ad and starts the load, so the first qualifying foreground return only
                    // loads an ad and a later one can show it.
                    appOpenAdManager = new AppOpenAdManager();
                    break;
            }
        }
        // Both a short and a long home press set isHomeClicked, which gates the app-open ad in
        // onMoveToForeground.
        HomeWatcher mHomeWatcher = new HomeWatcher(this);
        mHomeWatcher.setOnHomePressedListener(new OnHomePressedListener() {
            public void onHomeLongPressed() {
                isHomeClicked = true;
            }

            public void onHomePressed() {
                isHomeClicked = true;
            }
        });
        mHomeWatcher.startWatch();

        // Initiate TTS
        new Thread(() -> {
            // Until this instance exists, speak, stop, addEarcon and playEarcon silently do
            // nothing.
            if (textToSpeech == null) {
                textToSpeech = new TextToSpeech(AbsWomenApplication.getInstance(), new TextToSpeech.OnInitListener() {
                    public void onInit(int status) {
                        // On failure the language is left at the engine default.
                        if (status == TextToSpeech.SUCCESS) {
                            try {
                                if (textToSpeech != null) {
                                    textToSpeech.setLanguage(Locale.US);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
            }
        }).start();
    }

    /**
     * LifecycleObserver method that shows the app open ad when the app moves to foreground.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onMoveToForeground() {
        // Example: after a home press, with no ad flags set, consent given and app_resume "1", a
        // manager holding an ad under four hours old shows it. With no manager, one is only
        // created. Either way isHomeClicked is cleared, so the next start needs a new home press.
        if (!Constants.inter_adOverlap && !adOverlap && !openadOverlap && isHomeClicked && CrossPromoMainActivity.consent_overlap && preferences.getString("app_resume", "1").equalsIgnoreCase("1")) {
            if (appOpenAdManager != null) {
                appOpenAdManager.showAdIfAvailable(currentActivity);
            } else {
                appOpenAdManager = new AppOpenAdManager();
            }
            isHomeClicked = false;
        }
    }

    public void playEarcon() {
        try {
            if (textToSpeech != null) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    // On API 21 and later, the overload with an utterance id is used. QUEUE_FLUSH
                    // drops anything still queued.
                    textToSpeech.playEarcon("tick", TextToSpeech.QUEUE_FLUSH, null, "com.zalvedor.buttocksworkoutforwomen");
                    return;
                }
                // Older overload without an utterance id, for API levels below 21.
                textToSpeech.playEarcon("tick", TextToSpeech.QUEUE_FLUSH, null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Uses currentActivity as the window context, so currentActivity must have been set by
     * onActivityStarted before an ad is shown. The dialog fills the screen on a transparent
     * background and covers the activity while the ad is about to open; back can cancel it.
     */
    public void showLoadingAdDialog() {
        Log.d("AppOpenAdManager", "showLoadingAdDialog");
        this.loadingDialog = new Dialog(this.currentActivity, R.style.AppTheme);
        try {
            this.loadingDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        } catch (Exception e) {
            e.printStackTrace();
        }
        this.loadingDialog.setContentView(R.layout.loading_ad);
        this.loadingDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        this.loadingDialog.setCancelable(true);
        this.loadingDialog.show();
    }

    /**
     * Releases the engine without clearing textToSpeech.
     */
    public void shutdown() {
        try {
            if (this.textToSpeech != null) {
                this.textToSpeech.shutdown();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void speak(String text) {
        try {
            if (this.textToSpeech != null) {
                // Resets the rate to normal speed on every call, overriding any rate set
                // elsewhere.
                this.textToSpeech.setSpeechRate(1.0f);
                // QUEUE_ADD appends the text after any speech in progress.
                this.textToSpeech.speak(text, TextToSpeech.QUEUE_ADD, null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Interrupts the current utterance and discards the queue, including text added by speak.
     */
    public void stop() {
        try {
            if (this.textToSpeech != null) {
                this.textToSpeech.stop();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Holds at most one loaded app-open ad. isLoadingAd blocks parallel loads, and isShowingAd
     * blocks a second show and stops currentActivity from changing.
     */
    public class AppOpenAdManager {
        private static final String LOG_TAG = "AppOpenAdManager";
        private AppOpenAd appOpenAd = null;
        private boolean isLoadingAd = false;
        private boolean isShowingAd = false;
        /**
         * Milliseconds since the epoch of the last successful load, and 0 until then;
         * isAdAvailable also requires appOpenAd to be set.
         */
        private long loadTime = 0;

        /**
         * Example: with numHours 4 the limit is 4 × 3,600,000 = 14,400,000 ms, so an ad loaded at
         * time T counts as fresh until T + 14,400,000 ms.
         */
        private boolean wasLoadTimeLessThanNHoursAgo(long numHours) {
            return new Date().getTime() - this.loadTime < numHours * 3600000;
        }

        /**
         * An ad is usable only while it is loaded and under four hours old. An older ad is treated
         * as missing, so showAdIfAvailable reloads instead of showing it.
         */
        private boolean isAdAvailable() {
            return appOpenAd != null && wasLoadTimeLessThanNHoursAgo(4);
        }

        /**
         * Does nothing while a load is in flight or a fresh ad is held. A failed load only clears
         * isLoadingAd and is not retried here, so the next attempt waits for the next show request
         * or dismissal.
         */
        private void loadAd(Context context) {
            if (!this.isLoadingAd && !isAdAvailable()) {
                this.isLoadingAd = true;
                AppOpenAd.load(context, "YOUR_APP_OPEN_AD_UNIT_ID", new AdRequest.Builder().build(), AppOpenAd.APP_OPEN_AD_ORIENTATION_PORTRAIT, new AppOpenAd.AppOpenAdLoadCallback() {
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        isLoadingAd = false;
                        Log.d("AppOpenAdManager", "onAdFailedToLoad: " + loadAdError.getMessage());
                    }

                    public void onAdLoaded(AppOpenAd ad) {
                        appOpenAd = ad;
                        isLoadingAd = false;
                        // Stamped here so the four-hour freshness check measures from the moment
                        // of loading.
                        loadTime = new Date().getTime();
                        appOpenAd.setOnPaidEventListener(new OnPaidEventListener() {
                            @Override
                            public void onPaidEvent(AdValue adValue) {
                                AdjustAdRevenue adRevenue = new AdjustAdRevenue(AdjustConfig.AD_REVENUE_ADMOB);
                                // Converts micros to currency units, so 1,250,000 micros becomes
                                // 1.25, before passing the value to Adjust and commonMethods.
                                adRevenue.setRevenue(adValue.getValueMicros() / 1000000.0, adValue.getCurrencyCode());
                                Adjust.trackAdRevenue(adRevenue);
                                commonMethods.Paid_Ad_Impression(adValue, "YOUR_APP_OPEN_AD_UNIT_ID");
                                commonMethods.Daily_Ads_Revenue(adValue);
                            }
                        });
                        Log.d("AppOpenAdManager", "onAdLoaded.");
                    }
                });
            }
        }

        /**
         * Convenience overload that passes a listener which does nothing.
         */
        private void showAdIfAvailable(@NonNull Activity activity) {
            showAdIfAvailable(activity, new OnShowAdCompleteListener() {
                public void onShowAdComplete() {
                }
            });
        }

        /**
         * Three outcomes. If an ad is already showing, nothing happens and the listener is not
         * called. If no fresh ad exists, the listener is called at once and a load starts with the
         * activity as context. Otherwise the loading dialog goes up, the callbacks are set and the
         * ad is shown after one second.
         */
        private void showAdIfAvailable(@NonNull Activity activity, @NonNull OnShowAdCompleteListener onShowAdCompleteListener) {
            if (this.isShowingAd) {
                Log.d("AppOpenAdManager", "The app open ad is already showing.");
            } else if (!isAdAvailable()) {
                Log.d("AppOpenAdManager", "The app open ad is not ready yet.");
                onShowAdCompleteListener.onShowAdComplete();
                loadAd(activity);
            } else {
                AbsWomenApplication.this.showLoadingAdDialog();
                Log.d("AppOpenAdManager", "Will show ad.");
                // The dismiss path and the failure path both clear the ad and isShowingAd, remove
                // the loading dialog, call the listener and then load the next ad, so at most one
                // ad is held at a time.
                appOpenAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                    public void onAdDismissedFullScreenContent() {
                        appOpenAd = null;
                        isShowingAd = false;
                        try {
                            if (AbsWomenApplication.this.loadingDialog != null && AbsWomenApplication.this.loadingDialog.isShowing()) {
                                AbsWomenApplication.this.loadingDialog.dismiss();
                            }
                        } catch (Exception e) {
                            throw new RuntimeException(e);
                        }

                        Log.d("AppOpenAdManager", "onAdDismissedFullScreenContent.");
                        onShowAdCompleteListener.onShowAdComplete();
                        loadAd(activity);
                    }

                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                        appOpenAd = null;
                        isShowingAd = false;
                        try {
                            if (AbsWomenApplication.this.loadingDialog != null && AbsWomenApplication.this.loadingDialog.isShowing()) {
                                AbsWomenApplication.this.loadingDialog.dismiss();
                            }
                        } catch (Exception e) {
                            throw new RuntimeException(e);
                        }

                        Log.d("AppOpenAdManager", "onAdFailedToShowFullScreenContent: " + adError.getMessage());
                        onShowAdCompleteListener.onShowAdComplete();
                        loadAd(activity);
                    }

                    public void onAdShowedFullScreenContent() {
                        Log.d("AppOpenAdManager", "onAdShowedFullScreenContent.");
                    }
                });
                // Runs on the main thread one second after the loading dialog appears. isShowingAd
                // becomes true only when this runs, and the ad is shown on the activity passed in,
                // not on a later currentActivity.
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    public void run() {
                        isShowingAd = true;
                        appOpenAd.show(activity);
                    }
                }, 1000);
            }
        }
    }

    /**
     * Called once when a show attempt ends, whether no ad was ready, the ad was dismissed or it
     * failed to show; it is not called when an ad is already showing.
     */
    public interface OnShowAdCompleteListener {
        void onShowAdComplete();
    }
}
