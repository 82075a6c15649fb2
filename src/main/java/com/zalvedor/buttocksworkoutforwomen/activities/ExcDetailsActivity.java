/*
 * Shows one exercise's looping frame animation, its description and an editable repetition count,
 * and saves that count for the day when the screen is left. onCreate reads the exercise, day and
 * position from the intent extras, starts the animation and wires a number picker whose value
 * lands in editCycle. Leaving by back press or by the toolbar arrow runs the same sequence:
 * createCyclesJson merges the count into the day's stored per-position map, DatabaseOperations
 * writes it, and then either a back-press interstitial is shown or the activity finishes. Two
 * preference flags decide whether a native ad loads at the bottom and whether the interstitial is
 * preloaded. The ad callbacks and the exit path share interstitialExcBackprs, adLoadingDialog and
 * the application-wide adOverlap flag.
 */
package com.zalvedor.buttocksworkoutforwomen.activities;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustAdRevenue;
import com.adjust.sdk.AdjustConfig;
import com.facebook.shimmer.ShimmerFrameLayout;
import com.getkeepsafe.android.multistateanimation.MultiStateAnimation;
import com.google.android.ads.nativetemplates.NativeTemplateStyle;
import com.google.android.ads.nativetemplates.TemplateView;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdValue;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.OnPaidEventListener;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdOptions;
import com.zalvedor.buttocksworkoutforwomen.R;
import com.zalvedor.buttocksworkoutforwomen.database.DatabaseOperations;
import com.zalvedor.buttocksworkoutforwomen.utils.AbsWomenApplication;
import com.zalvedor.buttocksworkoutforwomen.utils.CommonMethods;
import com.zalvedor.buttocksworkoutforwomen.utils.Constants;
import com.travijuu.numberpicker.library.NumberPicker;

import org.json.JSONException;
import org.json.JSONObject;

public class ExcDetailsActivity extends AppCompatActivity {
    /**
     * Preference value read in onCreate. Only "1" enables both preloading and showing the
     * back-press interstitial, and the exit paths read this same field, so the two decisions
     * always agree.
     */
    public String backPressAdFlag;
    /**
     * Holds the loaded back-press interstitial. It is null until loading succeeds, after a load
     * failure, and again once the ad is dismissed or fails to show; in each of those cases showAd
     * falls through to finish.
     */
    public InterstitialAd interstitialExcBackprs;
    public CommonMethods commonMethods;
    public ShimmerFrameLayout shimmerLayout;
    /**
     * A new dialog is created on every showAd call; dismissAdDialog accepts it being null or
     * already hidden.
     */
    public Dialog adLoadingDialog;
    private MultiStateAnimation animation;
    private SharedPreferences preferences;
    /**
     * Key the edited cycles are stored under and read back from, taken from the "day" extra with
     * an empty-string default.
     */
    private String day;
    /**
     * Index into allDays_cycles, from the "day_num" extra; it must lie between 0 and 31, or
     * createCyclesJson throws an ArrayIndexOutOfBoundsException.
     */
    private int Day_value;
    /**
     * Zero-based position of this exercise in the day's list, also used as the JSON key its count
     * is saved under.
     */
    private int exercise_pos;
    private DatabaseOperations databaseOperations;
    /**
     * Default per-exercise counts for each routine, indexed by Day_value. Indexes 0 to 29 are the
     * thirty day slots, and 30 and 31 are the morning and evening stretch routines. Several day
     * slots reference the same day3_cycles array.
     */
    private int[] allDays_cycles = {
            R.array.day1_cycles,
            R.array.day2_cycles,
            R.array.day3_cycles,
            R.array.day3_cycles,
            R.array.day5_cycles,
            R.array.day6_cycles,
            R.array.day7_cycles,
            R.array.day3_cycles,
            R.array.day9_cycles,
            R.array.day10_cycles,
            R.array.day11_cycles,
            R.array.day3_cycles,
            R.array.day13_cycles,
            R.array.day14_cycles,
            R.array.day15_cycles,
            R.array.day3_cycles,
            R.array.day17_cycles,
            R.array.day18_cycles,
            R.array.day19_cycles,
            R.array.day3_cycles,
            R.array.day21_cycles,
            R.array.day22_cycles,
            R.array.day23_cycles,
            R.array.day3_cycles,
            R.array.day25_cycles,
            R.array.day26_cycles,
            R.array.day27_cycles,
            R.array.day3_cycles,
            R.array.day29_cycles,
            R.array.day30_cycles,
            R.array.morningstretch1,
            R.array.eveningstretch1,
    };
    /**
     * Current picker value. It starts at the count passed in, so leaving without touching the
     * picker still writes that count for this position.
     */
    private int editCycle;
    /**
     * Controls only whether the "updated" toast appears; the save itself runs on every exit.
     */
    private boolean edited_value = false;

