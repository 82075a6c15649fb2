/*
 * Shows a grid of workout days with overall progress and opens a rest-day or workout screen when a
 * day is tapped, optionally behind an interstitial ad. onCreate loads every day's stored progress
 * from DatabaseOperations, derives the percent score and days-left label from it, and registers a
 * receiver that applies progress broadcasts to the day last tapped. Taps go through onClickDay,
 * which either starts a screen with request code 77 (directly or after a 2-second ad wait) or asks
 * to reset a finished day. Returning with code 77 reloads the interstitial, because a shown or
 * failed ad clears the stored one.
 */
package com.zalvedor.buttocksworkoutforwomen.activities;

import android.app.Dialog;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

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
import com.zalvedor.buttocksworkoutforwomen.adapters.AllDayAdapter;
import com.zalvedor.buttocksworkoutforwomen.beanclass.WorkoutData;
import com.zalvedor.buttocksworkoutforwomen.database.DatabaseOperations;
import com.zalvedor.buttocksworkoutforwomen.interfaces.ClickOnDay;
import com.zalvedor.buttocksworkoutforwomen.utils.AbsWomenApplication;
import com.zalvedor.buttocksworkoutforwomen.utils.AppUtils;
import com.zalvedor.buttocksworkoutforwomen.utils.CommonMethods;
import com.zalvedor.buttocksworkoutforwomen.utils.Constants;
import com.zalvedor.rateapp.RateThisApp;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * Receives day taps from AllDayAdapter through ClickOnDay; the adapter and this activity share the
 * same workoutDataList instance until a day is reset.
 */
public class MainActivity extends AppCompatActivity implements ClickOnDay {

    private Context context;

    public CommonMethods commonMethods;
    private InterstitialAd interstitial;
    public Dialog adDialog;

    /**
     * Read from the "Inter_Day" preference with default "1"; only "1" turns on interstitial
     * loading and the ad wait before opening a day.
     */
    public String interDayFlag;
    public SharedPreferences sharedPreferences;
    private ArrayList<String> dayNames;
    private List<WorkoutData> workoutDataList;
    private RecyclerView recyclerView;
    private DatabaseOperations databaseOperations;
    private AllDayAdapter adapter;
    private ProgressBar progressBar;
    private TextView dayleft;
    private TextView percentScore;

    public Intent dayIntent;
    /**
     * Sum of weighted day progress, kept between calls so the receiver and the reset dialog can
     * update the score shown in the bar and the percent label.
     */
    private double total_progress = 0;
    /**
     * Index of the last tapped day, used by progressReceiver to know which entry a broadcast
     * updates; stays -1 until the first tap.
     */
    private int workoutPosition = -1;
    /**
     * Completed days plus one extra for every three, so rest days after finished blocks also count
     * toward the days-left label.
     */
    private int daysCompletionConter = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;

        commonMethods = new CommonMethods(this);
        commonMethods.updateLocale();

        commonMethods.settingWindowFeature(this);

        setContentView(R.layout.activity_main);
        percentScore = findViewById(R.id.percentScore);
        dayleft = findViewById(R.id.daysLeft);

