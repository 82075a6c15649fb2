/*
 * Pulls values from Firebase Remote Config and copies them into the app's default
 * SharedPreferences, so other code can read them by the same key names without waiting on the
 * network. The constructor sets up the Firebase app, the preference store, one shared editor and
 * the Remote Config instance. Each public method then sets a zero minimum fetch interval and the
 * XML defaults, and starts fetchAndActivate. In a completion listener tied to the activity, it
 * reads a fixed set of keys and applies them to preferences. Several keys are written by more than
 * one method, so the callback that finishes last sets the stored value.
 */
package com.zalvedor.buttocksworkoutforwomen.utils;

import android.app.Activity;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.FirebaseApp;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.zalvedor.buttocksworkoutforwomen.R;

public class FirebaseRemote {

    /**
     * Serves as the preference context and as the lifecycle scope of every completion listener, so
     * a listener is dropped if this activity stops before the fetch finishes.
     */
    private Activity activity;
    private FirebaseRemoteConfig mFirebaseRemoteConfig;
    private SharedPreferences msharedPreferences;
    /**
     * One editor is shared by all three callbacks, so pending puts from any of them are committed
     * together by whichever apply runs next.
     */
    private SharedPreferences.Editor editor;

    public FirebaseRemote(Activity activity) {
        this.activity = activity;
        // Initialises the default Firebase app first, because getInstance below needs an
        // initialised app.
        FirebaseApp.initializeApp(activity);
        // This is the default preference file, the same one Library.saveString writes to, so both
        // classes share one key namespace.
        msharedPreferences = PreferenceManager.getDefaultSharedPreferences(this.activity);
        editor = msharedPreferences.edit();
        mFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance();
    }

    /**
     * Stores only the "apikey" value, and only when the task succeeded; after a failed fetch, the
     * value stored earlier stays in place.
     */
    public void apiKeyYouTube() {
        // A zero minimum interval makes each call go to the server instead of reusing a recently
        // fetched result.
        FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder()
                .setMinimumFetchIntervalInSeconds(0)
                .build();
        mFirebaseRemoteConfig.setConfigSettingsAsync(configSettings);
        // The XML defaults supply a value for any key that has not been fetched yet.
        mFirebaseRemoteConfig.setDefaultsAsync(R.xml.remote_config_defaults);

        mFirebaseRemoteConfig.fetchAndActivate()
                .addOnCompleteListener(activity, new OnCompleteListener<Boolean>() {
                    @Override
                    public void onComplete(@NonNull Task<Boolean> task) {
                        if (task.isSuccessful()) {
                            boolean updated = task.getResult();

                            // getString reads the active config, which holds the fresh values
                            // after a successful fetchAndActivate and otherwise falls back to the
                            // XML defaults.
                            String apiKey = mFirebaseRemoteConfig.getString("apikey");
                            editor.putString("apikey", apiKey);
                            editor.apply();
                        }

                    }
                });
    }