    // Merges the saved cycles with the day's defaults, overriding the edited exercise.
    private String createCyclesJson(String storedCyclesJson) {
        // Stays null when nothing is stored or the stored text fails to parse. In that case every
        // position except the edited one falls back to its default.
        JSONObject existingJsonObj = null;
        if (storedCyclesJson != null) {
            try {
                existingJsonObj = new JSONObject(storedCyclesJson);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        JSONObject cyclesJson = new JSONObject();
        // The length of the day's default array decides how many positions are written, so any
        // stored keys beyond that length are dropped.
        int[] defaultDayExcCycles = getResources().getIntArray(allDays_cycles[Day_value]);
        int cnt = 0;
        // Example: defaults {10, 12, 15}, exercise_pos 1, editCycle 20 and stored {"0":8} give
        // {"0":8,"1":20,"2":15}.
        for (int defaultCycles : defaultDayExcCycles) {
            try {
                if (exercise_pos == cnt) {
                    cyclesJson.put((String.valueOf(exercise_pos)), editCycle);

                } else if (existingJsonObj != null && existingJsonObj.has((String.valueOf(cnt)))) {
                    cyclesJson.put((String.valueOf(cnt)), existingJsonObj.getInt((String.valueOf(cnt))));

                } else {
                    cyclesJson.put((String.valueOf(cnt)), defaultCycles);

                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // cnt advances even when a put throws, so each key stays aligned with its array
            // position.
            cnt = cnt + 1;
        }

        Log.e("TAG", "json str: " + cyclesJson.toString());
        return cyclesJson.toString();
    }

    private void dismissAdDialog() {
        if (adLoadingDialog != null) {
            if (adLoadingDialog.isShowing()) {
                adLoadingDialog.dismiss();
            }
        }
    }

    /**
     * Initializes the Mobile Ads SDK and, once that completes, requests one native ad for the
     * bottom template. The shimmer placeholder is stopped and hidden on both success and failure.
     */
    private void displayNativeAdAtBottom() {
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
                AdLoader adLoader = new AdLoader.Builder(ExcDetailsActivity.this, Constants.ADMOB_AD_Native_exercise_details)
                        .forNativeAd(new NativeAd.OnNativeAdLoadedListener() {
                            @Override
                            public void onNativeAdLoaded(NativeAd nativeAd) {
                                if (shimmerLayout != null) {
                                    shimmerLayout.stopShimmer();
                                    shimmerLayout.setVisibility(View.GONE);
                                }
                                NativeTemplateStyle styles = new NativeTemplateStyle.Builder().build();
                                // The template view is configured and made visible only on
                                // success, so it keeps its layout state when loading fails.
                                TemplateView template = findViewById(R.id.nativeAdContainerexe);
                                template.setStyles(styles);
                                template.setVisibility(View.VISIBLE);
                                template.setBackgroundResource(R.drawable.shape_roundedwhite);
                                template.setNativeAd(nativeAd);
                                // Each paid event reports revenue to Adjust and to CommonMethods
                                // under this ad unit's id.
                                nativeAd.setOnPaidEventListener(new OnPaidEventListener() {
                                    @Override
                                    public void onPaidEvent(AdValue adValue) {
                                        AdjustAdRevenue adRevenue = new AdjustAdRevenue(AdjustConfig.AD_REVENUE_ADMOB);
                                        // Converts micros to currency units, for example 2500000
                                        // micros becomes 2.5.
                                        adRevenue.setRevenue(adValue.getValueMicros() / 1000000.0, adValue.getCurrencyCode());
                                        Adjust.trackAdRevenue(adRevenue);
                                        Log.e("paid", "native_template" + adRevenue.revenue);
                                        commonMethods.Paid_Ad_Impression(adValue, Constants.ADMOB_AD_Native_exercise_details);
                                        commonMethods.Daily_Ads_Revenue(adValue);
                                    }
                                });
                            }
                        }).withAdListener(new AdListener() {
                            @Override
                            public void onAdFailedToLoad(LoadAdError loadAdError) {
                                if (shimmerLayout != null) {
                                    shimmerLayout.stopShimmer();
                                    shimmerLayout.setVisibility(View.GONE);
                                }

                            }
                        }).withNativeAdOptions(new NativeAdOptions.Builder()
                                .build()).build();
                adLoader.loadAd(new AdRequest.Builder()
                        .build());
            }

        });
    }

    /**
     * Preloads the interstitial shown when leaving the screen. Once the ad is shown, its
     * full-screen callbacks are what finish the activity.
     */
    private void loadBackPressInterstitial() {

        InterstitialAd.load(this, "ca-app-pub-0000000000000000/0000000000", new AdRequest.Builder().build(), new InterstitialAdLoadCallback() {
            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                super.onAdFailedToLoad(loadAdError);
                // Clears the shared overlap flag and closes any loading dialog, in case showAd is
                // already waiting while this load fails.
                AbsWomenApplication.adOverlap = false;
                dismissAdDialog();
                interstitialExcBackprs = null;

            }

            @Override
            public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                super.onAdLoaded(interstitialAd);
                // Stored here so the delayed task in showAd can find it.
                interstitialExcBackprs = interstitialAd;
                interstitialExcBackprs.setOnPaidEventListener(new OnPaidEventListener() {
                    @Override
                    public void onPaidEvent(AdValue adValue) {
                        AdjustAdRevenue adRevenue = new AdjustAdRevenue(AdjustConfig.AD_REVENUE_ADMOB);
                        adRevenue.setRevenue(adValue.getValueMicros() / 1000000.0, adValue.getCurrencyCode());
                        Adjust.trackAdRevenue(adRevenue);

                        commonMethods.Paid_Ad_Impression(adValue, "ca-app-pub-0000000000000000/0000000000");
                        commonMethods.Daily_Ads_Revenue(adValue);
                    }
                });
                // Dismissal and show failure both clear the reference and the overlap flag, close
                // the loading dialog and then finish, so the user leaves the screen after the ad
                // either way.
                interstitialExcBackprs.setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void onAdDismissedFullScreenContent() {
                        interstitialExcBackprs = null;
                        AbsWomenApplication.adOverlap = false;
                        dismissAdDialog();
                        finish();
                    }

                    @Override
                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                        interstitialExcBackprs = null;
                        AbsWomenApplication.adOverlap = false;
                        dismissAdDialog();
                        finish();
                    }

                    @Override
                    public void onAdShowedFullScreenContent() {
                        // Set while the full-screen ad is on screen, so code that reads
                        // AbsWomenApplication.adOverlap can tell an ad is covering the app.
                        AbsWomenApplication.adOverlap = true;

                    }
                });
            }
        });

    }

    /**
     * Shows the loading dialog and, after one second, shows the interstitial if it has loaded by
     * then; otherwise it closes the dialog and finishes. When the ad is shown, finishing is left
     * to its full-screen callbacks.
     */
    private void showAd() {
        showLoadingAdDialog();
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {


                // Checked inside the delayed task rather than before posting it, so a load that
                // completes during the one-second wait is still used.
                if (interstitialExcBackprs != null) {
                    interstitialExcBackprs.show(ExcDetailsActivity.this);
                } else {

                    dismissAdDialog();
                    finish();
                }

            }
        }, 1000);


    }


    @Override
    public void onBackPressed() {
        // Reads the day's stored map, merges in the current count and writes it back before
        // leaving. This runs on every back press, edited or not.
        databaseOperations.insertExcCycles(day, createCyclesJson(databaseOperations.getDayExcCycles(day)));
        if (edited_value) {
            Toast.makeText(getApplicationContext(), "Exercise cycles are updated.", Toast.LENGTH_SHORT).show();
        }
        // Reset so that a second exit attempt while the ad dialog is up does not show the toast
        // again.
        edited_value = false;
        // Only "1" shows the interstitial. This is the same check that decided whether
        // loadBackPressInterstitial() was called in onCreate.
        if (backPressAdFlag.equals("1")) {
            showAd();
        } else {
            finish();
        }

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        commonMethods = new CommonMethods(this);
        commonMethods.settingWindowFeature(this);
        setContentView(R.layout.exc_details_layout);
        preferences = PreferenceManager.getDefaultSharedPreferences(this);
        // Defaults to "1", so the native ad stays on unless the preference holds some other value.
        String det_flag = preferences.getString("Native_exercise_details", "1");

        shimmerLayout = findViewById(R.id.ref_ad_shimmer);

        if (det_flag.equals("1")) {
            // Connectivity only decides whether the shimmer shows. displayNativeAdAtBottom is
            // called whether or not the device is online.
            if (commonMethods.isConnectedToInternet()) {
                shimmerLayout.startShimmer();
                shimmerLayout.setVisibility(View.VISIBLE);
            } else {
                shimmerLayout.stopShimmer();
                shimmerLayout.setVisibility(View.GONE);
            }
            displayNativeAdAtBottom();
        } else {
            if (shimmerLayout != null) {
                shimmerLayout.stopShimmer();
                shimmerLayout.setVisibility(View.GONE);
            }
        }
        backPressAdFlag = preferences.getString("Inter_exercise_details_backpress", "1");
        // Preloading here gives the ad time to load while the user is on the screen, because
        // showAd waits only one second.
        if (backPressAdFlag.equals("1"))
            loadBackPressInterstitial();
        MultiStateAnimation.SectionBuilder loading = new MultiStateAnimation.SectionBuilder("loading");
        Bundle bundle = getIntent().getExtras();
        int[] framesId = bundle.getIntArray("framesIdArray");
        String excName = bundle.getString("excName");
        // Read through getSerializableExtra and cast to int, so a missing extra fails during
        // unboxing.
        int nameDescResId = (int) getIntent().getSerializableExtra("excNameDescResId");
        int excCycles = bundle.getInt("excCycle");
        // Must be set before any exit path runs, because every save uses it as the storage key.
        day = bundle.getString("day", "");
        Day_value = bundle.getInt("day_num");
        exercise_pos = bundle.getInt("excPosition");
        // Example: "side_leg_raise" becomes "SIDE LEG RAISE" in the toolbar title.
        excName = excName.replace("_", " ");
        excName = excName.toUpperCase();
        Toolbar toolbar = findViewById(R.id.exc_details_layout_mtoolbar);
        TextView toolbarTitle = toolbar
                .findViewById(R.id.exc_details_layout_toolbar_title);
        toolbarTitle.setText(excName);
        // Runs the same save, toast and ad-or-finish sequence as onBackPressed. databaseOperations
        // is assigned further down in onCreate, which works because this listener runs only after
        // a click.
        toolbar.setNavigationOnClickListener(v -> {
            databaseOperations.insertExcCycles(day, createCyclesJson(databaseOperations.getDayExcCycles(day)));
            if (edited_value) {
                Toast.makeText(getApplicationContext(), "Exercise cycles are updated.", Toast.LENGTH_SHORT).show();
            }
            edited_value = false;
            if (backPressAdFlag.equals("1")) {
                showAd();
            } else {
                finish();
            }
        });
        TextView excDescTV = findViewById(R.id.description_exDetail);
        TextView cyclesTV = findViewById(R.id.text_cycles);
        NumberPicker numberPicker = findViewById(R.id.number_picker);

        databaseOperations = new DatabaseOperations(this);
        ImageView animationImage = findViewById(R.id.animation_exDetail);

        // Each frame resource becomes one step of the "loading" section.
        if (framesId != null) {
            for (int frame : framesId) {
                loading.addFrame(frame);
            }
        }
        // Loops without end, showing each frame for one second.
        loading.setOneshot(false);
        loading.setFrameDuration(1000);
        animation = new MultiStateAnimation.Builder(animationImage)
                .addSection(loading)
                .build(this);
        // Starts the animation at once; onDestroy clears it.
        animation.transitionNow("loading");
        excDescTV.setText(nameDescResId);
        // With fewer than two frames the label beside the picker uses the seconds string; with two
        // or more it uses the cycles string.
        if (framesId.length < 2)
            cyclesTV.setText(getString(R.string.seconds));
        else
            cyclesTV.setText(getString(R.string.cycles));
        // The picker's bounds are 5 to 100, and they are set before the starting value from the
        // extras.
        numberPicker.setMax(100);
        numberPicker.setMin(5);
        numberPicker.setValue(excCycles);
        editCycle = excCycles;
        // Each change updates editCycle and marks the screen as edited; nothing is written until
        // the user exits.
        numberPicker.setValueChangedListener((value, action) -> {
            editCycle = value;
            edited_value = true;
        });
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        if (animation != null) animation.clearAnimation();
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        // The home item finishes directly, without the cycle save or the back-press ad that the
        // toolbar navigation listener runs.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Full-screen dialog with a transparent background, shown while showAd waits. It is
     * cancelable, so back can close it, but the pending delayed task still runs.
     */
    public void showLoadingAdDialog() {
        Log.e("TAG", "showLoadingAdDialog");
        adLoadingDialog = new Dialog(this, R.style.AppTheme);
        try {
            adLoadingDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        } catch (Exception e) {
            e.printStackTrace();
        }
        adLoadingDialog.setContentView(R.layout.loading_ad);
        TextView textView = adLoadingDialog.findViewById(R.id.textloading);
        textView.setText("Loading ad");
        // Stretches the dialog window to the full screen so it covers the activity during the
        // wait.
        adLoadingDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        adLoadingDialog.setCancelable(true);
        adLoadingDialog.show();
    }
}
