/*
 * Shows the exercises of one workout day in a list and starts the exercise screen for that day,
 * with optional interstitial ads placed before starting and before leaving. onCreate reads two
 * preference flags, starts loading the ads, builds the name-to-resource maps and reads the day
 * from the intent. onResume then builds the list from string-array resources and stored cycle
 * counts and hands it to the adapter. The start button and back navigation show a loading dialog,
 * wait a fixed delay and then either show the loaded ad or go on directly; the ad callbacks finish
 * the screen once the ad closes or fails to show. The loading dialog, the two ad objects and the
 * pending intent are fields shared between the click handlers and these callbacks.
 */
package com.zalvedor.buttocksworkoutforwomen.activities;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.MenuItem;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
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
import com.zalvedor.buttocksworkoutforwomen.adapters.IndividualDayAdapter;
import com.zalvedor.buttocksworkoutforwomen.beanclass.WorkoutData;
import com.zalvedor.buttocksworkoutforwomen.database.DatabaseOperations;
import com.zalvedor.buttocksworkoutforwomen.utils.AbsWomenApplication;
import com.zalvedor.buttocksworkoutforwomen.utils.CommonMethods;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Expects intent extras "day" (a string, with "morning" and "evening" treated specially) and
 * "day_num" (an index into allDays).
 */
public class DayActivity extends AppCompatActivity {
    private RecyclerView recyclerAllDaysList;
    private Button startExercise;
    private LinearLayoutManager linearLayoutManager;
    private DatabaseOperations databaseOperations;
    private ArrayList<WorkoutData> workoutDataList;

    private String day;
    /**
     * Stays -1 until getIntentData runs; onResume reads it as an index, so getIntentData must have
     * run by then, as onCreate ensures.
     */
    private int day_num = -1;
    /**
     * One string-array resource per day, indexed by day_num: index 0 is the first day and index 29
     * the thirtieth, while 30 and 31 hold the morning and evening stretch lists. Entries 3, 7, 11,
     * 15, 19, 23 and 27 all name day3, so those days show the same exercise list. Each array holds
     * exercise names that must be keys in both maps below.
     */
    private int[] allDays = {R.array.day1, R.array.day2, R.array.day3, R.array.day3, R.array.day5, R.array.day6,
            R.array.day7, R.array.day3, R.array.day9, R.array.day10, R.array.day11, R.array.day3,
            R.array.day13, R.array.day14, R.array.day15, R.array.day3, R.array.day17, R.array.day18, R.array.day19, R.array.day3,
            R.array.day21, R.array.day22, R.array.day23, R.array.day3, R.array.day25,R.array.day26,R.array.day27,R.array.day3,
            R.array.day29, R.array.day30,R.array.morningstretch,R.array.eveningstretch};

    /**
     * Maps a localized exercise name to the string resource id of its description; filled in
     * onCreate and passed to the adapter and to each WorkoutData.
     */
    private HashMap<String, Integer> hashMapExcDescription;
    /**
     * Maps a localized exercise name to the array resource that lists the frames of its animation;
     * only buildWorkoutDataList reads it.
     */
    private HashMap<String, Integer> hashMapExcAnimResIds;

    private Toolbar mToolbar;
    private TextView mTitle;

    public CommonMethods commonMethods;

