/*
 * Shows the rest-day screen with a toolbar title and an optional native ad, and sends the user out
 * through a back-press interstitial when one is ready. onCreate reads two preference flags, starts
 * loading the interstitial and the native ad, and points the toolbar arrow at onBackPressed. The
 * loaded ad waits in interstitialbackpress between its load callback and onBackPressed. On back, a
 * loading dialog appears, the ad shows one second later, and the ad's full-screen callbacks finish
 * the activity. Paid events go to Adjust and to CommonMethods, and the static
 * AbsWomenApplication.adOverlap flag is true while the ad covers the screen.
 */
package com.zalvedor.buttocksworkoutforwomen.activities;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustAdRevenue;
import com.adjust.sdk.AdjustConfig;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdValue;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnPaidEventListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.zalvedor.buttocksworkoutforwomen.R;
import com.zalvedor.buttocksworkoutforwomen.utils.AbsWomenApplication;
import com.zalvedor.buttocksworkoutforwomen.utils.AdmobAds;
import com.zalvedor.buttocksworkoutforwomen.utils.CommonMethods;
import com.zalvedor.buttocksworkoutforwomen.utils.Constants;

/**
 * Rest day of the plan: tells the user to rest and goes back to the day grid, optionally behind
 * the back-press interstitial.
 */
public class RestDayActivity extends AppCompatActivity {
    /**
     * Created first in onCreate with this activity; the paid-event callback uses it for impression
     * and daily revenue reporting, so it must exist before any ad can load.
     */
    public CommonMethods commonMethods;
    public SharedPreferences preferences;
    /**
     * Value of the "Inter_rest_day_backpress" preference, read once in onCreate; onBackPressed
     * compares it with "1" again, so it must be set before back can be pressed.
     */
    public String interRestDayBackFlag;
    /**
     * Null until a load succeeds, and set back to null on load failure, on dismissal and on show
     * failure; onBackPressed and its delayed runnable read null as no ad to show.
     */
    private InterstitialAd interstitialbackpress;
    /**
     * Replaced by a new dialog on each showLoadingAdDialog call and closed only through
     * dismissAdDialog, which accepts it being null or already hidden.
     */
    public Dialog adDialog;

