/*
 * Hosts the app's bottom-navigation tabs in one fragment container and runs first-launch setup: it
 * seeds the exercise day data once, shows a one-time reminder-time picker, and badges the second
 * tab item until the tip is watched. Back presses close the picker overlay first, then unwind the
 * current tab's back stack, then return to the home tab. On the home tab, when the stored
 * preference is "1", a preloaded interstitial is shown behind a loading dialog, and the activity
 * finishes when that ad closes or fails to show. The reminder alarm is set from the Set button or,
 * until the user has chosen a time, again on every onStop.
 */
package com.zalvedor.buttocksworkoutforwomen.activities;

import android.app.Activity;
import android.app.Dialog;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;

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
import com.google.android.material.bottomnavigation.BottomNavigationItemView;
import com.google.android.material.bottomnavigation.BottomNavigationMenuView;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.zalvedor.buttocksworkoutforwomen.R;
import com.zalvedor.buttocksworkoutforwomen.database.DatabaseOperations;
import com.zalvedor.buttocksworkoutforwomen.fragments.AdvancedTip;
import com.zalvedor.buttocksworkoutforwomen.fragments.FitnessFragment;
import com.zalvedor.buttocksworkoutforwomen.fragments.SettingsFragment;
import com.zalvedor.buttocksworkoutforwomen.utils.AbsWomenApplication;
import com.zalvedor.buttocksworkoutforwomen.utils.AppUtils;
import com.zalvedor.buttocksworkoutforwomen.utils.CommonMethods;
import com.zalvedor.buttocksworkoutforwomen.utils.FirebaseRemote;

public class Main2Activity extends AppCompatActivity {
    private CommonMethods commonMethods;
    private BottomNavigationView navView;
    private ConstraintLayout notificationlayout;
    private SharedPreferences launchDataPreferences;
    private SharedPreferences.Editor editor;
    /**
     * Last values read from the time picker; settingAlarm falls back to them when no time has been
     * stored.
     */
    private int hour;
    private int minute;
    private FirebaseRemote firebaseRemote;
    /**
     * Read once in onCreate; only "1" enables both loading and showing the back-press
     * interstitial.
     */
    public String interWorkoutPlanBackPress;
    /**
     * Null until a load succeeds and null again once the ad is shown, closed or fails, so every
     * show is gated by a null check.
     */
    public InterstitialAd interstitialAd;
    private BottomNavigationItemView itemView;
    private View notificationBadge;
    public Dialog loadingAdDialog;

    /**
     * Each selection builds a new fragment. Returning false for an unknown id leaves the current
     * selection unchanged.
     */
    private BottomNavigationView.OnNavigationItemSelectedListener mOnNavigationItemSelectedListener = item -> {
        Fragment fragment;
        switch (item.getItemId()) {
            case R.id.navigation_home:
                fragment = new FitnessFragment();
                break;
            case R.id.navigation_dashboard:
                // Opening this tab removes the badge added in onCreate.
                removeBadge();
                fragment = new AdvancedTip();
                break;
            case R.id.navigation_notifications:
                fragment = new SettingsFragment();
                break;
            default:
                return false;
        }
        loadFragment(fragment);
        return true;
    };

    /**
     * Handles a dialog that was never created or is already closed, because a load failure can
     * arrive before any back press.
     */
    private void dismissAdDialog() {
        if (loadingAdDialog != null && loadingAdDialog.isShowing()) {
            loadingAdDialog.dismiss();
        }
    }