    /**
     * Loaded only when the back flag is "1". It is null until the load succeeds, after a load
     * failure, and again after the ad has closed or failed to show, so each loaded ad is shown at
     * most once.
     */
    private InterstitialAd interstitialbackpress;
    /**
     * Same lifecycle as interstitialbackpress, for the ad shown before the exercise screen starts.
     */
    private InterstitialAd interstitial;
    /**
     * Built by the start button and started either right away, by the delayed runnable, or by the
     * day-start ad callbacks.
     */
    private Intent intentMainExcerciseActivity;
    /**
     * Read once in onCreate from default shared preferences; only the exact value "1" enables the
     * matching ad, and a missing key counts as "1".
     */
    public String interDayStartFlag, interBackExerciseFlag;
    /**
     * Holds only the most recent loading dialog; showLoadingAdDialog replaces it each time, so
     * dismissAdDialog can close only that one.
     */
    public Dialog adDialog;
    public SharedPreferences preferences;

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Detaches the adapter so the RecyclerView no longer holds it after the screen is gone.
        recyclerAllDaysList.setAdapter(null);
        // Closes a loading dialog still open when the activity is destroyed, so its window does
        // not outlive the activity.
        dismissAdDialog();
    }

    /**
     * Does nothing when no dialog was made or it is already closed. Both catch blocks only log, so
     * a dismiss that fails, for example because the window is already gone, does not crash the
     * screen.
     */
    private void dismissAdDialog() {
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

    /**
     * Bundle.getInt returns 0 when "day_num" is absent, so a missing extra selects the first entry
     * of allDays.
     */
    private void getIntentData() {
        Bundle bundle = getIntent().getExtras();
        day = bundle.getString("day");
        day_num = bundle.getInt("day_num");
    }

    private void initView() {
        recyclerAllDaysList = findViewById(R.id.recyclerAllDaysList);
        startExercise = findViewById(R.id.buttonTwo);
        // Created here but attached to the RecyclerView only in onResume.
        linearLayoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        mToolbar = findViewById(R.id.mtoolbar);
        mTitle = mToolbar.findViewById(R.id.mtoolbar_title);
        databaseOperations = new DatabaseOperations(this);
    }

    /**
     * The load runs asynchronously, and the callback sets interstitial when it succeeds. That may
     * happen after the user has already pressed start, in which case the delayed check decides
     * whether the ad is shown.
     */
    private void loadDayStartInterstitial() {
        InterstitialAd.load
                (this, "YOUR_DAY_START_INTERSTITIAL_AD_UNIT_ID",
                        new AdRequest.Builder().build(), new InterstitialAdLoadCallback() {
                            @Override
                            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                                super.onAdFailedToLoad(loadAdError);


                                // Clears the shared flag and closes any waiting loading dialog, so
                                // a failed load leaves the screen usable; a pending start is then
                                // taken over by the delayed runnable, which finds interstitial
                                // null.
                                AbsWomenApplication.adOverlap = false;
                                Log.e("TAG", loadAdError.getMessage());
                                interstitial = null;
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

                            @Override
                            public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                                super.onAdLoaded(interstitialAd);
                                // Stored for the delayed runnable in the start button handler; the
                                // listeners below are attached before any show call can reach it.
                                interstitial = interstitialAd;

                                Log.e("TAG", "day onAdLoaded");
                                interstitial
                                        .setOnPaidEventListener(
                                                new OnPaidEventListener() {
                                                    @Override
                                                    public void onPaidEvent(@NonNull AdValue adValue) {
                                                        // Reports each paid impression to Adjust in whole
                                                        // currency units: the SDK gives micros, so 1,250,000
                                                        // micros becomes 1.25 in the given currency code.
                                                        AdjustAdRevenue adjustAdRevenue =
                                                                new AdjustAdRevenue(AdjustConfig.AD_REVENUE_ADMOB);
                                                        adjustAdRevenue.setRevenue(
                                                                adValue.getValueMicros() / 1000000.0,
                                                                adValue.getCurrencyCode());
                                                        Adjust.trackAdRevenue(adjustAdRevenue);

                                                        // Passes the same value and ad unit id to the shared
                                                        // helper, which also adds the value to a daily
                                                        // total.
                                                        commonMethods.Paid_Ad_Impression(adValue, "YOUR_DAY_START_INTERSTITIAL_AD_UNIT_ID");
                                                        commonMethods.Daily_Ads_Revenue(adValue);
                                                    }
                                                });
                                interstitial.setFullScreenContentCallback(new FullScreenContentCallback() {
                                    @Override
                                    public void onAdDismissedFullScreenContent() {
                                        // The day-start ad leads on to the exercise screen whether
                                        // it is dismissed or fails to show, and this screen
                                        // finishes either way; the field is cleared so the same ad
                                        // is never shown twice.
                                        AbsWomenApplication.adOverlap = false;

                                        dismissAdDialog();
                                        startActivity(intentMainExcerciseActivity);
                                        finish();
                                        interstitial = null;
                                        Log.d("TAG", "The ad was dismissed.");
                                    }

                                    @Override
                                    public void onAdFailedToShowFullScreenContent(AdError adError) {

                                        AbsWomenApplication.adOverlap = false;


                                        dismissAdDialog();
                                        startActivity(intentMainExcerciseActivity);
                                        finish();
                                        interstitial = null;
                                    }

                                    @Override
                                    public void onAdShowedFullScreenContent() {
                                        // Marks in the application-wide flag that a full-screen ad
                                        // is on screen; the other callbacks in this file clear it.
                                        AbsWomenApplication.adOverlap = true;
                                    }
                                });
                            }
                        });
    }

    /**
     * Same load pattern as loadDayStartInterstitial, but for leaving the screen: its callbacks
     * only finish the activity and start nothing.
     */
    private void loadBackPressInterstitial() {
        InterstitialAd.load
                (this, "YOUR_BACK_PRESS_INTERSTITIAL_AD_UNIT_ID",
                        new AdRequest.Builder().build(), new InterstitialAdLoadCallback() {
                            @Override
                            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                                super.onAdFailedToLoad(loadAdError);


                                AbsWomenApplication.adOverlap = false;
                                Log.e("TAG", loadAdError.getMessage());
                                // Without an ad, the back handlers below fall through to finishing
                                // the screen directly.
                                interstitialbackpress = null;
                                dismissAdDialog();
                            }

                            @Override
                            public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                                super.onAdLoaded(interstitialAd);
                                interstitialbackpress = interstitialAd;

                                Log.e("TAG", "day onAdLoaded");
                                interstitialbackpress
                                        .setOnPaidEventListener(
                                                new OnPaidEventListener() {
                                                    @Override
                                                    public void onPaidEvent(@NonNull AdValue adValue) {

                                                        AdjustAdRevenue adjustAdRevenue =
                                                                new AdjustAdRevenue(AdjustConfig.AD_REVENUE_ADMOB);
                                                        adjustAdRevenue.setRevenue(
                                                                adValue.getValueMicros() / 1000000.0,
                                                                adValue.getCurrencyCode());
                                                        Adjust.trackAdRevenue(adjustAdRevenue);

                                                        commonMethods.Paid_Ad_Impression(adValue, "YOUR_BACK_PRESS_INTERSTITIAL_AD_UNIT_ID");
                                                        commonMethods.Daily_Ads_Revenue(adValue);
                                                    }
                                                });
                                interstitialbackpress.setFullScreenContentCallback(new FullScreenContentCallback() {
                                    @Override
                                    public void onAdDismissedFullScreenContent() {
                                        // Finishes after the ad is closed, which completes the
                                        // back navigation that showed it.
                                        AbsWomenApplication.adOverlap = false;


                                        dismissAdDialog();
                                        finish();
                                        interstitialbackpress = null;
                                        Log.d("TAG", "The ad was dismissed.");
                                    }

                                    @Override
                                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                                        // A show failure ends the same way as a dismissal, so the
                                        // user is never left on this screen after asking to leave.
                                        AbsWomenApplication.adOverlap = false;


                                        dismissAdDialog();
                                        finish();
                                        interstitialbackpress = null;
                                    }

                                    @Override
                                    public void onAdShowedFullScreenContent() {
                                        AbsWomenApplication.adOverlap = true;

                                    }
                                });
                            }
                        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must be created before any ad can load, because the paid-event listeners call into it.
        commonMethods = new CommonMethods(this);
        commonMethods.settingWindowFeature(this);
        preferences = PreferenceManager.getDefaultSharedPreferences(this);
        // The ads start loading before the layout is set, giving them the most time to be ready
        // when a button is pressed.
        interDayStartFlag = preferences.getString("inter_day_start", "1");

        if (interDayStartFlag.equals("1")) {
            loadDayStartInterstitial();
        }
        interBackExerciseFlag = preferences.getString("Inter_Back_Exercise", "1");

        if (interBackExerciseFlag.equals("1")) {
            loadBackPressInterstitial();
        }


        setContentView(R.layout.day_layout);
        initView();
        populateExcAnimResIds();
        populateExcDescriptions();
        // Must run after the two maps are filled and before the switch below, which reads day, and
        // before onResume, which reads day_num.
        getIntentData();

        // "morning" and "evening" are renamed to "Day 31" and "Day 32", the keys later used for
        // the database lookups and the exercise screen. Every other value is kept as given, and
        // the title shows day_num plus one, so day_num 4 gives the localized word for day followed
        // by 5.
        switch (day) {
            case "morning": {
                day = "Day 31";
                mTitle.setText("Morning Stretch");
                break;
            }
            case "evening": {
                day = "Day 32";
                mTitle.setText("Evening Stretch");
                break;
            }
            default: {
                mTitle.setText(getString(R.string.day) + " " + (day_num + 1));
            }
        }

        // Toolbar navigation: optionally show the back-press ad before closing.
        mToolbar.setNavigationOnClickListener(v -> {
            // Unlike onBackPressed, the dialog and delay happen here even when no ad has loaded
            // yet; the one-second wait gives a late load a chance, and the null check then decides
            // between showing the ad and leaving at once.
            if (interBackExerciseFlag.equals("1")){
                showLoadingAdDialog();
                new android.os.Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        if (interstitialbackpress == null) {
                            dismissAdDialog();
                          finish();
                            return;
                        }
                        // The activity finishes later, in the back-press ad's dismiss or
                        // show-failure callback.
                        interstitialbackpress.show(DayActivity.this);
                    }
                }, 1000);
            }
            else
            {
                // With the flag off the screen closes with no dialog or delay.
                finish();
            }


        });
        // The list passed on is the one built by the most recent onResume.
        startExercise.setOnClickListener(v -> {

            // The intent is kept in a field because the ad callbacks start it later, after the ad
            // is dismissed or fails to show.
            intentMainExcerciseActivity = new Intent(DayActivity.this, MainExcerciseActivity.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable("workoutDataList", workoutDataList);
            intentMainExcerciseActivity.putExtras(bundle);
            intentMainExcerciseActivity.putExtra("day", day);
            // Sent one-based: day_num 0 travels as 1.
            intentMainExcerciseActivity.putExtra("day_value_number", day_num + 1);
            // Read from the database at tap time, keyed by the renamed day, so "morning" is looked
            // up as "Day 31".
            intentMainExcerciseActivity.putExtra("progress", databaseOperations.getExcDayProgress(day));

            if (interDayStartFlag.equals("1")) {
                // Only one delayed start per screen, even if the loading dialog is cancelled.
                v.setEnabled(false);
                showLoadingAdDialog();
                // Waits two seconds before deciding, longer than the one-second back delay, so a
                // load still in flight can finish.
                new android.os.Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Left alone if the user has already left this screen.
                        if (isFinishing()) {
                            return;
                        }
                        // With no ad ready after the wait, the screen goes straight on, the same
                        // as the callbacks do after an ad.
                        if (interstitial == null) {
                            dismissAdDialog();
                            startActivity(intentMainExcerciseActivity);
                            finish();
                            return;

                        }
                        // Starting the exercise screen and finishing are left to the full-screen
                        // callbacks set in loadDayStartInterstitial.
                        interstitial.show(DayActivity.this);
                    }
                }, 2000);
            } else {
                startActivity(intentMainExcerciseActivity);
                finish();
            }


        });
    }

    @Override
    public void onBackPressed() {
        // The ad must already be loaded at the moment of the press; otherwise the system back
        // behaviour runs at once with no dialog.
        if (interBackExerciseFlag.equals("1") && interstitialbackpress != null) {
            showLoadingAdDialog();
            new android.os.Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Checked again because the field may have been cleared during the one-second
                    // wait.
                    if (interstitialbackpress != null) {
                        interstitialbackpress.show(DayActivity.this);
                    } else {
                        dismissAdDialog();
                        finish();
                    }
                }
            }, 1000);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        switch (item.getItemId()) {
            // The home item closes the screen directly without any back-press ad.
            case android.R.id.home: {
                finish();
                return true;
            }
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rebuilt on every resume so cycle counts saved while on another screen show when the user
        // returns; this field is also what the start button sends on.
        workoutDataList = buildWorkoutDataList();
        // A new adapter is created on each resume instead of updating the old one.
        IndividualDayAdapter individualDayAdapter = new IndividualDayAdapter(workoutDataList, this, hashMapExcDescription, day_num, day);
        recyclerAllDaysList.setLayoutManager(linearLayoutManager);
        recyclerAllDaysList.setAdapter(individualDayAdapter);
        individualDayAdapter.notifyDataSetChanged();
    }

    /**
     * Keys are the localized exercise names, so they match the names in the day arrays only when
     * both come from the same locale's resources. A later put with an equal name would replace the
     * earlier entry.
     */
    public void populateExcDescriptions() {
        hashMapExcDescription = new HashMap<String, Integer>();
        hashMapExcDescription.put(getResources().getString(R.string.SQUATS), R.string.SQUATSDESCRIPTION);
        hashMapExcDescription.put(getResources().getString(R.string.DONKEYKICKSLEFT), R.string.DONKEYKICKSLEFTDESCRIPTION);
        hashMapExcDescription.put(getResources().getString(R.string.DONKEYKICKSRIGHT), R.string.DONKEYKICKSRIGHTDESCIPTION);
        hashMapExcDescription.put(getResources().getString(R.string.PLIESQUATS), R.string.PLIESQUATSDESCRIPTION);
        hashMapExcDescription.put(getResources().getString(R.string.SIDELYINGLEGLIFTRIGHT), R.string.SIDELYINGLEGLIFTRIGHTDESCRIPTION);
        hashMapExcDescription.put(getResources().getString(R.string.SIDELYINGLEGLIFTLEFT), R.string.SIDELYINGLEGLIFTLEFTDESCRIPTION);
        hashMapExcDescription.put(getResources().getString(R.string.BUTTBRIDGE), R.string.BUTTBRIDGEDESCRIPTION);
        hashMapExcDescription.put(getResources().getString(R.string.HEELTOUCH), R.string.HEELTOUCHDESCRIPTION);
        hashMapExcDescription.put(getResources().getString(R.string.LUNGES), R.string.LUNGESDESCRIPTION);
        hashMapExcDescription.put(getResources().getString(R.string.MOUNTAINCLIMBER), R.string.MOUNTAINCLIMBERDESCRIPTION);
        hashMapExcDescription.put(getResources().getString(R.string.FLUTTERKICKS), R.string.FLUTTERKICKSDESCRIPTION);
        hashMapExcDescription.put(getResources().getString(R.string.ADDUCTORSTRECHINSTANDING), R.string.ADDUCTORSTRECHINSTANDINGDESCRIPTION);
        hashMapExcDescription.put(getResources().getString(R.string.CURTSYLUNGES), R.string.CURTSYLUNGESDESCRIPTION);
        hashMapExcDescription.put(getResources().getString(R.string.RIGHTLUNGESKNEEHOPS), R.string.RIGHTLUNGESKNEEHOPSDESCRIPTION);
        hashMapExcDescription.put(getResources().getString(R.string.LEFTLUNGESKNEEHOPS), R.string.LEFTLUNGESKNEEHOPSDESCRIPTION);
        hashMapExcDescription.put(getResources().getString(R.string.FIREHYDRANTLEFT), R.string.FIREHYDRANTLEFTDESCRIPTION);
        hashMapExcDescription.put(getResources().getString(R.string.FIREHYDRANTRIGHT), R.string.FIREHYDRANTRIGHTDESCRIPTION);
        hashMapExcDescription.put(getResources().getString(R.string.SPLITSQUATLEFT), R.string.SPLITSQUATLEFTDESCRIPTION);
        hashMapExcDescription.put(getResources().getString(R.string.SPLITSQUATRIGHT), R.string.SPLITSQUATRIGHTDESCRIPTION);
        hashMapExcDescription.put(getResources().getString(R.string.SIDELUNGES), R.string.SIDELUNGESDESCRIPTION);
        hashMapExcDescription.put(getResources().getString(R.string.BRIDGE), R.string.BRIDGEDESCRIPTION);
        hashMapExcDescription.put(getResources().getString(R.string.REVERSECRUNCHES), R.string.REVERSECRUNCHESDESCRIPTION);
        hashMapExcDescription.put(getResources().getString(R.string.ABDOMINALCRUNCHES), R.string.ABDOMINALCRUNCHESDESCRIPTION);
        hashMapExcDescription.put(getResources().getString(R.string.BIRDDOG), R.string.BIRDDOGDESCRIPTION);
        hashMapExcDescription.put(getResources().getString(R.string.COBRASTRETCH), R.string.COBRASTRETCHDESCRIPTION);
        hashMapExcDescription.put(getResources().getString(R.string.SHOULDERSTRETCH), R.string.SHOULDERSTRETCHDESCRIPTION);
        hashMapExcDescription.put(getResources().getString(R.string.JUMPINGJACKS), R.string.JUMPINGJACKSDESCRIPTION);
        hashMapExcDescription.put(getResources().getString(R.string.LEFTQUADSTRETCHWITHWALL), R.string.LEFTQUADSTRETCHWITHWALLDESCRIPTION);
        hashMapExcDescription.put(getResources().getString(R.string.RIGHTQUADSTRETCHWITHWALL), R.string.RIGHTQUADSTRETCHWITHWALLDESCRIPTION);
        hashMapExcDescription.put(getResources().getString(R.string.CALFSTRETCHLEFT), R.string.CALFSTRETCHLEFTDESCRIPTION);
        hashMapExcDescription.put(getResources().getString(R.string.CALFSTRETCHRIGHT), R.string.CALFSTRETCHRIGHTDESCRIPTION);
        hashMapExcDescription.put(getResources().getString(R.string.TRICEPSSTRETCHLEFT), R.string.TRICEPSSTRETCHLEFTDESCRIPTION);
        hashMapExcDescription.put(getResources().getString(R.string.TRICEPSSTRETCHRIGHT), R.string.TRICEPSSTRETCHRIGHTDESCRIPTION);
        hashMapExcDescription.put(getResources().getString(R.string.CHILDPOSE), R.string.CHILDPOSEDESCRIPTION);
        hashMapExcDescription.put(getResources().getString(R.string.CATCOWPOSE), R.string.CATCOWPOSEDESCRIPTION);
        hashMapExcDescription.put(getResources().getString(R.string.LYINGBUTTERFLYSTRETCH), R.string.LYINGBUTTERFLYSTRETCHDESCRIPTION);
    }

    /**
     * Each value is an array resource whose items are the animation frame drawables of one
     * exercise; buildWorkoutDataList turns them into resource ids.
     */
    public void populateExcAnimResIds() {
        hashMapExcAnimResIds = new HashMap<>();
        hashMapExcAnimResIds.put(getResources().getString(R.string.SQUATS), R.array.squats);
        hashMapExcAnimResIds.put(getResources().getString(R.string.DONKEYKICKSLEFT), R.array.donkeykickleft);
        hashMapExcAnimResIds.put(getResources().getString(R.string.DONKEYKICKSRIGHT), R.array.donkeykickright);
        hashMapExcAnimResIds.put(getResources().getString(R.string.PLIESQUATS), R.array.pliesquats);
        hashMapExcAnimResIds.put(getResources().getString(R.string.SIDELYINGLEGLIFTRIGHT), R.array.sidelyinglegliftright);
        hashMapExcAnimResIds.put(getResources().getString(R.string.SIDELYINGLEGLIFTLEFT), R.array.sidelyinglegliftleft);
        hashMapExcAnimResIds.put(getResources().getString(R.string.BUTTBRIDGE), R.array.buttbridge);
        hashMapExcAnimResIds.put(getResources().getString(R.string.HEELTOUCH), R.array.heeltouch);
        hashMapExcAnimResIds.put(getResources().getString(R.string.LUNGES), R.array.lunges);
        hashMapExcAnimResIds.put(getResources().getString(R.string.MOUNTAINCLIMBER), R.array.mountainclimber);
        hashMapExcAnimResIds.put(getResources().getString(R.string.FLUTTERKICKS), R.array.flutterkicks);
        hashMapExcAnimResIds.put(getResources().getString(R.string.ADDUCTORSTRECHINSTANDING), R.array.aductorstretch);
        hashMapExcAnimResIds.put(getResources().getString(R.string.CURTSYLUNGES), R.array.curstylunges);
        hashMapExcAnimResIds.put(getResources().getString(R.string.RIGHTLUNGESKNEEHOPS), R.array.rightlungeskneehops);
        hashMapExcAnimResIds.put(getResources().getString(R.string.LEFTLUNGESKNEEHOPS), R.array.leftlungeskneehops);
        hashMapExcAnimResIds.put(getResources().getString(R.string.FIREHYDRANTLEFT), R.array.firehydrantleft);
        hashMapExcAnimResIds.put(getResources().getString(R.string.FIREHYDRANTRIGHT), R.array.firehydrantright);
        hashMapExcAnimResIds.put(getResources().getString(R.string.SPLITSQUATLEFT), R.array.splitsquatleft);
        hashMapExcAnimResIds.put(getResources().getString(R.string.SPLITSQUATRIGHT), R.array.splitsquatright);
        hashMapExcAnimResIds.put(getResources().getString(R.string.SIDELUNGES), R.array.sidelunges);
        hashMapExcAnimResIds.put(getResources().getString(R.string.BRIDGE), R.array.bridge);
        hashMapExcAnimResIds.put(getResources().getString(R.string.REVERSECRUNCHES), R.array.reversecrunches);
        hashMapExcAnimResIds.put(getResources().getString(R.string.ABDOMINALCRUNCHES), R.array.abdominalcrunches);
        hashMapExcAnimResIds.put(getResources().getString(R.string.BIRDDOG), R.array.birddog);
        hashMapExcAnimResIds.put(getResources().getString(R.string.COBRASTRETCH), R.array.cobrastretch);
        hashMapExcAnimResIds.put(getResources().getString(R.string.SHOULDERSTRETCH), R.array.shoulderstretch);
        hashMapExcAnimResIds.put(getResources().getString(R.string.JUMPINGJACKS), R.array.jumpingjacks);
        hashMapExcAnimResIds.put(getResources().getString(R.string.LEFTQUADSTRETCHWITHWALL), R.array.leftquadstretchwithwall);
        hashMapExcAnimResIds.put(getResources().getString(R.string.RIGHTQUADSTRETCHWITHWALL), R.array.rightquadstretchwithwall);
        hashMapExcAnimResIds.put(getResources().getString(R.string.CALFSTRETCHLEFT), R.array.calfstretchleft);
        hashMapExcAnimResIds.put(getResources().getString(R.string.CALFSTRETCHRIGHT), R.array.calfstretchright);
        hashMapExcAnimResIds.put(getResources().getString(R.string.TRICEPSSTRETCHLEFT), R.array.tricepsstretchleft);
        hashMapExcAnimResIds.put(getResources().getString(R.string.TRICEPSSTRETCHRIGHT), R.array.tricepsstretchright);
        hashMapExcAnimResIds.put(getResources().getString(R.string.CHILDPOSE), R.array.childpose);
        hashMapExcAnimResIds.put(getResources().getString(R.string.CATCOWPOSE), R.array.catcowpose);
        hashMapExcAnimResIds.put(getResources().getString(R.string.LYINGBUTTERFLYSTRETCH), R.array.lyingbutterflystretch);
    }

    // Builds the exercise list of the current day with animations and stored cycle counts.
    public ArrayList<WorkoutData> buildWorkoutDataList() {
        ArrayList<WorkoutData> workoutDataList = new ArrayList<>();
        // Throws ArrayIndexOutOfBoundsException when day_num is outside 0 to 31, the bounds of
        // allDays.
        String[] currentDay = getResources().getStringArray(allDays[day_num]);
        // The stored text is a JSON object keyed by exercise position as a string, such as "0" and
        // "1"; it is null when nothing is stored for the day, and every count then stays 0.
        String exc_cycle_reps_json = databaseOperations.getDayExcCycles(day);
        // A slot for each exercise of the day, whatever the number of stored JSON keys. If the
        // stored text fails to parse, json stays null and nothing is read from it.
        int[] exc_cycle_reps = new int[currentDay.length];
        JSONObject json = null;
        try {
            if (exc_cycle_reps_json != null) {
                json = new JSONObject(exc_cycle_reps_json);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // loop through each excercise of current day
        for (int exc_count = 0; exc_count < currentDay.length; exc_count++) {
            // get each image id from array of that excercise and insert into array object
            String currentDayExcercise = currentDay[exc_count];
            // The name must be a key in hashMapExcAnimResIds; a missing name gives null, and
            // unboxing it for obtainTypedArray throws NullPointerException.
            TypedArray current_exc_array = getResources()
                    .obtainTypedArray(hashMapExcAnimResIds.get(currentDayExcercise));
            // image length for each excercise
            int one_exc_anim_length = current_exc_array
                    .length();
            // array of images for one excercise
            int[] exc_anim_images = new int[one_exc_anim_length];
            WorkoutData workoutData = new WorkoutData();
            // set image id in array for that excercise
            for (int i = 0; i < one_exc_anim_length; ++i)
                exc_anim_images[i] = current_exc_array.getResourceId(
                        i, -1);
            workoutData.setExcName(currentDayExcercise);
            workoutData.setExcDescResId(hashMapExcDescription.get(currentDayExcercise));
            if (json != null) {
                try {
                    // Reads the count at this exercise's position; a missing or non-integer key
                    // throws JSONException, which is caught and leaves the slot 0. With stored
                    // {"0":3,"1":2} and four exercises the counts become 3, 2, 0, 0, and keys
                    // beyond the day's length are never read.
                    exc_cycle_reps[exc_count] = json.getInt(String.valueOf(exc_count));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            workoutData.setExcCycles(exc_cycle_reps[exc_count]);
            // The position is the index within the day array, matching the JSON key used above.
            workoutData.setPosition(exc_count);
            // Frames holding no resource reference are stored as -1, the default passed to
            // getResourceId above.
            workoutData.setImageIdList(exc_anim_images);
            workoutDataList.add(workoutData);
            // Releases the TypedArray once its ids are copied into exc_anim_images, as the
            // TypedArray contract requires.
            current_exc_array.recycle();
        }
        // Holds one WorkoutData per name in the day array, in array order; an empty day array
        // gives an empty list.
        return workoutDataList;
    }


    public void showLoadingAdDialog() {
        Log.e("TAG", "showLoadingAdDialog");
        // Uses the app theme so the dialog fills the window; the transparent background and
        // match-parent layout below let the loading text cover the whole screen.
        adDialog = new Dialog(this, R.style.AppTheme);

        try {
            // A failure to set the background is only logged, and the dialog is still shown.
            adDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        } catch (Exception e) {
            e.printStackTrace();
        }
        adDialog.setContentView(R.layout.loading_ad);
        TextView textloading = adDialog.findViewById(R.id.textloading);

        textloading.setText("Loading ad");
        adDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // Cancelable, so back or an outside tap closes the dialog, but the delayed runnable
        // already posted still runs.
        adDialog.setCancelable(true);
        adDialog.show();
    }
}