        databaseOperations = new DatabaseOperations(this);
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);

        interDayFlag = sharedPreferences.getString("Inter_Day", "1");
        if (interDayFlag.equals("1"))
            loadDayInterstitial();

        dayNames = new ArrayList<String>();

        // Labels run "Day 1" to "Day N", so list index i holds day i+1; onClickDay and the reset
        // dialog rely on this mapping.
        for (int i = 1; i <= Constants.TOTAL_DAYS; i++) {
            dayNames.add("Day " + i);
        }

        if (workoutDataList != null)
            workoutDataList.clear();

        // The loops below read indexes 0 to TOTAL_DAYS-1, so the database must return at least
        // that many entries or get throws.
        workoutDataList = databaseOperations.getAllDaysProgress();

        progressBar = findViewById(R.id.progress);

        // each day contributes 4.348% of the overall progress
        for (int i = 0; i < Constants.TOTAL_DAYS; i++) {
            // Each step casts to float, so the running sum is rounded at every day. Example:
            // progress 100 adds 4.348 and progress 50 adds 2.174, giving 6.522. A day counts as
            // complete from 99 up, not only at 100.
            total_progress = (float) (total_progress + workoutDataList.get(i).getProgress() * (4.348) / 100);
            if (workoutDataList.get(i).getProgress() >= 99.f) {
                daysCompletionConter++;
            }
        }

        // also count the rest days that follow completed days
        daysCompletionConter = daysCompletionConter + daysCompletionConter / 3;
        // The int cast truncates, so 6.522 shows as 6 on the bar and as "6%" in the label.
        progressBar.setProgress((int) total_progress);

        percentScore.setText((int) total_progress + "%");
        // Example: 6 completed days give 6 + 6/3 = 8, so the label shows TOTAL_DAYS minus 8.
        dayleft.setText(String.valueOf((Constants.TOTAL_DAYS - daysCompletionConter)) + " " + (getString(R.string.dayleft)));

        recyclerView = findViewById(R.id.recycler);
        touchMoveEnabled();

        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 3);

        adapter = new AllDayAdapter(dayNames, workoutDataList, context);
        adapter.setOnClickDay(this);

        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(gridLayoutManager);

        IntentFilter intentFilter = new IntentFilter(AppUtils.WORKOUT_BROADCAST_FILTER);
        // Registered here and removed in onDestroy, so progress broadcasts are applied for the
        // whole life of this screen, even while a day screen is open over it.
        registerReceiver(progressReceiver, intentFilter);

        // Notification channels exist only from API 26; creating the same id again on a later
        // onCreate only updates the existing channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String channelId = getString(R.string.default_notification_channel_id);
            String channelName = getString(R.string.default_notification_channel_name);
            NotificationManager notificationManager =
                    getSystemService(NotificationManager.class);
            Objects.requireNonNull(notificationManager).createNotificationChannel(new NotificationChannel(channelId,
                    channelName, NotificationManager.IMPORTANCE_HIGH));
        }


        //show rate us dialog
        if (daysCompletionConter > 4) {
            // Uses the count that includes rest days, so 4 finished workout days already reach 4 +
            // 1 = 5 and trigger the dialog unless the user opted out.
            RateThisApp rateThisApp = new RateThisApp(context);

            if (!rateThisApp.isOptedOut()) {
                rateThisApp.showRateDialog(context, "com.zalvedor.buttocksworkoutforwomen");
            }
        }
    }

    private void touchMoveEnabled() {
        // Starts a vertical non-touch nested scroll only when the list has no nested scrolling
        // parent for that type yet, so repeated calls do not restart it.
        if (!recyclerView.hasNestedScrollingParent(ViewCompat.TYPE_NON_TOUCH)) {
            recyclerView.startNestedScroll(ViewCompat.SCROLL_AXIS_VERTICAL, ViewCompat.TYPE_NON_TOUCH);
        }
    }

    private void loadDayInterstitial() {
        String INTESTITIAL_AD_ID = "ca-app-pub-0000000000000000/0000000000";
        // Loads asynchronously; until onAdLoaded runs, interstitial stays null and
        // startWithInterstitial opens the screen without an ad.
        InterstitialAd.load(this, INTESTITIAL_AD_ID, new AdRequest.Builder().build(), new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                super.onAdLoaded(interstitialAd);
                interstitial = interstitialAd;
                Log.e("TAG", "day onAdLoaded");

                interstitial.setOnPaidEventListener(new OnPaidEventListener() {
                    @Override
                    public void onPaidEvent(@NonNull AdValue adValue) {
                        AdjustAdRevenue adjustAdRevenue = new AdjustAdRevenue(AdjustConfig.AD_REVENUE_ADMOB);

                        // AdMob reports value in micros, so 2500 micros becomes 0.0025 in the
                        // given currency before it is passed to Adjust.
                        adjustAdRevenue.setRevenue(adValue.getValueMicros() / 1000000.0, adValue.getCurrencyCode());
                        Adjust.trackAdRevenue(adjustAdRevenue);

                        commonMethods.Paid_Ad_Impression(adValue, INTESTITIAL_AD_ID);
                        commonMethods.Daily_Ads_Revenue(adValue);
                    }
                });
                interstitial.setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void onAdDismissedFullScreenContent() {
                        // adOverlap is a shared application flag set while the full-screen ad is
                        // up and cleared on dismiss, show failure or load failure.
                        AbsWomenApplication.adOverlap = false;
                        // A shown ad cannot be shown again, so the reference is dropped; the next
                        // ad comes from the reload in onActivityResult.
                        interstitial = null;
                        MainActivity.this.dismissAdDialog();
                        Log.d("TAG", "The ad was dismissed.");
                    }

                    @Override
                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                        interstitial = null;
                        MainActivity.this.dismissAdDialog();
                        AbsWomenApplication.adOverlap = false;
                    }

                    @Override
                    public void onAdShowedFullScreenContent() {
                        AbsWomenApplication.adOverlap = true;
                    }
                });
            }

            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                super.onAdFailedToLoad(loadAdError);
                AbsWomenApplication.adOverlap = false;
                Log.e("TAG", loadAdError.getMessage());
                interstitial = null;
                dismissAdDialog();
            }
        });
    }

    private void dismissAdDialog() {
        // Only a dialog that is still showing is dismissed; any exception from dismissing, such as
        // a detached window, is printed and ignored.
        if (adDialog != null && adDialog.isShowing()) {
            try {
                adDialog.dismiss();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    public void showLoadingAdDialog() {
        Log.e("TAG", "showLoadingAdDialog");
        // Each call builds a new dialog and overwrites the field, so dismissAdDialog only reaches
        // the most recent one.
        adDialog = new Dialog(this, R.style.AppTheme);

        try {
            Objects.requireNonNull(adDialog.getWindow()).setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        } catch (Exception e) {
            e.printStackTrace();
        }
        adDialog.setContentView(R.layout.loading_ad);
        TextView textView = adDialog.findViewById(R.id.textloading);

        textView.setText("Loading ad");

        Objects.requireNonNull(adDialog.getWindow()).setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        // Cancelling only hides the dialog; the delayed runnable in startWithInterstitial still runs
        // and opens the screen, unless this screen is finishing by then.
        adDialog.setCancelable(true);
        adDialog.show();
    }


    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Any return from a day or rest screen started with code 77 reloads the ad when ads are
        // enabled, regardless of resultCode.
        if (requestCode == 77 && interDayFlag.equals("1")) {
            loadDayInterstitial();
        }
    }

    @Override
    public void onClickDay(int position) {
        workoutPosition = position;

        Intent intent;
        // Every fourth tile is a rest day: positions 3, 7 and 11 ("Day 4", "Day 8", "Day 12") give
        // (position + 1) % 4 == 0.
        if ((position + 1) % 4 == 0) {
            intent = new Intent(context, RestDayActivity.class);

            if (interDayFlag.equals("1"))
                startWithInterstitial(intent);
            else startActivityForResult(intent, 77);

        } else {
            // Below 99 the day is unfinished and opens normally as case 1; a finished day becomes
            // case 0 and asks before restarting it.
            switch (workoutDataList.get(position).getProgress() < 99.f ? 1 : 0) {
                case 1:
                    dayIntent = new Intent(context, DayActivity.class);
                    String day = dayNames.get(position);
                    dayIntent.putExtra("day", day);
                    dayIntent.putExtra("day_num", position);

                    if (interDayFlag.equals("1"))
                        startWithInterstitial(dayIntent);
                    else startActivityForResult(dayIntent, 77);
                    break;
                case 0:
                    excRepeatConfirmDialog(position);
                    break;
            }
        }
    }


    private void startWithInterstitial(Intent intent) {
        showLoadingAdDialog();
        // The Handler is bound to the main thread's looper, so the delayed work runs on the UI
        // thread after 2000 ms.
        final Handler handler = new Handler();

        // give the interstitial a moment to load before opening the screen
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Nothing is opened once the user has left this screen.
                if (isFinishing()) {
                    return;
                }
                // The day screen starts first and the ad is then shown over it; the loading dialog
                // stays until the ad's dismiss or show-failure callback closes it.
                if (interstitial != null) {
                    startActivityForResult(intent, 77);
                    interstitial.show(MainActivity.this);
                } else {
                    MainActivity.this.dismissAdDialog();
                    startActivityForResult(intent, 77);
                }
            }
        }, 2000);
    }

    private BroadcastReceiver progressReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The progress extra defaults to 0.0 when missing, so such a broadcast records the
            // tapped day as 0.
            double progress = intent.getDoubleExtra(AppUtils.KEY_PROGRESS, 0.0);
            try {
                // With workoutPosition still -1 the get throws, and the broadcast is dropped
                // before any totals change.
                workoutDataList.get(workoutPosition).setProgress((float) progress);
            } catch (Exception e) {
                e.printStackTrace();
                return;
            }

            // Totals are rebuilt from the whole list rather than adjusted, so the new value
            // replaces the day's old contribution.
            total_progress = 0;
            daysCompletionConter = 0;

            for (int i = 0; i < Constants.TOTAL_DAYS; i++) {
                total_progress = (float) (total_progress + workoutDataList.get(i).getProgress() * (4.348) / 100);
                if (workoutDataList.get(i).getProgress() >= 99.f) {
                    daysCompletionConter++;
                }
            }

            daysCompletionConter = daysCompletionConter + daysCompletionConter / 3;

            progressBar.setProgress((int) total_progress);
            percentScore.setText((int) total_progress + "%");
            dayleft.setText(String.valueOf((Constants.TOTAL_DAYS - daysCompletionConter)) + " " + (getString(R.string.dayleft)));

            // The adapter holds the same list object, so a full refresh is enough to redraw the
            // updated tile.
            adapter.notifyDataSetChanged();

            Log.i("progress broadcast", progress + "");
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            // Unregistering a receiver that is not registered throws IllegalArgumentException; the
            // catch keeps teardown going.
            unregisterReceiver(progressReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Full-screen confirm dialog for restarting a finished day; Yes clears its stored data and
     * opens it again, No only closes the dialog.
     */
    public void excRepeatConfirmDialog(int position) {
        Dialog custom = new Dialog(MainActivity.this, R.style.Theme_Dialog);
        custom.requestWindowFeature(Window.FEATURE_NO_TITLE);
        Objects.requireNonNull(custom.getWindow()).setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        custom.setContentView(R.layout.repeat_day_confirm_addialog_layout);
        Objects.requireNonNull(custom.getWindow()).setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);

        TextView btnYes = custom.findViewById(R.id.btnYes);

        btnYes.setOnClickListener(v -> {
            try {
                String day = dayNames.get(position);
                // Stores 0 progress and a 0 counter under the day label, so the day shows as
                // unfinished and starts from the beginning.
                databaseOperations.insertExcDayData(day, 0f);
                databaseOperations.insertExcCounter(day, 0);

                // The list is replaced by a new one, so a fresh adapter is attached;
                // progressReceiver then also reads this new list through the field.
                workoutDataList = databaseOperations.getAllDaysProgress();
                adapter = new AllDayAdapter(dayNames, workoutDataList, context);
                adapter.setOnClickDay(MainActivity.this);
                recyclerView.setAdapter(adapter);

                int counter = 0;
                for (int i = 0; i < Constants.TOTAL_DAYS; i++) {
                    if (workoutDataList.get(i).getProgress() >= 99.f) counter++;
                }

                // Same rest-day bonus as in onCreate: 3 completed days become 3 + 1 = 4.
                counter += counter / 3;
                // A full day's weight is removed instead of recomputing the sum; 8.696 drops to
                // 4.348, and the bar then shows 4.
                total_progress -= (4.348);

                dayleft.setText(String.valueOf((Constants.TOTAL_DAYS - counter)) + " " + (getString(R.string.dayleft)));

                // Partial progress of other days is still shown when no day is complete.
                if (total_progress > 0) {
                    progressBar.setProgress((int) total_progress);
                    percentScore.setText((int) total_progress + "%");
                } else if (counter == 0) {
                    progressBar.setProgress(0);
                    percentScore.setText("0%");
                }

                Intent intent = new Intent(MainActivity.this, DayActivity.class);
                intent.putExtra("day", day);
                intent.putExtra("day_num", position);
                // Started without request code 77, so returning from this screen does not trigger
                // the interstitial reload in onActivityResult.
                startActivity(intent);

                custom.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        });

        TextView btnNo = custom.findViewById(R.id.btnNo);
        btnNo.setOnClickListener(v -> custom.dismiss());
        custom.show();
    }
}
