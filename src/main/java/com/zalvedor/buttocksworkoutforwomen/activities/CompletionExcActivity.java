/*
 * Shows the result screen after a workout. It fills in the elapsed time and exercise count passed
 * as intent extras, can load a native ad, and can show a horizontal list of promoted apps parsed
 * from cached JSON. For day-based plans it counts finished days from the database to decide
 * whether the all-days-done dialog should appear. Back navigation runs in stages through shared
 * fields: isShowPopup sends a back press to the restart dialog, shareCounter sends the next one to
 * a share prompt, and only after that does back return to a main screen. On create it also
 * schedules a daily reminder at the current time when the user has not chosen one.
 */
package com.zalvedor.buttocksworkoutforwomen.activities;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.AppBarLayout;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zalvedor.buttocksworkoutforwomen.R;
import com.zalvedor.buttocksworkoutforwomen.adapters.MyAdapter;
import com.zalvedor.buttocksworkoutforwomen.beanclass.WorkoutData;
import com.zalvedor.buttocksworkoutforwomen.database.DatabaseOperations;
import com.zalvedor.buttocksworkoutforwomen.fragments.FitnessFragment;
import com.zalvedor.buttocksworkoutforwomen.retrofit_cross_promo.AppsListDialog;
import com.zalvedor.buttocksworkoutforwomen.utils.AdmobAds;
import com.zalvedor.buttocksworkoutforwomen.utils.CommonMethods;
import com.zalvedor.buttocksworkoutforwomen.utils.Constants;

import java.util.Calendar;
import java.util.List;
import java.util.Objects;
import java.util.TimeZone;

public class CompletionExcActivity extends AppCompatActivity {
    /**
     * Promoted-app entries parsed from cached JSON. This stays null when promotion is off or
     * nothing is cached, and that null later hides the "try new app" header.
     */
    private List<AppsListDialog> arrPackageData;
    /**
     * Set in onCreate when the adjusted day count reaches Constants.TOTAL_DAYS. While it is true,
     * back opens the restart dialog instead of leaving, and the dialog's No button clears it.
     */
    private boolean isShowPopup;
    private SharedPreferences preferences;
    private List<WorkoutData> workoutDataList;
    private Context context;
    /**
     * Number of days with progress of at least 99, plus one extra for every three such days. It is
     * compared against Constants.TOTAL_DAYS.
     */
    private int daysCompletionConter = 0;
    /**
     * How many times the share prompt has been shown. At zero, the next back press shows the
     * prompt; any other value lets back navigate away.
     */
    private int shareCounter = 0;
    private CommonMethods commonMethods;

