/*
 * Runs a guided workout day as a chain of CountDownTimers that hand control to each other. The
 * ready-to-go countdown starts the exercise timer, each exercise's finish starts a rest timer, and
 * each rest's finish starts the next exercise, until the last exercise opens
 * CompletionExcActivity. The timers share excCouner as the current exercise index and
 * remaining_time_timer as the last remaining time reported by whichever timer ticked. They also
 * share mainExcCounter and mainExcProgress, so a paused exercise can resume mid-way. Day progress
 * and the exercise index are written through DatabaseOperations and broadcast whenever an exercise
 * ends or is stepped back. Banner, native and interstitial ads load according to string flags from
 * the default SharedPreferences, and paid events are reported to Adjust.
 */
package com.zalvedor.buttocksworkoutforwomen.activities;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustAdRevenue;
import com.adjust.sdk.AdjustConfig;
import com.akexorcist.roundcornerprogressbar.RoundCornerProgressBar;
import com.facebook.shimmer.ShimmerFrameLayout;
import com.getkeepsafe.android.multistateanimation.MultiStateAnimation;
import com.google.android.ads.nativetemplates.NativeTemplateStyle;
import com.google.android.ads.nativetemplates.TemplateView;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdValue;
import com.google.android.gms.ads.AdView;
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
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.zalvedor.buttocksworkoutforwomen.R;
import com.zalvedor.buttocksworkoutforwomen.beanclass.WorkoutData;
import com.zalvedor.buttocksworkoutforwomen.database.DatabaseOperations;
import com.zalvedor.buttocksworkoutforwomen.fragments.FitnessFragment;
import com.zalvedor.buttocksworkoutforwomen.retrofit_cross_promo.AppsList;
import com.zalvedor.buttocksworkoutforwomen.utils.AbsWomenApplication;
import com.zalvedor.buttocksworkoutforwomen.utils.AdmobAds;
import com.zalvedor.buttocksworkoutforwomen.utils.AppUtils;
import com.zalvedor.buttocksworkoutforwomen.utils.CommonMethods;
import com.zalvedor.buttocksworkoutforwomen.utils.Constants;
import com.travijuu.numberpicker.library.NumberPicker;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class MainExcerciseActivity extends AppCompatActivity {
    private DatabaseOperations databaseOperations;
    private ProgressBar timerprogress, restTimerprogress;
    private TextView count, countRestTimer;
    private String name_exercise = "";
    private RoundCornerProgressBar progressbar;
    private TextView tvProgress, tvProgressMax;
    private ImageView resumRestTime, pauseRestTime, pauseMainExcersise, resumeMainExcersise, nextEx, previousEx;
    private FloatingActionButton play_pause;
    private WorkoutData workoutData;
    private ArrayList<WorkoutData> workoutDataList;
    private Context context;
    private TextView skip, skipRestTime;
    private TextView nextExerciseName, nextExerciseCycles, excNameInReadyToGo, excDescInReadyToGo;
    private CountDownTimer restTimer, readyToGoTimer, excersiseTimer;
    private Intent progressIntent;
    /**
     * Duration in ms of the current exercise as computed by calculateExTime; it is set before each
     * mainExcTimer start and sizes both the round bar and the exercise's top bar.
     */
    private long excDurGlobal;
    /**
     * Index into workoutDataList of the current exercise, or of the next one while the rest screen
     * shows. It starts from the counter stored for the day in the database, the exercise timer's
     * onFinish raises it, and the previous button lowers it.
     */
    private int excCouner;
    private TextView excName, nextExNumber;
    private ImageView back;
    private CoordinatorLayout restScreen, readytogo_layout;
    private LinearLayout layoutprogress;
    private ProgressBar topProgressBar;
    private MultiStateAnimation animation_one, animation_two, animation_three;
    /**
     * loading is the section built by initWorkoutdata for the running exercise and is reused by
     * exerciseInfo; loading_ is the rest screen's preview of the next exercise.
     */
    private MultiStateAnimation.SectionBuilder loading, loading_;
    private AbsWomenApplication absWomenApplication;
    private String day;
    private SharedPreferences preferences;
    private int sound_val;
    /**
     * onCreate replaces both starting values with the stored seconds plus 2000 ms. The ticks show
     * (remaining − 1000) / 1000, so the extra time keeps the shown count near the configured
     * seconds at the start while it still reaches 0 before the timer ends. remaining_time_timer
     * holds the millisUntilFinished of the last tick from any of the three timers, so a resume
     * continues whichever timer ticked last.
     */
    private long REST_TIME_IN_MS = 25 * 1000, READY_TO_GO_TIME_IN_MS = 10 * 1000, remaining_time_timer;//milli second
    private double progress;
    /**
     * isSkipPressed and isRestTimeSkiped block a second tap from calling onFinish twice before the
     * next tick clears them. The two running flags stop a finish handler from starting a timer of
     * the other kind while one is running. playpauseTensec records that the ready countdown was
     * paused by its button.
     */
    private boolean playpauseTensec,
            isSkipPressed,
            isRestTimeSkiped,
            isRestTimerRunning,
            isMainTimerRunning;
    /**
     * Its parity decides what the ready-screen play/pause button does: even pauses, odd resumes.
     * onPause lowers it when the countdown was running, so the next tap resumes. From 0 it becomes
     * -1, and -1 % 2 is -1 in Java, so the resume branch runs.
     */
    private int playPauseToggleCount = 0;
    /**
     * The cycle and step the exercise timer has reached, saved on each tick so mainExcTimer can
     * restart from them; an exercise's finish sets both back to 1.
     */
    private int mainExcCounter = 1;
    private float mainExcProgress = 1;
    public CommonMethods commonMethods;
    public AdView bannerAdView;

    public String nativeBackExerciseFlag;

    public String nativeSkipPageFlag;

    public boolean nativeBackDialogAdLoaded;

    public String interBackpressFlag;
    public String nativeReadyToGoFlag;
    public ShimmerFrameLayout readyToGoShimmer;

    public LinearLayout nativeAdContainerRest;
    public String interDoneExerciseFlag;
    public Dialog adLoadingDialog;
    /**
     * Each is set when its load succeeds and set back to null once the ad is dismissed or fails to
     * show, so null means no ad is ready and callers finish directly instead.
     */
    private InterstitialAd interstitial, mInterstitialAdAtBackPress;

    private int rest_time_shared_pref;
    /**
     * admobAds serves the native ad in the exit dialog; skipPageAdmobAds is created only when
     * Native_Skip_Page is "1".
     */
    private AdmobAds admobAds = null, skipPageAdmobAds = null;

    private List<AppsList> arrPackageData = null;

    /**
     * Closes the loading-ad dialog if it is showing. Exceptions from dismiss are caught and
     * logged, so the ad callbacks that call this still go on to finish the activity.
     */
    private void dismissAdDialog() {
        if (adLoadingDialog != null && adLoadingDialog.isShowing()) {
            try {
                adLoadingDialog.dismiss();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Initializes MobileAds and, once it is ready, loads one native ad for the ready-to-go screen
     * into the template view. The shimmer placeholder is stopped and hidden on both the loaded and
     * the failed path.
     */
    private void displayNativeAdAtBottom() {
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
                AdLoader adLoader = new AdLoader.Builder(MainExcerciseActivity.this, Constants.ADMOB_AD_UNIT_READY_TOGO)
                        .forNativeAd(new NativeAd.OnNativeAdLoadedListener() {
                            @Override
                            public void onNativeAdLoaded(NativeAd nativeAd) {
                                if (readyToGoShimmer != null) {
                                    readyToGoShimmer.stopShimmer();
                                    readyToGoShimmer.setVisibility(View.GONE);
                                }
                                NativeTemplateStyle styles = new NativeTemplateStyle.Builder().build();
                                TemplateView template = findViewById(R.id.smalladatframe);
                                template.setStyles(styles);
                                template.setVisibility(View.VISIBLE);
                                template.setBackgroundResource(R.drawable.shape_roundedwhite);
                                template.setNativeAd(nativeAd);
                                nativeAd.setOnPaidEventListener(new OnPaidEventListener() {
                                    @Override
                                    public void onPaidEvent(@NonNull AdValue adValue) {
                                        AdjustAdRevenue adRevenue = new AdjustAdRevenue(AdjustConfig.AD_REVENUE_ADMOB);
                                        // AdValue reports micros, so dividing by 1,000,000 gives
                                        // currency units: 2500 micros become 0.0025.
                                        adRevenue.setRevenue(adValue.getValueMicros() / 1000000.0, adValue.getCurrencyCode());
                                        Adjust.trackAdRevenue(adRevenue);

                                        Log.e("paid", "native_template" + adRevenue.revenue);
                                        commonMethods.Paid_Ad_Impression(adValue, Constants.ADMOB_AD_UNIT_READY_TOGO);
                                        commonMethods.Daily_Ads_Revenue(adValue);
                                    }
                                });
                            }
                        })
                        .withAdListener(new AdListener() {
                            @Override
                            public void onAdFailedToLoad(LoadAdError adError) {
                                if (readyToGoShimmer != null) {
                                    readyToGoShimmer.stopShimmer();
                                    readyToGoShimmer.setVisibility(View.GONE);
                                }
                            }
                        })
                        .withNativeAdOptions(new NativeAdOptions.Builder()
                                .build())
                        .build();

                adLoader.loadAd(new AdRequest.Builder().build());
            }
        });
    }

    /**
     * Requests a fresh native ad for the rest screen. skipPageAdmobAds exists only when
     * Native_Skip_Page is "1", so each caller checks that flag first.
     */
    private void displayNativead() {
        skipPageAdmobAds.refreshAd();
    }

    /**
     * Shows a full-screen dialog with the current exercise's name, description and animation. The
     * animation reuses the section loading that initWorkoutdata built under "loading" plus
     * excCouner, so an exercise must already have started. Opening the dialog does not resume the
     * timer; the click handler has already cancelled it.
     */
    private void exerciseInfo() {
        final Dialog dialog = new Dialog(context, R.style.Theme_Dialog);
        try {
            // A failure here only skips the open animation and the transparent background.
            Objects.requireNonNull(dialog.getWindow()).getAttributes().windowAnimations = R.style.PauseDialogAnimation; // add animation
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        } catch (Exception e) {
            e.printStackTrace();
        }

        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        Objects.requireNonNull(dialog.getWindow()).setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        dialog.setContentView(R.layout.activity_excinfodialog);
        Objects.requireNonNull(dialog.getWindow()).setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        dialog.setCancelable(true);
        TextView nameeExc = dialog.findViewById(R.id.dialogexcName);
        ImageView animationn = dialog.findViewById(R.id.animation_exDetail);
        TextView textDescription = dialog.findViewById(R.id.description_exDetail);
        nameeExc.setText(name_exercise);
        animation_three = new MultiStateAnimation.Builder(animationn).addSection(loading).build(this);
        animation_three.transitionNow("loading" + excCouner);
        textDescription.setText(workoutDataList.get(excCouner).getExcDescResId());
        dialog.show();
    }

    /**
     * Asks whether to leave the workout. When Native_Back_Exercise is "1" and dialogAdLoaded is
     * true, the ad is placed in the dialog and the rest-screen native container is hidden
     * meanwhile; No shows that container again.
     */
    private void exitConfirmDialog(boolean dialogAdLoaded) {
        final Dialog dialog = new Dialog(context, R.style.Theme_Dialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        Objects.requireNonNull(dialog.getWindow()).setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        dialog.setContentView(R.layout.exit_confirm_addialog_layout);
        LinearLayout adContainerLayoutDialog = dialog.findViewById(R.id.layoutContainer_dialog);
        if (nativeBackExerciseFlag.equals("1") && dialogAdLoaded) {
            if (nativeAdContainerRest != null) {
                nativeAdContainerRest.setVisibility(View.GONE);
            }
            admobAds.displayAdmobAdOnLoad_Dialog(adContainerLayoutDialog);
        }
        Objects.requireNonNull(dialog.getWindow()).setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);

        TextView btnNo = dialog.findViewById(R.id.btnNo);
        TextView btnYes = dialog.findViewById(R.id.btnYes);

        // Timers are cancelled first, so no tick or finish handler runs after leaving. For days
        // other than morning and evening, MainActivity is brought forward with clear-top and
        // single-top; for those two days the activity just finishes.
        btnYes.setOnClickListener(e -> {
            cancelTimers();
            try {
                if (!FitnessFragment.day.equals("morning") && !FitnessFragment.day.equals("evening")) {
                    Intent intent = new Intent(MainExcerciseActivity.this, MainActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    startActivityForResult(intent, 50);
                } else {
                    finish();
                }
                dialog.dismiss();

                // With the back-press interstitial flag on, a loading dialog is shown and the ad
                // is shown after 1000 ms if it has loaded; its dismiss or failure callback then
                // finishes the activity. With no loaded ad, the dialog closes and the activity
                // finishes at once.
                if (interBackpressFlag.equals("1")) {
                    showLoadingAdDialog();
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (mInterstitialAdAtBackPress != null) {
                                mInterstitialAdAtBackPress.show(MainExcerciseActivity.this);
                            } else {
                                dismissAdDialog();
                                finish();
                            }
                        }
                    }, 1000);
                } else {
                    finish();
                }
            } catch (Exception exception) {
                exception.printStackTrace();
            }
        });

        btnNo.setOnClickListener(e -> {
            dialog.dismiss();
            if (nativeAdContainerRest != null) {
                nativeAdContainerRest.setVisibility(View.VISIBLE);
            }
        });

        dialog.show();
    }

    /**
     * Converts the screen width from pixels to dp for an anchored adaptive banner: 1080 px at
     * density 2.75 gives (int) 392.7 = 392 dp.
     */
    private AdSize getAdSize() {
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;

        int adWidth = (int) (widthPixels / density);

        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }

    /**
     * Prepares the exercise screen for index i. It builds a looping animation from the exercise's
     * frames at 1000 ms each, sets the round bar's and the i-th top bar's maxima from
     * excDurGlobal, and fills the name and cycle labels. excDurGlobal must already hold this
     * exercise's duration; with 21000 ms both maxima are 20.
     */
    private void initWorkoutdata(int i) {
        workoutData = workoutDataList.get(i);
        // The section name carries excCouner, so transitionNow below and the dialog in
        // exerciseInfo address this exercise's section.
        loading = new MultiStateAnimation.SectionBuilder("loading" + excCouner);
        for (int frame : workoutData.getImageIdList())
            loading.addFrame(frame);
        ImageView full = findViewById(R.id.animImageFull);

        loading.setOneshot(false);
        loading.setFrameDuration(1000);
        animation_one = new MultiStateAnimation.Builder(full).addSection(loading).build(this);
        animation_one.transitionNow("loading" + excCouner);

        progressbar.setMax(Float.parseFloat(String.valueOf((excDurGlobal / 1000) - 1)));
        // onCreate gave the top bars ids equal to their list index, so id i finds this exercise's
        // bar.
        topProgressBar = layoutprogress.findViewById(i);
        topProgressBar.setProgress(0);
        topProgressBar.setMax((int) excDurGlobal / 1000 - 1);
        absWomenApplication.addEarcon();
        name_exercise = workoutDataList.get(i).getExcName().replace("_", " ").toUpperCase();
        excName.setText(name_exercise);
        // Exercises with several frames count repetitions; a single frame means the cycles are
        // seconds, hence the " Sec" suffix, matching how calculateExTime treats the two cases.
        if (workoutData.getImageIdList().length > 1)
            tvProgressMax.setText("/" + String.valueOf(workoutDataList.get(i).getExcCycles()));
        else
            tvProgressMax.setText("/" + String.valueOf(workoutDataList.get(i).getExcCycles()) + " Sec");
    }

    /**
     * Sizes bannerAdView to the adaptive width from getAdSize before requesting an ad, since an
     * AdView needs its size before loadAd.
     */
    private void loadBanner() {
        AdRequest adRequest = new AdRequest.Builder().build();
        AdSize adSize = getAdSize();
        bannerAdView.setAdSize(adSize);
        bannerAdView.loadAd(adRequest);
    }

    /**
     * Starts the per-second exercise timer for excCouner, running exc_time ms and continuing from
     * startCycle and startStep. Callers pass 1 and 1 for a fresh exercise, or the saved
     * mainExcCounter and mainExcProgress to resume. An index past the list end is caught while
     * preparing the screen.
     */
    private void mainExcTimer(long exc_time, final int startCycle, final float startStep) {
        try {
            initWorkoutdata(excCouner);
        } catch (IndexOutOfBoundsException e) {
            e.printStackTrace();
        }

        // cycle is the cycle number shown and step the per-second step. Both start from the
        // values passed in, so a resumed timer continues where it stopped.
        excersiseTimer = new CountDownTimer(exc_time, 1000) {
            int cycle = startCycle;
            float step = startStep;

            @Override
            public void onTick(long millisUntilFinished) {
                // Each tick clears isSkipPressed so the next button works again, and marks the
                // exercise as running so the other timers' finish handlers do not start a second
                // one.
                isMainTimerRunning = true;
                isSkipPressed = false;
                try {
                    if (workoutDataList.get(excCouner).getImageIdList().length > 1) {
                        // With several frames, a cycle is counted each time step reaches a
                        // multiple of the frame count. For 2 frames: step 1 shows 1, step 2 shows 1
                        // and moves cycle to 2, step 4 shows 2. With one frame, every tick is one
                        // second.
                        if (cycle <= workoutDataList.get(excCouner).getExcCycles()) {
                            if (step == 1)
                                tvProgress.setText(String.valueOf(1));
                            else if (step % workoutDataList.get(excCouner).getImageIdList().length == 0) {
                                tvProgress.setText(String.valueOf(cycle++));
                            }
                        }
                    } else {
                        if (cycle <= workoutDataList.get(excCouner).getExcCycles())
                            tvProgress.setText(String.valueOf(cycle++));
                    }
                    // After the last increment cycle goes one past the cycle count, so the shown
                    // number is held at the cycle count instead.
                    if (cycle == workoutDataList.get(excCouner).getExcCycles() + 1) {
                        tvProgress.setText(String.valueOf(workoutDataList.get(excCouner).getExcCycles()));
                    }
                } catch (IndexOutOfBoundsException e) {
                    e.printStackTrace();
                }
                // The round bar gets the step before the increment and the top bar the step after
                // it. The counters saved below let resumeExerciseAgain continue from this point.
                progressbar.setProgress((step++));
                topProgressBar.setProgress((int) step);
                remaining_time_timer = millisUntilFinished;
                mainExcCounter = cycle;
                mainExcProgress = step;
                // Plays the earcon once per tick when sound is on (stored value 1).
                if (sound_val == 1) {
                    absWomenApplication.playEarcon();
                }
            }

            // Runs when the countdown ends and also directly from the next button. It advances
            // excCouner, then either opens the rest screen for the next exercise or, after the
            // last one, opens the completion screen. Finishing the first of 5 exercises sets
            // excCouner to 1 and shows Next 2/5.
            @Override
            public void onFinish() {
                isMainTimerRunning = false;
                progressbar.setProgress((step++));

                topProgressBar.setProgress((int) excDurGlobal / 1000 - 1);
                excCouner++;
                nextExNumber.setText(getResources().getString(R.string.next) + " " + (excCouner + 1 ) + "/" + workoutDataList.size());
                if (excCouner < workoutDataList.size()) {
                    restScreen.setVisibility(View.VISIBLE);
                    pauseRestTime.setVisibility(View.VISIBLE);
                    resumRestTime.setVisibility(View.GONE);
                    // The round bar is rescaled to the next exercise's cycle count for the rest
                    // screen; initWorkoutdata rescales it again when that exercise starts.
                    progressbar.setMax(workoutDataList.get(excCouner).getExcCycles());
                    tvProgress.setText(String.valueOf(cycle++));
                    if (workoutData.getImageIdList().length > 1)
                        tvProgressMax.setText(workoutDataList.get(excCouner).getExcCycles() + "");
                    else
                        tvProgressMax.setText(workoutDataList.get(excCouner).getExcCycles() + " Sec");

                    // Resetting step and cycle here, together with mainExcProgress and
                    // mainExcCounter below, makes the next exercise count from 1.
                    step = 1;
                    cycle = 1;
                    // Skips the start when a rest countdown is already running, so this path does
                    // not start a second rest timer.
                    if (!isRestTimerRunning) {
                        startRestTimer(REST_TIME_IN_MS);
                    }
                    if (sound_val == 1)
                        absWomenApplication.speak(getString(R.string.takerestspeak));
                } else {
                    // The completion screen receives the day number from this activity's own
                    // extras, plus the day, the exercise count and the total time in seconds.
                    Intent intent = new Intent(MainExcerciseActivity.this, CompletionExcActivity.class);
                    Bundle bundl = getIntent().getExtras();
                    Objects.requireNonNull(bundl);
                    intent.putExtra("daynumber", bundl.getInt("day_value_number"));
                    intent.putExtra("day", day);

                    // Three exercises of 21000 ms each with a 27000 ms rest give 48 + 48 + 21 =
                    // 117 seconds.
                    int count = workoutDataList.size();
                    int Total_time = 0;

                    // In seconds: each exercise's duration from calculateExTime, plus one rest of
                    // REST_TIME_IN_MS between each two exercises.
                    for (int i = 0; i < workoutDataList.size(); i++)
                        Total_time += (calculateExTime(i) + (i < count - 1 ? REST_TIME_IN_MS : 0)) / 1000;

                    intent.putExtra("totalExc", count);
                    intent.putExtra("totalTime", Total_time);

                    // With the done-exercise interstitial flag on, the completion screen starts
                    // after 1000 ms of loading dialog and the ad is shown over it. The ad's
                    // dismiss or failure callback finishes this activity; without an ad it
                    // finishes at once.
                    if (interDoneExerciseFlag.equals("1")) {
                        showLoadingAdDialog();
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                startActivity(intent);
                                if (interstitial != null) {
                                    interstitial.show(MainExcerciseActivity.this);
                                } else {
                                    dismissAdDialog();
                                    finish();
                                }
                            }
                        }, 1000);
                    } else {
                        startActivityForResult(intent, 50);
                        finish();
                    }
                }

                // Only days other than morning and evening track progress. Each finished exercise
                // adds 100 / size percent to the stored value, so with 4 exercises each adds 25.
                if (!FitnessFragment.day.equals("morning") && !FitnessFragment.day.equals("evening")) {
                    double dayProgress = databaseOperations.getExcDayProgress(day);
                    dayProgress = dayProgress + (double) 100 / (float) workoutDataList.size();
                    progress = dayProgress;
                    dataBaseProgressUpdate(progress);
                }
                mainExcProgress = 1;
                mainExcCounter = 1;
            }
        }.start();
    }

    /**
     * Restarts the exercise timer from the saved cycle and step with one second less than the last
     * remaining time, because that second's tick was already counted when step advanced.
     * remaining_time_timer is shared, so this relies on the exercise timer being the last one that
     * ticked.
     */
    private void resumeExerciseAgain() {
        pauseMainExcersise.setVisibility(View.VISIBLE);
        resumeMainExcersise.setVisibility(View.GONE);
        mainExcTimer(remaining_time_timer - 1000, mainExcCounter, mainExcProgress);
    }

    /**
     * Loads the interstitial shown after the last exercise. On load it attaches revenue reporting
     * and a callback that, when the ad is dismissed or fails to show, clears the reference, clears
     * adOverlap and finishes the activity. The application-wide adOverlap is set true when the ad
     * shows and false again when it closes or fails.
     */
    private void loadDoneExerciseInterstitial() {
        AdRequest adRequest = new AdRequest.Builder().build();

        InterstitialAd.load(this, "YOUR_INTERSTITIAL_AFTER_WORKOUT_AD_UNIT_ID", adRequest, new InterstitialAdLoadCallback() {
            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                super.onAdFailedToLoad(loadAdError);
                Log.e("TAG", loadAdError.getMessage());
                // A failed load leaves interstitial null, so the completion path finishes without
                // an ad.
                interstitial = null;
                AbsWomenApplication.adOverlap = false;
                dismissAdDialog();
            }

            @Override
            public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                super.onAdLoaded(interstitialAd);
                interstitial = interstitialAd;

                interstitial.setOnPaidEventListener(new OnPaidEventListener() {
                    @Override
                    public void onPaidEvent(@NonNull AdValue adValue) {
                        AdjustAdRevenue adRevenue = new AdjustAdRevenue(AdjustConfig.AD_REVENUE_ADMOB);
                        adRevenue.setRevenue(adValue.getValueMicros() / 1000000.0, adValue.getCurrencyCode());
                        Adjust.trackAdRevenue(adRevenue);
                        commonMethods.Paid_Ad_Impression(adValue, "YOUR_INTERSTITIAL_AFTER_WORKOUT_AD_UNIT_ID");
                        commonMethods.Daily_Ads_Revenue(adValue);
                    }
                });

                interstitial.setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void onAdDismissedFullScreenContent() {
                        interstitial = null;
                        AbsWomenApplication.adOverlap = false;
                        dismissAdDialog();
                        finish();
                    }

                    @Override
                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                        interstitial = null;
                        AbsWomenApplication.adOverlap = false;
                        dismissAdDialog();
                        finish();
                    }

                    @Override
                    public void onAdShowedFullScreenContent() {
                        AbsWomenApplication.adOverlap = true;
                    }
                });
            }
        });
    }

    /**
     * Follows the same load flow as loadDoneExerciseInterstitial for the ad shown after confirming
     * exit; its dismiss or failure callback performs the finish that the Yes button left pending.
     */
    private void loadBackPressInterstitial() {
        AdRequest adRequest = new AdRequest.Builder().build();

        InterstitialAd.load(this, "YOUR_INTERSTITIAL_BACKPRESS_AD_UNIT_ID", adRequest, new InterstitialAdLoadCallback() {
            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                super.onAdFailedToLoad(loadAdError);
                Log.e("TAG", loadAdError.getMessage());
                mInterstitialAdAtBackPress = null;
                AbsWomenApplication.adOverlap = false;
                dismissAdDialog();
            }

            @Override
            public void onAdLoaded(@NonNull InterstitialAd resultInterstitialAd) {
                super.onAdLoaded(resultInterstitialAd);
                mInterstitialAdAtBackPress = resultInterstitialAd;

                mInterstitialAdAtBackPress.setOnPaidEventListener(new OnPaidEventListener() {
                    @Override
                    public void onPaidEvent(@NonNull AdValue adValue) {
                        AdjustAdRevenue adRevenue = new AdjustAdRevenue(AdjustConfig.AD_REVENUE_ADMOB);
                        adRevenue.setRevenue(adValue.getValueMicros() / 1000000.0, adValue.getCurrencyCode());
                        Adjust.trackAdRevenue(adRevenue);
                        commonMethods.Paid_Ad_Impression(adValue, "YOUR_INTERSTITIAL_BACKPRESS_AD_UNIT_ID");
                        commonMethods.Daily_Ads_Revenue(adValue);
                    }
                });

                mInterstitialAdAtBackPress.setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void onAdDismissedFullScreenContent() {
                        AbsWomenApplication.adOverlap = false;
                        mInterstitialAdAtBackPress = null;
                        dismissAdDialog();
                        finish();
                    }

                    @Override
                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                        mInterstitialAdAtBackPress = null;
                        AbsWomenApplication.adOverlap = false;
                        dismissAdDialog();
                        finish();
                    }

                    @Override
                    public void onAdShowedFullScreenContent() {
                        AbsWomenApplication.adOverlap = true;
                    }
                });
            }
        });
    }

    /**
     * Returns an exercise's duration in ms: frames × cycles seconds for a multi-frame exercise or
     * cycles seconds for a single-frame one, plus one extra second in both cases. 2 frames and 10
     * cycles give 21000 ms; one frame and 30 cycles give 31000 ms.
     */
    public long calculateExTime(int count) {
        long exTime;
        if (workoutDataList.get(count).getImageIdList().length > 1)
            exTime = (workoutDataList.get(count).getImageIdList().length * workoutDataList.get(count).getExcCycles() + 1) * 1000;
        else
            exTime = (workoutDataList.get(count).getExcCycles() + 1) * 1000;
        return exTime;
    }

    /**
     * Stops all three countdowns and clears the exercise and rest running flags, so a later finish
     * handler or resume may start those timers again. The Yes button and onPause call it.
     */
    public void cancelTimers() {
        try {
            if (readyToGoTimer != null) {
                readyToGoTimer.cancel();
            }
            if (excersiseTimer != null) {
                excersiseTimer.cancel();
                isMainTimerRunning = false;
            }
            if (restTimer != null) {
                restTimer.cancel();
                isRestTimerRunning = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stores the day's progress and the current exercise index, then broadcasts the progress under
     * AppUtils.WORKOUT_BROADCAST_FILTER. onCreate reads the saved index back, so reopening the day
     * resumes at that exercise.
     */
    public void dataBaseProgressUpdate(double progress) {
        databaseOperations.insertExcDayData(day, (float) progress);
        databaseOperations.insertExcCounter(day, excCouner);
        Log.d("CounterValue", excCouner + "");

        try {
            progressIntent = new Intent(AppUtils.WORKOUT_BROADCAST_FILTER);
            progressIntent.putExtra(AppUtils.KEY_PROGRESS, progress);
            sendBroadcast(progressIntent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * After returning from a started activity, reloads the ready-screen native ad when its flag is
     * "1".
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (nativeReadyToGoFlag.equals("1")) {
            displayNativeAdAtBottom();
        }
    }

    /**
     * Back does not leave directly. It refreshes the exit-dialog native ad and shows the
     * confirmation, passing refreshAd_dialog's return value as whether the ad is loaded.
     */
    @Override
    public void onBackPressed() {
        nativeBackDialogAdLoaded = admobAds.refreshAd_dialog();
        exitConfirmDialog(nativeBackDialogAdLoaded);
    }

    /**
     * Sets up ads from their flags and reads the timer settings and the workout list. It also
     * restores the day's exercise index from the database, wires every button, starts the
     * ready-to-go countdown and builds one top progress bar per exercise.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the screen on for the whole workout so the countdowns stay visible.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        commonMethods = new CommonMethods(this);
        commonMethods.settingWindowFeature(this);
        context = this;
        preferences = getSharedPreferences(getResources().getString(R.string.timer_fref_file_name), Context.MODE_PRIVATE);
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        // Ad flags come from the default SharedPreferences, where "1" means enabled and is also
        // the default, so each ad loads unless a stored value says otherwise.
        interDoneExerciseFlag = sp.getString("Inter_Done_Exercise", "1");
        if (interDoneExerciseFlag.equals("1")) {
            loadDoneExerciseInterstitial();
        }
        interBackpressFlag = sp.getString("Inter_main_excersiepage_backpress", "1");
        if (interBackpressFlag.equals("1")) {
            loadBackPressInterstitial();
        }
        nativeReadyToGoFlag = sp.getString("native_readytogoscreen", "1");

        // The content view must be set before the shimmer and the ad views are looked up.
        setContentView(R.layout.mainexcercise_layout);
        readyToGoShimmer = findViewById(R.id.ref_ad_shimmer_ready);
        switch (nativeReadyToGoFlag) {
            case "1":
                // The shimmer shows only when online, but the native ad request is made in both
                // cases.
                if (commonMethods.isConnectedToInternet()) {
                    readyToGoShimmer.startShimmer();
                    readyToGoShimmer.setVisibility(View.VISIBLE);
                } else {
                    readyToGoShimmer.stopShimmer();
                    readyToGoShimmer.setVisibility(View.GONE);
                }
                displayNativeAdAtBottom();
                break;
            default:
                if (readyToGoShimmer != null) {
                    readyToGoShimmer.stopShimmer();
                    readyToGoShimmer.setVisibility(View.GONE);
                }
                break;
        }
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {

            }
        });
        // The exercise-page banner loads only when banner_exercise_page is "1", and its paid
        // events are reported the same way as the native ad's.
        String bannerResumePage = sp.getString("banner_exercise_page", "1");
        switch (bannerResumePage) {
            case "1":
                AdView mAdView = findViewById(R.id.adViewexercise);
                AdRequest adRequest = new AdRequest.Builder().build();
                mAdView.loadAd(adRequest);
                mAdView.setOnPaidEventListener(new OnPaidEventListener() {
                    @Override
                    public void onPaidEvent(@NonNull AdValue adValue) {
                        AdjustAdRevenue adRevenue = new AdjustAdRevenue(AdjustConfig.AD_REVENUE_ADMOB);
                        adRevenue.setRevenue(adValue.getValueMicros() / 1000000.0, adValue.getCurrencyCode());
                        Adjust.trackAdRevenue(adRevenue);
                        Log.e("paid", "native_template" + adRevenue.revenue);
                        commonMethods.Paid_Ad_Impression(adValue, "YOUR_BANNER_EXERCISE_AD_UNIT_ID");
                        commonMethods.Daily_Ads_Revenue(adValue);
                    }
                });
                break;
            default:
                break;
        }
        commonMethods.updateLocale();

        databaseOperations = new DatabaseOperations(this);
        Bundle bundle = getIntent().getExtras();

        //////////// start native back status
        nativeBackExerciseFlag = sp.getString("Native_Back_Exercise", "1");
        admobAds = new AdmobAds(context, Constants.ADMOB_AD_Native_Back_Exercise);
        if (nativeBackExerciseFlag.equals("1")) {
            nativeBackDialogAdLoaded = admobAds.refreshAd_dialog();
        }
        ////////////////////////// end native back status


/////////////------------------  start native skip page status and visibility
        nativeSkipPageFlag = sp.getString("Native_Skip_Page", "1");
        nativeAdContainerRest = findViewById(R.id.nativeAdContainerrest);
        if (nativeSkipPageFlag.equals("1")) {
            skipPageAdmobAds = new AdmobAds(context, nativeAdContainerRest, Constants.ADMOB_AD_native_skip_page);
            displayNativead();
        }
//  ---------------     ///////////// end native skip page status and visibility

        rest_time_shared_pref = preferences.getInt("resttime", 25);
        // With the default 25 s rest, the rest timer runs 27000 ms; the ready timer defaults to
        // 12000 ms.
        REST_TIME_IN_MS = (rest_time_shared_pref * 1000) + 2000;
        READY_TO_GO_TIME_IN_MS = (preferences.getInt("readytimer", 10) * 1000) + 2000;
        sound_val = preferences.getInt("sound", 1);

        // The workout list arrives serialized in the intent extras as an ArrayList; every later
        // index lookup uses it.
        workoutDataList = (ArrayList<WorkoutData>) bundle.getSerializable("workoutDataList");
        Bundle extras = getIntent().getExtras();
        Objects.requireNonNull(extras);
        day = extras.getString("day");

        absWomenApplication = AbsWomenApplication.getInstance();

        // Resumes at the exercise index stored for this day, the value dataBaseProgressUpdate
        // wrote when the last exercise ended or was stepped back.
        excCouner = databaseOperations.getDayExcCounter(day);

        progressbar = findViewById(R.id.progress_one);
        tvProgress = findViewById(R.id.tv_progress);
        tvProgressMax = findViewById(R.id.tv_progress_max);
        restScreen = findViewById(R.id.restScreen);
        excName = findViewById(R.id.excName);
        pauseMainExcersise = findViewById(R.id.pauseMainExcersise);
        resumeMainExcersise = findViewById(R.id.resumeMainExcersise);

        nextEx = findViewById(R.id.next_exercise);
        previousEx = findViewById(R.id.pre_exercise);

        progressIntent = new Intent(AppUtils.WORKOUT_BROADCAST_FILTER);

        ImageView exerciseInfoDetail = findViewById(R.id.help_exercise);
        ImageView exerciseCountdown = findViewById(R.id.rest_exercise_counter);
        skip = findViewById(R.id.skip);
        timerprogress = findViewById(R.id.timer);
        back = findViewById(R.id.backImage);
        count = findViewById(R.id.counting);
        play_pause = findViewById(R.id.floating_action_button);
        /////////////////////ready to go//////////////////////
        excDescInReadyToGo = findViewById(R.id.excDescInReadyToGo);
        excNameInReadyToGo = findViewById(R.id.excNameInReadyToGo);

        ////////////////////////////Next Screen

        pauseRestTime = findViewById(R.id.pauseRestTime);
        resumRestTime = findViewById(R.id.resumeRestTime);
        restTimerprogress = findViewById(R.id.rest_timer);
        countRestTimer = findViewById(R.id.rest_counting);

        nextExerciseName = findViewById(R.id.nextExerciseName);
        nextExerciseCycles = findViewById(R.id.nextExerciseCycles);
        nextExNumber = findViewById(R.id.nextExerciseNumber);
        skipRestTime = findViewById(R.id.skipRestTime);
        layoutprogress = findViewById(R.id.hLayoutprogress);
        readytogo_layout = findViewById(R.id.readytogo_layout);

        progressbar.setMax(10);
        // Ends the current exercise early by cancelling its timer and calling its onFinish
        // directly. isSkipPressed ignores repeat taps until the next exercise tick clears it. An
        // exercise timer must already exist.
        nextEx.setOnClickListener(e -> {
            if (!isSkipPressed) {
                isSkipPressed = true;
                topProgressBar.setProgress((int) excDurGlobal / 1000 - 1);
                excersiseTimer.cancel();
                excersiseTimer.onFinish();
            }
        });

        // Steps back one exercise. It cancels the running timer, lowers excCouner, removes one
        // share of day progress (100 / size percent) on numbered days, and starts that exercise
        // from cycle 1, step 1.
        previousEx.setOnClickListener(e -> {
            if (excCouner > 0) {
                topProgressBar.setProgress(0);
                excersiseTimer.cancel();
                --excCouner;
                progressbar.setMax(workoutDataList.get(excCouner).getExcCycles());
                if (workoutData.getImageIdList().length > 1)
                    tvProgressMax.setText(String.valueOf(workoutDataList.get(excCouner).getExcCycles()));
                else
                    tvProgressMax.setText(workoutDataList.get(excCouner).getExcCycles() + " Sec");

                long exc_time = calculateExTime(excCouner);
                excDurGlobal = exc_time;
                pauseMainExcersise.setVisibility(View.VISIBLE);
                resumeMainExcersise.setVisibility(View.GONE);

                if (!FitnessFragment.day.equals("morning") && !FitnessFragment.day.equals("evening")) {
                    double dayProgress = databaseOperations.getExcDayProgress(day);
                    dayProgress = dayProgress - (double) 100 / (float) workoutDataList.size();
                    progress = dayProgress;
                    dataBaseProgressUpdate(progress);
                }

                mainExcTimer(exc_time, 1, 1);

            } else {
                Toast.makeText(absWomenApplication, "This is first exercise", Toast.LENGTH_SHORT).show();
            }
        });

        // Cancels the rest countdown and runs its finish at once, which starts the next exercise.
        // isRestTimeSkiped stays set until the next rest timer ticks, so taps in between are
        // ignored. A new skip-page native ad is requested for the next rest.
        skipRestTime.setOnClickListener(e -> {
            if (!isRestTimeSkiped) {
                isRestTimeSkiped = true;
                restTimer.cancel();
                restTimer.onFinish();
                if (nativeSkipPageFlag.equals("1")) {
                    displayNativead();
                }
                pauseRestTime.setVisibility(View.VISIBLE);
                resumRestTime.setVisibility(View.GONE);
            }
        });
        // Ends the ready-to-go countdown early; its onFinish starts the exercise.
        skip.setOnClickListener(e -> {
            readyToGoTimer.cancel();
            readyToGoTimer.onFinish();
        });
        back.setOnClickListener(e -> onBackPressed());

        // Pausing cancels the ready countdown. Resuming starts a new one from
        // remaining_time_timer, which the ready countdown updates on each tick.
        play_pause.setOnClickListener(v -> {
            if (playPauseToggleCount % 2 == 0) {
                play_pause.setImageResource(R.drawable.play_icon);
                playpauseTensec = true;
                readyToGoTimer.cancel();
            } else {
                playpauseTensec = false;
                play_pause.setImageResource(R.drawable.pause_icon);
                readyToGoFun(remaining_time_timer);
            }
            playPauseToggleCount++;
        });

        // Pausing rest cancels its timer and clears isRestTimerRunning. Resuming starts a new rest
        // timer from remaining_time_timer, the last remaining time reported.
        pauseRestTime.setOnClickListener(e -> {
            pauseRestTime.setVisibility(View.GONE);
            resumRestTime.setVisibility(View.VISIBLE);
            restTimer.cancel();
            isRestTimerRunning = false;
        });
        resumRestTime.setOnClickListener(e -> {
            pauseRestTime.setVisibility(View.VISIBLE);
            resumRestTime.setVisibility(View.GONE);
            startRestTimer(remaining_time_timer);
        });

        pauseMainExcersise.setOnClickListener(e -> {
            pauseMainExcersise.setVisibility(View.GONE);
            resumeMainExcersise.setVisibility(View.VISIBLE);
            excersiseTimer.cancel();
            isMainTimerRunning = false;
        });
        resumeMainExcersise.setOnClickListener(e -> resumeExerciseAgain());

        // Opening the exercise info pauses the exercise and shows the resume control; the exercise
        // continues only when resume is tapped.
        exerciseInfoDetail.setOnClickListener(e -> {
            if (excersiseTimer != null) {
                excersiseTimer.cancel();
                isMainTimerRunning = false;
            }
            resumeMainExcersise.setVisibility(View.VISIBLE);
            pauseMainExcersise.setVisibility(View.GONE);
            exerciseInfo();
        });
        // Opening the rest-length picker pauses the exercise the same way; a new length applies
        // from the next rest started.
        exerciseCountdown.setOnClickListener(e -> {
            if (excersiseTimer != null) {
                excersiseTimer.cancel();
                isMainTimerRunning = false;
            }
            resumeMainExcersise.setVisibility(View.VISIBLE);
            pauseMainExcersise.setVisibility(View.GONE);
            showCountdownDialog();
        });

        if (sound_val == 1)
            absWomenApplication.speak(getString(R.string.readytogospeak_speak));

        readyToGoFun(READY_TO_GO_TIME_IN_MS);

        // The ready bar's maximum is the whole seconds of READY_TO_GO_TIME_IN_MS, 12 for the
        // default.
        timerprogress.setMax((int) (READY_TO_GO_TIME_IN_MS / 1000));

        // One shared LayoutParams with weight 1 gives each exercise's bar an equal share of the
        // row width.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, 1);
        for (int i = 0; i < workoutDataList.size(); i++) {
            topProgressBar = new ProgressBar(this, null, android.R.attr.progressBarStyleHorizontal);
            params.setMargins(2, 0, 2, 0);
            // Before Lollipop the horizontal bar is given the app's own progress drawable.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                Drawable drawable = getResources().getDrawable(R.drawable.launch_progressbar);
                topProgressBar.setProgressDrawable(drawable);
            }
            topProgressBar.setPadding(0, 0, 0, 0);
            topProgressBar.setIndeterminate(false);
            topProgressBar.setLayoutParams(params);
            // The id is the list index, which is how initWorkoutdata and the loop below find the
            // bar for an exercise.
            topProgressBar.setId(i);
            // Stretches the thin horizontal bar vertically so each segment is easier to see.
            topProgressBar.setScaleY(2.5f);
            layoutprogress.addView(topProgressBar);
        }

        // Bars of exercises already done today are shown full by setting progress equal to max.
        for (int i = 0; i < excCouner; i++) {
            topProgressBar = layoutprogress.findViewById(i);
            topProgressBar.setMax(workoutDataList.get(excCouner).getImageIdList().length * workoutDataList.get(excCouner).getExcCycles());
            topProgressBar.setProgress(workoutDataList.get(excCouner).getImageIdList().length * workoutDataList.get(excCouner).getExcCycles());
        }
    }

    /**
     * Clears the three frame animations and drops both interstitial references when the activity
     * is destroyed.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (animation_one != null) {
            animation_one.clearAnimation();
        }
        if (animation_two != null) {
            animation_two.clearAnimation();
        }
        if (animation_three != null) {
            animation_three.clearAnimation();
        }
        if (interstitial != null) {
            interstitial = null;
        }
        if (mInterstitialAdAtBackPress != null) {
            mInterstitialAdAtBackPress = null;
        }
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        // The toolbar home button finishes without the exit confirmation.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        } else
            return super.onOptionsItemSelected(item);
    }

    /**
     * Leaving the screen cancels every timer and shows the resume controls for exercise and rest,
     * so nothing keeps counting in the background. The ready-screen button shows play, and its
     * toggle counter is adjusted so the next tap resumes.
     */
    @Override
    public void onPause() {
        super.onPause();
        cancelTimers();
        if (!playpauseTensec)
            playPauseToggleCount--;
        play_pause.setImageResource(R.drawable.play_icon);

        resumeMainExcersise.setVisibility(View.VISIBLE);
        pauseMainExcersise.setVisibility(View.GONE);
        resumRestTime.setVisibility(View.VISIBLE);
        pauseRestTime.setVisibility(View.GONE);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Fetches the application instance again if it is missing, so speech and earcons have a
        // target.
        if (absWomenApplication == null)
            absWomenApplication = AbsWomenApplication.getInstance();
    }

    /**
     * Lets the user pick the rest length in seconds, starting from the stored value. Confirming
     * updates REST_TIME_IN_MS with the same +2000 ms as onCreate and stores the seconds, so the
     * new length applies to the next rest started and to later launches. Closing the dialog
     * without confirming leaves REST_TIME_IN_MS unchanged.
     */
    public void showCountdownDialog() {
        final Dialog dialog = new Dialog(context, R.style.AppTheme);
        Objects.requireNonNull(dialog.getWindow()).getAttributes().windowAnimations = R.style.PauseDialogAnimation;
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        Objects.requireNonNull(dialog.getWindow()).setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.activity_customdialog_cycles);
        dialog.setCancelable(false);
        dialog.setCancelable(true);
        NumberPicker countdonwPicker = dialog.findViewById(R.id.countdownNumberPicker);
        rest_time_shared_pref = preferences.getInt("resttime", 25);
        countdonwPicker.setValue(rest_time_shared_pref);
        countdonwPicker.setValueChangedListener((value, action) -> rest_time_shared_pref = value);
        Button calculate = dialog.findViewById(R.id.calculate);
        calculate.setOnClickListener(v -> {
            REST_TIME_IN_MS = (rest_time_shared_pref * 1000) + 2000;
            SharedPreferences.Editor editor = preferences.edit();
            editor.putInt("resttime", rest_time_shared_pref);
            editor.apply();
            dialog.dismiss();
        });
        dialog.show();
    }

    /**
     * Shows the pending exercise's name and description and counts down exc_time ms, speaking 3,
     * 2, 1 near the end when sound is on. onCreate calls it with the full ready time, and the play
     * button calls it with remaining_time_timer to resume.
     */
    public void readyToGoFun(long exc_time) {

        String desc = getResources().getString(workoutDataList.get(excCouner).getExcDescResId());
        excDescInReadyToGo.setText(desc.concat(""));

        name_exercise = workoutDataList.get(excCouner).getExcName().replace("_", " ").toUpperCase();
        excNameInReadyToGo.setText(name_exercise);

        readyToGoTimer = new CountDownTimer(exc_time, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Bar and label both show (remaining − 1000) / 1000 whole seconds, so the count
                // reaches 0 about a second before the timer finishes.
                timerprogress.setProgress((int) (millisUntilFinished - 1000) / 1000);
                count.setText(String.valueOf((millisUntilFinished - 1000) / 1000));
                remaining_time_timer = millisUntilFinished;
                if ((millisUntilFinished - 1000) / 1000 < 4 && sound_val == 1) {
                    if ((millisUntilFinished - 1000) / 1000 == 3)
                        absWomenApplication.speak("3");
                    if ((millisUntilFinished - 1000) / 1000 == 2)
                        absWomenApplication.speak("2");
                    if ((millisUntilFinished - 1000) / 1000 == 1)
                        absWomenApplication.speak("1");
                }
            }

            // Hides the ready layout and starts the exercise timer for excCouner from the saved
            // cycle and step, which are 1 and 1 unless an exercise was paused. The
            // isMainTimerRunning check avoids a second exercise timer.
            @Override
            public void onFinish() {
                timerprogress.setProgress(0);
                readytogo_layout.setVisibility(View.GONE);
                pauseMainExcersise.setVisibility(View.VISIBLE);
                resumeMainExcersise.setVisibility(View.GONE);

                long exc_time = calculateExTime(excCouner);
                excDurGlobal = exc_time;
                if (!isMainTimerRunning)
                    mainExcTimer(exc_time, mainExcCounter, mainExcProgress);
            }
        }.start();
    }

    /**
     * Shows the upcoming exercise, since excCouner has already advanced, along with its looping
     * animation, then counts down exc_time ms. The bar's maximum always comes from
     * REST_TIME_IN_MS, so after a resume with less time left the bar starts part-way.
     */
    public void startRestTimer(long exc_time) {
        try {
            name_exercise = workoutDataList.get(excCouner).getExcName().replace("_", " ").toUpperCase();
            nextExerciseName.setText(name_exercise);
            if (workoutDataList.get(excCouner).getImageIdList().length > 1)
                nextExerciseCycles.setText("x" + String.valueOf(workoutDataList.get(excCouner).getExcCycles()));
            else
                nextExerciseCycles.setText(String.valueOf(workoutDataList.get(excCouner).getExcCycles()) + " Sec");

            loading_ = new MultiStateAnimation.SectionBuilder("loading_" + excCouner);
            for (int frame : workoutDataList.get(excCouner).getImageIdList())
                loading_.addFrame(frame);
            ImageView full = findViewById(R.id.nextExercisAnimation);
            loading_.setOneshot(false);
            loading_.setFrameDuration(1000);
            animation_two = new MultiStateAnimation.Builder(full).addSection(loading_).build(this);
            animation_two.transitionNow("loading_" + excCouner);
        } catch (IndexOutOfBoundsException e) {
            e.printStackTrace();
        }

        restTimerprogress.setMax((int) (REST_TIME_IN_MS / 1000));

        restTimer = new CountDownTimer(exc_time, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Each tick re-enables the skip button and marks rest as running.
                isRestTimeSkiped = false;
                isRestTimerRunning = true;
                restTimerprogress.setProgress((int) (millisUntilFinished - 1000) / 1000);
                countRestTimer.setText(String.valueOf((millisUntilFinished - 1000) / 1000));
                remaining_time_timer = millisUntilFinished;

                if ((millisUntilFinished - 1000) / 1000 < 4 && sound_val == 1) {
                    if ((millisUntilFinished - 1000) / 1000 == 3)
                        absWomenApplication.speak("3");
                    if ((millisUntilFinished - 1000) / 1000 == 2)
                        absWomenApplication.speak("2");
                    // On the last spoken count, the start prompt is spoken right after "1".
                    if ((millisUntilFinished - 1000) / 1000 == 1) {
                        absWomenApplication.speak("1");
                        absWomenApplication.speak(getString(R.string.start_speak));
                    }

                }
            }

            // Resets the rest label to the full length, hides the rest screen and starts the next
            // exercise from its saved counters, unless an exercise timer is already running.
            @Override
            public void onFinish() {
                isRestTimerRunning = false;
                countRestTimer.setText(String.valueOf(REST_TIME_IN_MS / 1000));
                restScreen.setVisibility(View.GONE);
                pauseMainExcersise.setVisibility(View.VISIBLE);
                resumeMainExcersise.setVisibility(View.GONE);

                long exc_time = calculateExTime(excCouner);

                excDurGlobal = exc_time;
                if (!isMainTimerRunning)
                    mainExcTimer(exc_time, mainExcCounter, mainExcProgress);
            }
        }.start();
    }

    /**
     * Shows a full-screen, cancelable "Loading ad" dialog and keeps it in adLoadingDialog, so
     * dismissAdDialog can close it from the ad callbacks. Each call builds a new dialog.
     */
    public void showLoadingAdDialog() {
        Log.e("TAG", "showLoadingAdDialog");
        adLoadingDialog = new Dialog(this, R.style.AppTheme);
        try {
            Objects.requireNonNull(adLoadingDialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        } catch (Exception e) {
            e.printStackTrace();
        }
        adLoadingDialog.setContentView(R.layout.loading_ad);
        TextView ad_text = adLoadingDialog.findViewById(R.id.textloading);
        ad_text.setText("Loading ad");
        Objects.requireNonNull(adLoadingDialog.getWindow()).setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        adLoadingDialog.setCancelable(true);
        adLoadingDialog.show();
    }
}