    /**
     * Closes the loading dialog only when it exists and is showing, and prints any exception from
     * dismiss instead of throwing it, so the ad callbacks and onDestroy can call it
     * unconditionally.
     */
    private void dismissAdDialog() {
        if (adDialog != null && adDialog.isShowing()) {
            try {
                adDialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void loadBackPressInterstitial() {
        // Loading is asynchronous and exactly one of the two callbacks runs; until onAdLoaded
        // runs, back takes the default path.
        InterstitialAd.load(this, Constants.Inter_rest_day_backpress, new AdRequest.Builder().build(), new InterstitialAdLoadCallback() {
            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                super.onAdFailedToLoad(loadAdError);
                // With no ad, back finishes without one.
                AbsWomenApplication.adOverlap = false;
                Log.e("TAG", loadAdError.getMessage());
                // Keeps onBackPressed on the plain path after a failed load.
                interstitialbackpress = null;
                dismissAdDialog();
            }

            @Override
            public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                super.onAdLoaded(interstitialAd);
                interstitialbackpress = interstitialAd;
                interstitialbackpress.setOnPaidEventListener(new OnPaidEventListener() {
                    @Override
                    public void onPaidEvent(@NonNull AdValue adValue) {
                        AdjustAdRevenue adjustAdRevenue = new AdjustAdRevenue(AdjustConfig.AD_REVENUE_ADMOB);
                        // AdMob reports micros, so 1,500,000 becomes 1.5 in the reported currency.
                        adjustAdRevenue.setRevenue(adValue.getValueMicros() / 1000000.0, adValue.getCurrencyCode());
                        Adjust.trackAdRevenue(adjustAdRevenue);

                        // The same paid event is also reported to CommonMethods, tagged with the
                        // ad unit constant, and then added to the daily revenue total.
                        commonMethods.Paid_Ad_Impression(adValue, Constants.Inter_rest_day_backpress);
                        commonMethods.Daily_Ads_Revenue(adValue);
                    }
                });
                interstitialbackpress.setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void onAdDismissedFullScreenContent() {
                        // Closing the ad clears the overlap flag, drops the loading dialog and
                        // leaves the screen; the reference is cleared because an interstitial
                        // object is shown only once.
                        AbsWomenApplication.adOverlap = false;
                        dismissAdDialog();
                        finish();
                        interstitialbackpress = null;
                    }

                    @Override
                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                        // A show failure ends exactly like a dismissal, so back always leaves the
                        // screen once the delayed show has run.
                        AbsWomenApplication.adOverlap = false;
                        dismissAdDialog();
                        finish();
                        interstitialbackpress = null;
                    }

                    @Override
                    public void onAdShowedFullScreenContent() {
                        // Static on the application class, so it can be read across the app while
                        // the interstitial covers the screen.
                        AbsWomenApplication.adOverlap = true;
                    }
                });
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Built before anything else, because settingWindowFeature and the ad callbacks need it.
        commonMethods = new CommonMethods(this);
        commonMethods.settingWindowFeature(this);
        preferences = PreferenceManager.getDefaultSharedPreferences(this);
        // Both ad flags default to "1", so ads load and show unless a stored value turns them off.
        interRestDayBackFlag = preferences.getString("Inter_rest_day_backpress", "1");
        // Any stored value other than "1" skips the load, which keeps interstitialbackpress null
        // so back never waits.
        if (interRestDayBackFlag.equals("1"))
            loadBackPressInterstitial();

        setContentView(R.layout.rest_day_layout);
        Toolbar toolbar = findViewById(R.id.plan_rest_toolbar);
        TextView title = toolbar.findViewById(R.id.plan_rest_toolbar_title);
        title.setText(R.string.restday);
        LinearLayout nativeAdContainer = findViewById(R.id.plan_rest_native_container);
        // The native ad has its own "native_rest_day" flag, independent of the interstitial's.
        if (preferences.getString("native_rest_day", "1").equals("1"))
            new AdmobAds(this, nativeAdContainer, Constants.ADMOB_AD_native_native_rest_day).refreshAd();

        // The arrow takes the same path as the back key.
        toolbar.setNavigationOnClickListener(v -> onBackPressed());
    }

    @Override
    public void onBackPressed() {
        // The dialog and delay are only used when a back-press ad is already loaded.
        if (interRestDayBackFlag.equals("1") && interstitialbackpress != null) {
            // The ad is shown by a runnable posted 1000 ms later on this thread's looper, with the
            // loading dialog up in the meantime; the ad callbacks, not this method, finish the
            // activity.
            showLoadingAdDialog();
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The ad may have been cleared during the wait.
                    if (interstitialbackpress != null) {
                        interstitialbackpress.show(RestDayActivity.this);
                    } else {
                        dismissAdDialog();
                        // Without an ad, the same end is reached directly: close the dialog and
                        // leave.
                        finish();
                    }
                }
            }, 1000);
        } else {
            // With the flag off or no ad ready, the default back handling finishes the activity at
            // once.
            super.onBackPressed();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Closes a dialog still showing at destruction so its window is not left attached to a
        // finished activity.
        dismissAdDialog();
    }

    /**
     * Builds a new full-screen dialog with a transparent window background and the "Loading ad"
     * text on every call; the earlier dialog object is not reused.
     */
    public void showLoadingAdDialog() {
        adDialog = new Dialog(this, R.style.AppTheme);
        try {
            adDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        } catch (Exception e) {
            e.printStackTrace();
        }
        adDialog.setContentView(R.layout.loading_ad);
        TextView textloading = adDialog.findViewById(R.id.textloading);
        textloading.setText("Loading ad");
        adDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // Cancelling hides the dialog but does not remove the posted runnable, so the ad still
        // shows after the delay.
        adDialog.setCancelable(true);
        adDialog.show();
    }
}