    /**
     * Starts an ACTION_SEND intent whose message ends with the app's store listing address, built
     * from its package name. The same text goes into both EXTRA_TEXT and EXTRA_STREAM.
     */
    private void shareAllApp() {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND);
        intent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.app_name));
        String url = "https://play.google.com/store/apps/details?id=" + this.getApplicationContext().getPackageName();

        String shareMessage = getResources().getString(R.string.amazingapp) + " " + getResources().getString(R.string.app_name) + " " + getResources().getString(R.string.awesome) + "\n\n" + getResources().getString(R.string.keepsfit) + "\n\n" + getResources().getString(R.string.download) + " \n" + url;
        intent.putExtra(Intent.EXTRA_TEXT, shareMessage);
        intent.putExtra(Intent.EXTRA_STREAM, shareMessage);
        intent.setType("text/plain");
        startActivity(intent);
    }

    /**
     * Builds the same share intent as shareAllApp, but assembles the message from the sharetext
     * strings around the app name and store address.
     */
    private void shareApp() {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND);
        intent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.app_name));
        String url = "https://play.google.com/store/apps/details?id=" + this.getApplicationContext().getPackageName();

        String shareMessage = getString(R.string.sharetext1) + getString(R.string.sharetext2) + getResources().getString(R.string.app_name) + "\n" + getString(R.string.sharetext3) + url + getString(R.string.sharetext4);
        intent.putExtra(Intent.EXTRA_TEXT, shareMessage);
        intent.putExtra(Intent.EXTRA_STREAM, shareMessage);
        intent.setType("text/plain");
        startActivity(intent);
    }


    /**
     * Builds a full-screen share prompt. Window setup sits in a try, so a failure there is only
     * printed and the dialog still opens; the layout is forced to match the parent again after the
     * try.
     */
    private void shareConfirmDialog() {

        final Dialog dialog = new Dialog(context, R.style.Theme_Dialog);
        try {
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            Objects.requireNonNull(dialog.getWindow()).
                    setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                            WindowManager.LayoutParams.FLAG_FULLSCREEN);


            dialog.setContentView(R.layout.share_app_dailog);

            WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
            Objects.requireNonNull(dialog.getWindow());
            lp.copyFrom(dialog.getWindow().getAttributes());
            lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
            lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
            lp.gravity = Gravity.CENTER;
            dialog.getWindow().setAttributes(lp);
        } catch (Exception e) {
            e.printStackTrace();
        }

        Objects.requireNonNull(dialog.getWindow()).setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        dialog.setCancelable(true);


        ImageView shareit = (ImageView) dialog.findViewById(R.id.shareit);
        // Sharing dismisses the prompt first, then hands off to shareAllApp, so this activity
        // stays open underneath.
        shareit.setOnClickListener(view -> {
            dialog.dismiss();
            shareAllApp();
        });

        ImageView close_share = (ImageView) dialog.findViewById(R.id.close_share);
        close_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog != null)
                    dialog.dismiss();

                // Closing the prompt ends this activity directly, without the back-press
                // navigation to a main screen.
                CompletionExcActivity.this.finish();
            }
        });
        dialog.show();

        // Counted as soon as the prompt is shown, not when the user shares. One showing is enough
        // to unlock normal back navigation.
        shareCounter = shareCounter + 1;
    }

    /**
     * Full-screen dialog that offers to restart the plan once every day counts as complete.
     */
    public void allCompletionDialogCreate() {
        final Dialog dialog = new Dialog(context, R.style.Theme_Dialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        Objects.requireNonNull(dialog.getWindow()).
                setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                        WindowManager.LayoutParams.FLAG_FULLSCREEN);
        dialog.setContentView(R.layout.all_day_completion_dialogue);
        Objects.requireNonNull(dialog.getWindow()).setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);

        TextView btnYes = dialog.findViewById(R.id.btnYes);
        TextView btnNo = dialog.findViewById(R.id.btnNo);

        btnYes.setOnClickListener(view -> {
            DatabaseOperations databaseOperations = new DatabaseOperations(CompletionExcActivity.this);
            // Yes writes progress 0.0 and counter 0 for the labels "Day 1" through "Day 32". It
            // then finishes and opens Main2Activity with CLEAR_TOP and SINGLE_TOP, so an existing
            // instance is reused instead of stacked.
            for (int i = 1; i <= 32; i++) {
                databaseOperations.insertExcDayData("Day " + i, 0.0f);
                databaseOperations.insertExcCounter("Day " + i, 0);
            }
            finish();
            Intent intent = new Intent(context, Main2Activity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(intent);
            dialog.dismiss();
        });

        btnNo.setOnClickListener(view -> {
            // No clears the flag, so the next back press moves on to the share prompt or
            // navigation instead of reopening this dialog.
            isShowPopup = false;
            dialog.dismiss();
        });
        dialog.show();
    }

    @Override
    public void onBackPressed() {

        // Order of checks: the restart dialog first, then the one-time share prompt, and only then
        // leave the screen.
        if (isShowPopup)
            allCompletionDialogCreate();
        else {
            Log.d("TAG", "daysCompletionConter on backpress else" + (Constants.TOTAL_DAYS - daysCompletionConter));
            if (shareCounter == 0) {
                shareConfirmDialog();
            } else {
                Intent gonext = null;
                // The static FitnessFragment.day picks the destination: "morning" or "evening"
                // sessions return to Main2Activity, anything else to MainActivity. CLEAR_TOP pops
                // activities above an existing instance, and super.onBackPressed then finishes
                // this one.
                if (FitnessFragment.day.equals("morning") || FitnessFragment.day.equals("evening")) {
                    gonext = new Intent(this, Main2Activity.class);
                } else {
                    gonext = new Intent(this, MainActivity.class);
                }
                gonext.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(gonext);
                super.onBackPressed();
            }
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        commonMethods = new CommonMethods(this);
        commonMethods.settingWindowFeature(this);
        commonMethods.updateLocale();
        setContentView(R.layout.exc_completion_layout);
        preferences = PreferenceManager.getDefaultSharedPreferences(context);
        LinearLayout nativeAdContainer = (LinearLayout) findViewById(R.id.nativeAdContainer);
        // The native ad loads only when the "Native_Day_Completion" preference is "1", which is
        // the default. Any other value skips it.
        switch (preferences.getString("Native_Day_Completion", "1")) {
            case "1":
                new AdmobAds(context, nativeAdContainer, Constants.ADMOB_AD_native_day_completion)
                        .refreshAd();
                break;
        }
        int totalExc = getIntent().getIntExtra("totalExc", 0);
        int totalTime = getIntent().getIntExtra("totalTime", 0);
        TextView trynewapp_text = findViewById(R.id.trynewapp_text);
        RecyclerView rv_congrats = findViewById(R.id.rv_congrats);
        ImageView imageView_Congrats = findViewById(R.id.shareimage_Congrats);

        TextView congrtsDuration = findViewById(R.id.congrts_duration);
        TextView congrtsExNo = findViewById(R.id.congrts_ExNo);
        TextView congrtsComplete = findViewById(R.id.congrts_complete);
        SharedPreferences sharedPreferences = getSharedPreferences("user", Context.MODE_PRIVATE);
        Gson gson = new Gson();
        String json = sharedPreferences.getString("json_string", "");
        // Cross promotion is off by default. Unless the preference holds something other than "0",
        // the cached JSON is blanked and never parsed.
        switch (preferences.getString("crosspromotion_day_completion", "0")) {
            case "0":
                json = "";
                break;
        }
        if (!json.isEmpty()) {
            // Gson needs the TypeToken subclass to keep the generic List<AppsListDialog> type for
            // deserialization.
            arrPackageData = gson.fromJson(json, new TypeToken<List<AppsListDialog>>() {
            }.getType());
            LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
            MyAdapter adapter = new MyAdapter(this, arrPackageData);
            rv_congrats.setAdapter(adapter);
            rv_congrats.setLayoutManager(layoutManager);
        }
        if (arrPackageData == null) {
            trynewapp_text.setVisibility(View.GONE);
            // With no promoted apps, the toolbar is set to SCROLL_FLAG_NO_SCROLL so it stays fixed
            // instead of collapsing.
            AppBarLayout.LayoutParams params = (AppBarLayout.LayoutParams) findViewById(R.id.c_toolbar_completion).getLayoutParams();
            params.setScrollFlags(AppBarLayout.LayoutParams.SCROLL_FLAG_NO_SCROLL);
            findViewById(R.id.c_toolbar_completion).setLayoutParams(params);
        }

        // Example: totalTime 125 gives minutes 2 and seconds 5, shown as "02:05". Minutes above 99
        // print in full, so 6000 shows as "100:00".
        int minutes = totalTime / 60; //since both are ints, you get an int
        int seconds = totalTime % 60;
        congrtsDuration.setText((minutes < 10 ? "0" + minutes : minutes + "") + (seconds < 10 ? ":0" + seconds : ":" + seconds));

        congrtsExNo.setText(String.valueOf(totalExc));
        congrtsComplete.setText(getString(R.string.finished));
        imageView_Congrats.setOnClickListener(view -> {
            onBackPressed();
        });


        // Only day-based plans, not morning or evening sessions, count progress and log the
        // completion event.
        if (!FitnessFragment.day.equals("morning") && !FitnessFragment.day.equals("evening")) {

            if (workoutDataList != null)
                workoutDataList.clear();

            DatabaseOperations databaseOperations = new DatabaseOperations(this);
            workoutDataList = databaseOperations.getAllDaysProgress();

            // Reads the first Constants.TOTAL_DAYS entries, so the progress list must hold at
            // least that many rows.
            for (int i = 0; i < Constants.TOTAL_DAYS; i++) {
                if (workoutDataList.get(i).getProgress() >= 99.0f) {
                    daysCompletionConter++;
                }
            }
            // Adds one for every three completed days using integer division. For example, 9
            // becomes 12 and 10 becomes 13. The popup flag is set only when this adjusted count
            // equals TOTAL_DAYS exactly.
            daysCompletionConter = daysCompletionConter + (daysCompletionConter / 3);

            if (Constants.TOTAL_DAYS - daysCompletionConter == 0) {
                isShowPopup = true;
            }


            Bundle extras = getIntent().getExtras();
            // The intent must carry extras with a "day" string; requireNonNull throws if the
            // extras are absent.
            Objects.requireNonNull(extras);
            String extraDay = extras.getString("day");
            if (!extraDay.equals("morning") && !extraDay.equals("evening")) {
                Bundle bundle = getIntent().getExtras();
                Objects.requireNonNull(bundle);
                int dayNumber = bundle.getInt("daynumber");
                Bundle params = new Bundle();
                params.putInt("open_time", dayNumber);
                // Example: daynumber 5 logs the event "EveryDay_completed_5" with open_time set to
                // 5.
                FirebaseAnalytics.getInstance(this).logEvent("EveryDay_completed_" + dayNumber, params);
            }
        }





        // Default the reminder to the current time unless the user picked one
        Calendar calendar = Calendar.getInstance(TimeZone.getDefault());
        SharedPreferences myPrefs = PreferenceManager.getDefaultSharedPreferences(this);
        boolean userSelectTime = myPrefs.getBoolean("user_selection", false);

        // Runs only when the user has not picked a reminder time. The current hour and minute are
        // stored, and the alarm is set from those same values, which are already visible to reads
        // because apply updates the in-memory preferences at once.
        if (!userSelectTime) {
            SharedPreferences.Editor prefsEditor = myPrefs.edit();
            prefsEditor.putInt("notification_hour", calendar.get(Calendar.HOUR_OF_DAY));
            prefsEditor.putInt("notification_minute", calendar.get(Calendar.MINUTE));
            prefsEditor.apply();
            commonMethods.setAlarm(
                    myPrefs.getInt("notification_hour", calendar.get(Calendar.HOUR_OF_DAY)),
                    myPrefs.getInt("notification_minute", calendar.get(Calendar.MINUTE)),
                    0,
                    false
            );
        }
    }
}