    /**
     * Copies 24 keys into preferences, each stored under the same name it has in Remote Config.
     */
    public void fetchRemoteConfig() {
        FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder()
                .setMinimumFetchIntervalInSeconds(0)
                .build();
        mFirebaseRemoteConfig.setConfigSettingsAsync(configSettings);
        mFirebaseRemoteConfig.setDefaultsAsync(R.xml.remote_config_defaults);

        // The listener does not check task.isSuccessful(), so after a failed fetch it stores
        // whatever values were already active or defaulted.
        mFirebaseRemoteConfig.fetchAndActivate()
                .addOnCompleteListener(activity, new OnCompleteListener<Boolean>() {
                    @Override
                    public void onComplete(@NonNull Task<Boolean> task) {

                                String app_resume = mFirebaseRemoteConfig.getString("app_resume");
                                String Inter_Back_Exercise = mFirebaseRemoteConfig.getString("Inter_Back_Exercise");
                                String Inter_Day = mFirebaseRemoteConfig.getString("Inter_Day");
                                String Inter_Done_Exercise = mFirebaseRemoteConfig.getString("Inter_Done_Exercise");
                                String Inter_Splash = mFirebaseRemoteConfig.getString("Inter_Splash");
                                String Native_Back_Exercise = mFirebaseRemoteConfig.getString("Native_Back_Exercise");
                                String Native_Day_Completion = mFirebaseRemoteConfig.getString("Native_Day_Completion");
                                String Native_exercise_details = mFirebaseRemoteConfig.getString("Native_exercise_details");
                                String Native_home = mFirebaseRemoteConfig.getString("Native_home");
                                String Native_Language = mFirebaseRemoteConfig.getString("Native_Language");
                                String Native_Skip_Page = mFirebaseRemoteConfig.getString("Native_Skip_Page");
                                String Native_Workout_Plan = mFirebaseRemoteConfig.getString("Native_Workout_Plan");
                                String Stretch_rewd_Video = mFirebaseRemoteConfig.getString("Stretch_rewd_Video");
                                String Tips_Rewd_Video = mFirebaseRemoteConfig.getString("Tips_Rewd_Video");
                                String native_rest_day = mFirebaseRemoteConfig.getString("native_rest_day");
                                String Inter_rest_day_backpress = mFirebaseRemoteConfig.getString("Inter_rest_day_backpress");
                                String Inter_exercise_details_backpress = mFirebaseRemoteConfig.getString("Inter_exercise_details_backpress");
                                String Inter_workoutplan_backpress = mFirebaseRemoteConfig.getString("Inter_workoutplan_backpress");
                                String Inter_main_excersiepage_backpress = mFirebaseRemoteConfig.getString("Inter_main_excersiepage_backpress");
                                String crosspromotion_day_completion = mFirebaseRemoteConfig.getString("crosspromotion_day_completion");
                                String inter_start = mFirebaseRemoteConfig.getString("inter_start");
                                String banner_exercise_page = mFirebaseRemoteConfig.getString("banner_exercise_page");
                                String native_readytogoscreen = mFirebaseRemoteConfig.getString("native_readytogoscreen");
                                String inter_day_start = mFirebaseRemoteConfig.getString("inter_day_start");

                                // All puts go to the shared editor and are committed by the one
                                // apply below, which updates memory at once and writes to disk in
                                // the background.
                                editor.putString("app_resume", app_resume);
                                editor.putString("Inter_Back_Exercise", Inter_Back_Exercise);
                                editor.putString("Inter_Day", Inter_Day);
                                editor.putString("Inter_Done_Exercise", Inter_Done_Exercise);
                                editor.putString("Inter_Splash", Inter_Splash);
                                editor.putString("Native_Back_Exercise", Native_Back_Exercise);
                                editor.putString("Native_Day_Completion", Native_Day_Completion);
                                editor.putString("Native_exercise_details", Native_exercise_details);
                                editor.putString("Native_home", Native_home);
                                editor.putString("Native_Language", Native_Language);
                                editor.putString("Native_Skip_Page", Native_Skip_Page);
                                editor.putString("Native_Workout_Plan", Native_Workout_Plan);
                                editor.putString("Stretch_rewd_Video", Stretch_rewd_Video);
                                editor.putString("Tips_Rewd_Video", Tips_Rewd_Video);
                                editor.putString("native_rest_day", native_rest_day);
                                editor.putString("Inter_rest_day_backpress", Inter_rest_day_backpress);
                                editor.putString("Inter_exercise_details_backpress", Inter_exercise_details_backpress);
                                editor.putString("Inter_workoutplan_backpress", Inter_workoutplan_backpress);
                                editor.putString("Inter_main_excersiepage_backpress", Inter_main_excersiepage_backpress);
                                editor.putString("inter_start", inter_start);
                                editor.putString("crosspromotion_day_completion", crosspromotion_day_completion);
                                editor.putString("banner_exercise_page", banner_exercise_page);
                                editor.putString("native_readytogoscreen", native_readytogoscreen);
                                editor.putString("inter_day_start", inter_day_start);
                                editor.apply();

                                // Logs four of the stored values at error level under the tag
                                // "TAG".
                                Log.e("TAG", "Native_home: " + Native_home);
                                Log.e("TAG", "Native_Skip_Page: " + Native_Skip_Page);
                                Log.e("TAG", "app_resume: " + app_resume);
                                Log.e("TAG", "native_rest_day: " + native_rest_day);
                            }

                });
    }

    /**
     * Copies six keys. fetchRemoteConfig also writes three of them (app_resume, Inter_Splash and
     * inter_start), so the callback that runs later decides what is stored.
     */
    public void fetchRemoteConfig_loadingad() {
        FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder()
                .setMinimumFetchIntervalInSeconds(0)
                .build();
        mFirebaseRemoteConfig.setConfigSettingsAsync(configSettings);
        mFirebaseRemoteConfig.setDefaultsAsync(R.xml.remote_config_defaults);

        mFirebaseRemoteConfig.fetchAndActivate()
                .addOnCompleteListener(activity, new OnCompleteListener<Boolean>() {
                    @Override
                    public void onComplete(@NonNull Task<Boolean> task) {
                        if (task.isSuccessful()) {
                            boolean updated = task.getResult();
                        }
                        // The empty success branch means these reads and the writes below happen
                        // whatever the outcome of the fetch.
                        String loadingad = mFirebaseRemoteConfig.getString("loadingad");
                        String app_resume = mFirebaseRemoteConfig.getString("app_resume");
                        String Inter_Splash = mFirebaseRemoteConfig.getString("Inter_Splash");
                        Log.e("TAG", "" + Inter_Splash);
                        String inter_start = mFirebaseRemoteConfig.getString("inter_start");
                        String exit_panel = mFirebaseRemoteConfig.getString("exit_panel");
                        // The remote key and the stored key are both "crosspromotion_home".
                        String crosspromotion_home = mFirebaseRemoteConfig.getString("crosspromotion_home");


                        editor.putString("loadingad", loadingad);
                        editor.putString("inter_start", inter_start);
                        editor.putString("app_resume", app_resume);
                        editor.putString("Inter_Splash", Inter_Splash);
                        editor.putString("exit_panel", exit_panel);
                        editor.putString("crosspromotion_home", crosspromotion_home);
                        editor.apply();
                    }
                });
    }
}