    /**
     * In this class it is called only from onCreate and the ad is never reloaded after use, so
     * each activity instance shows at most one ad.
     */
    private void loadBackPressInterstitial() {
        AdRequest adRequest = new AdRequest.Builder().build();
        InterstitialAd.load(this, "ca-app-pub-0000000000000000/0000000000", adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        super.onAdFailedToLoad(loadAdError);
                        interstitialAd = null;
                        // Clears the static overlap flag so it is not left set after a failed
                        // load.
                        AbsWomenApplication.adOverlap = false;
                        dismissAdDialog();
                    }

                    @Override
                    public void onAdLoaded(@NonNull InterstitialAd loadedAd) {
                        super.onAdLoaded(loadedAd);
                        interstitialAd = loadedAd;
                        interstitialAd.setOnPaidEventListener(new OnPaidEventListener() {
                            @Override
                            public void onPaidEvent(AdValue adValue) {
                                AdjustAdRevenue adRevenue = new AdjustAdRevenue(AdjustConfig.AD_REVENUE_ADMOB);

                                // AdMob reports revenue in micros; for example, 25000 micros /
                                // 1000000.0 gives 0.025 in the reported currency.
                                adRevenue.setRevenue(adValue.getValueMicros() / 1000000.0, adValue.getCurrencyCode());
                                Adjust.trackAdRevenue(adRevenue);
                                commonMethods.Paid_Ad_Impression(adValue, "ca-app-pub-0000000000000000/0000000000");
                                commonMethods.Daily_Ads_Revenue(adValue);
                            }
                        });
                        // Closing and failing both finish the activity, because the ad is shown
                        // only as the exit step of a back press from home.
                        interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                            @Override
                            public void onAdDismissedFullScreenContent() {
                                interstitialAd = null;
                                AbsWomenApplication.adOverlap = false;
                                dismissAdDialog();
                                finish();
                            }

                            @Override
                            public void onAdFailedToShowFullScreenContent(AdError adError) {
                                interstitialAd = null;
                                AbsWomenApplication.adOverlap = false;
                                dismissAdDialog();
                                finish();
                            }

                            @Override
                            public void onAdShowedFullScreenContent() {
                                // The overlap flag is true only between showing and closing or
                                // failing.
                                AbsWomenApplication.adOverlap = true;
                            }
                        });
                    }
                });

    }

    /**
     * Selecting the home item programmatically also runs the selection listener, which loads a
     * fresh FitnessFragment.
     */
    public static void setHomeItem(Activity activity) {
        ((BottomNavigationView) activity.findViewById(R.id.nav_view)).setSelectedItemId(R.id.navigation_home);
    }

    /**
     * Uses replace without addToBackStack, so switching tabs never adds back stack entries.
     */
    public void loadFragment(Fragment fragment) {
        getSupportFragmentManager().beginTransaction().replace(R.id.containerFrame, fragment).commit();

    }

    @Override
    public void onBackPressed() {

        // The reminder overlay takes the first back press, whichever tab is showing.
        if (notificationlayout.getVisibility() == View.VISIBLE) {
            notificationlayout.setVisibility(View.GONE);
        } else {
            int id = navView.getSelectedItemId();
            int backStackCount = getSupportFragmentManager().getBackStackEntryCount();
            // From any other tab, back first pops that tab's own entries and then returns to home,
            // never leaving the activity.
            if (R.id.navigation_home != id) {
                if (backStackCount == 0) {
                    setHomeItem(this);
                } else {
                    getSupportFragmentManager().popBackStack();
                }
            } else if (interWorkoutPlanBackPress.equals("1")) {
                if (interstitialAd != null) {
                    showLoadingAdDialog();
                    // Show the interstitial after the loading dialog has been visible briefly
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (interstitialAd != null) {
                                interstitialAd.show(Main2Activity.this);
                                // The delayed run of a quick second back press then finds no ad.
                                interstitialAd = null;
                            }
                        }
                    }, 1000);

                } else {
                    // Default back handling finishes the activity.
                    super.onBackPressed();
                }
            } else {
                super.onBackPressed();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        commonMethods = new CommonMethods(this);
        commonMethods.updateLocale();
        commonMethods.settingWindowFeature(this);
        setContentView(R.layout.activity_main2);
        firebaseRemote = new FirebaseRemote(this);
        navView = findViewById(R.id.nav_view);
        navView.setOnNavigationItemSelectedListener(mOnNavigationItemSelectedListener);
        // On recreation the restored fragment stays, matching the restored tab.
        if (savedInstanceState == null) {
            // On a fresh start the home fragment is loaded directly.
            loadFragment(new FitnessFragment());
        }
        launchDataPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        DatabaseOperations databaseOperations = new DatabaseOperations(this);
        // The flag is written only after an insert, so if CheckDBEmpty returns nonzero the check
        // runs again on every launch.
        boolean daysInserted = launchDataPreferences.getBoolean("daysInserted", false);
        editor = launchDataPreferences.edit();
        if (!daysInserted) {
            if (databaseOperations.CheckDBEmpty() == 0) {
                databaseOperations.insertExcALLDayData();
                editor.putBoolean("daysInserted", true);
                editor.apply();
            }
        }

        interWorkoutPlanBackPress = launchDataPreferences.getString("Inter_workoutplan_backpress",
                "1");

        // With any other value no ad is requested, and back from home always exits directly.
        if (interWorkoutPlanBackPress.equals("1"))
            loadBackPressInterstitial();

        notificationlayout = findViewById(R.id.notification_layout);
        ImageView closeBtn = findViewById(R.id.close_notification);
        TimePicker timePicker = findViewById(R.id.datePicker1);
        Button setTimebtn = findViewById(R.id.set);

        closeBtn.setOnClickListener(view -> {
            onBackPressed();
        });

        // Fresh editor shared with the Set button listener below.
        editor = launchDataPreferences.edit();

        // getHour and getMinute exist only from API 23; older devices use the deprecated getters.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            hour = timePicker.getHour();
            minute = timePicker.getMinute();
        } else {
            hour = timePicker.getCurrentHour();
            minute = timePicker.getCurrentMinute();
        }
        // These puts are not applied here; they reach storage only when this editor's apply runs
        // in the Set button listener.
        editor.putInt("notification_hour", hour);
        editor.putInt("notification_minute", minute);

        // The overlay shows on the first launch only, because the flag is applied before it is
        // made visible.
        if (!launchDataPreferences.getBoolean("ShoWNotificationLayout", false)) {
            SharedPreferences.Editor shownFlagEditor = launchDataPreferences.edit();
            shownFlagEditor.putBoolean("ShoWNotificationLayout", true);
            shownFlagEditor.apply();
            notificationlayout.setVisibility(View.VISIBLE);
        } else {
            notificationlayout.setVisibility(View.GONE);
        }

        // Re-reads the picker on click and marks the time as user-chosen, which stops settingAlarm
        // from rescheduling on each stop.
        setTimebtn.setOnClickListener(view -> {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                hour = timePicker.getHour();
                minute = timePicker.getMinute();
            } else {
                hour = timePicker.getCurrentHour();
                minute = timePicker.getCurrentMinute();
            }
            editor.putBoolean("user_selection", true);
            editor.putInt("notification_hour", hour);
            editor.putInt("notification_minute", minute);
            editor.apply();

            // apply updates the in-memory preferences at once, so these reads return the values
            // just put.
            int userHour = launchDataPreferences.getInt("notification_hour", hour);
            int userMinute = launchDataPreferences.getInt("notification_minute", minute);
            commonMethods.setAlarm(userHour, userMinute, 0, true);
            notificationlayout.setVisibility(View.GONE);
        });

        // Reaches into the navigation view's internal children to get the second item view, which
        // is the badge anchor.
        BottomNavigationMenuView bottomNavigationMenuView = (BottomNavigationMenuView) navView.getChildAt(0);
        itemView = (BottomNavigationItemView) bottomNavigationMenuView.getChildAt(1);
        notificationBadge = LayoutInflater.from(this)
                .inflate(R.layout.badge, bottomNavigationMenuView, false);
        // The badge view is always inflated, so removeBadge has a view to remove even when it was
        // never added.
        if (!AppUtils.ifTipWatched) {
            itemView.addView(notificationBadge);
        }
    }

    @Override
    public void onResume() {
        // Remote config is fetched on every resume, not only at creation.
        if (firebaseRemote != null) {
            firebaseRemote.fetchRemoteConfig();
        }
        super.onResume();

    }

    @Override
    public void onStop() {
        super.onStop();
        // Reschedules the alarm each time the activity is no longer visible.
        settingAlarm();
    }

    public void removeBadge() {
        itemView.removeView(notificationBadge);
    }

    public void settingAlarm() {
        // Until the user presses Set, the alarm uses the stored time, or the picker's initial time
        // held in the fields when none is stored.
        boolean user_selection = launchDataPreferences.getBoolean("user_selection", false);
        if (!user_selection) {
            int userHour = launchDataPreferences.getInt("notification_hour", hour);
            int userMinute = launchDataPreferences.getInt("notification_minute", minute);
            commonMethods.setAlarm(userHour, userMinute, 0, true);
        }
    }

    public void showLoadingAdDialog() {
        Log.e("TAG", "showLoadingAdDialog");
        // Built with the app theme and full-screen layout so it covers the screen while the ad is
        // pending.
        loadingAdDialog = new Dialog(Main2Activity.this, R.style.AppTheme);
        try {
            // Only this window call is guarded; the later setLayout call uses getWindow without a
            // guard.
            loadingAdDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        } catch (Exception e) {
            e.printStackTrace();
        }
        loadingAdDialog.setContentView(R.layout.loading_ad);
        TextView txt = loadingAdDialog.findViewById(R.id.textloading);
        txt.setText("Loading ad");
        loadingAdDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);

        // Cancelling closes only the dialog. The delayed runnable still shows the ad if one is
        // loaded.
        loadingAdDialog.setCancelable(true);
        loadingAdDialog.show();
    }
}
