/*
 * Builds the settings screen and ties each control to stored values. The sound switch and the two
 * number pickers read and write int keys in a private preferences file named by a string resource,
 * and each change is saved at once with apply. onCreate stores default wake-up and sleep times
 * once, and onCreateView wires up the views. Then onStart and onResume, in that order, push the
 * rest and countdown values into the pickers, and onResume re-reads them from preferences first.
 * Other rows add child fragments to the lang_frag container on the back stack, reset day progress
 * through DatabaseOperations after a confirmation, or hand off to outside apps for feedback mail,
 * rating, sharing and the policy pages.
 */
package com.zalvedor.buttocksworkoutforwomen.fragments;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.zalvedor.buttocksworkoutforwomen.R;
import com.zalvedor.buttocksworkoutforwomen.database.DatabaseOperations;
import com.zalvedor.buttocksworkoutforwomen.utils.CommonMethods;
import com.zalvedor.buttocksworkoutforwomen.utils.Library;
import com.travijuu.numberpicker.library.Enums.ActionEnum;
import com.travijuu.numberpicker.library.NumberPicker;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Objects;

public class SettingsFragment extends Fragment implements CompoundButton.OnCheckedChangeListener{
    private String MAIL_TO = "support@mail.example";
    /**
     * The feedback handler checks for this package. When it is installed, the mail intent goes
     * straight to it instead of through a chooser.
     */
    private final String GMAIL_PACKAGE = "com.google.android.gm";
    private DatabaseOperations databaseOperations;
    private SharedPreferences launchDataPreferences;
    private Library library;
    /**
     * These starting values apply only until onCreateView reads the stored ones. onStart pushes
     * whatever these fields hold at that moment into the pickers.
     */
    private int rest_time_shared_pref = 25, ready_togo_shared_pref = 15;
    private SimpleDateFormat sdf;
    private NumberPicker restTimeNumberPicker, countdownNumberPicker;
    /**
     * onCreate reuses this calendar for both default times and changes only its time-of-day
     * fields. The date stays the current one, and the "hh:mm a" pattern drops it anyway.
     */
    private Calendar calendar = Calendar.getInstance();
    private SharedPreferences mPreferences;

    /**
     * Shows a full-screen confirmation dialog with no title. Only the Yes button touches the
     * database, and No just closes the dialog.
     */
    private void launchDialogue() {
        Dialog dialog = new Dialog(getActivity(), R.style.Theme_Dialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        dialog.setContentView(R.layout.repeat_confirm_addialog_layout);
        Objects.requireNonNull(dialog.getWindow()).setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT);
        TextView confirmButton = dialog.findViewById(R.id.btnYes);
        // The dialog is dismissed first, so it closes even if the database writes below throw.
        confirmButton.setOnClickListener(view -> {
            try {
                dialog.dismiss();
                // reset the progress of every day
                for (int i =1; i<= 32; i++) {
                    databaseOperations.insertExcDayData("Day "+i, 0.0F);
                    databaseOperations.insertExcCounter("Day "+i, 0);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
        TextView cancelButton = dialog.findViewById(R.id.btnNo);
        cancelButton.setOnClickListener(view -> {
            dialog.dismiss();
        });
        dialog.show();
    }

    /**
     * The transaction uses add rather than replace, so the settings view stays underneath.
     * addToBackStack lets Back remove the added fragment and return here.
     */
    private void launchExerciseTimeFrag() {
        ExerciseTimeFragment exerciseTimeFragment = new ExerciseTimeFragment();
        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
        ft.add(R.id.lang_frag, exerciseTimeFragment, null);
        ft.addToBackStack(null);
        ft.commit();
    }

    /**
     * Uses the same transaction pattern and container as launchExerciseTimeFrag. The language
     * screen pops itself through the activity's back handling.
     */
    private void launchLanguageFrag() {
        LanguageFragment languageFragment = new LanguageFragment();
        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
        ft.add(R.id.lang_frag, languageFragment, null);
        ft.addToBackStack(null);
        ft.commit();
    }

    /**
     * Sends a plain-text share intent whose text ends with a store link built from this app's
     * package name. It always goes through a system chooser, so the user picks the target app.
     */
    private void shareApp() {
        Intent i = new Intent();
        i.setAction(Intent.ACTION_SEND);
        i.putExtra(Intent.EXTRA_SUBJECT, getActivity().getResources().
                getString(R.string.app_name));
        String link = "https://play.google.com/store/apps/details?id=" +
                getActivity().getPackageName();
        String URLContent = "This workout app helped me to stay healthy and fit.  Let me recommend you this app. Visit  " + link;
        i.putExtra(Intent.EXTRA_TEXT, URLContent);
        i.putExtra(Intent.EXTRA_STREAM, URLContent);
        i.setType("text/plain");
        startActivity(Intent.createChooser(i, "Share image by..."));
    }

    /**
     * Formats the time with the 12-hour English pattern and saves it through Library under
     * "getSleepTime". For example, 18:00 becomes "06:00 PM".
     */
    private void updateSleepTimeEdit(Date time) {
        String formattedTime = sdf.format(time);
        library.saveString("getSleepTime", formattedTime, getActivity().getApplicationContext());
    }

    /**
     * Works like updateSleepTimeEdit but saves under "getWakeUpTime". For example, 10:00 becomes
     * "10:00 AM".
     */
    private void updateWakeTimeEdit(Date time) {
        String formattedTime = sdf.format(time);
        library.saveString("getWakeUpTime", formattedTime,
                getActivity().getApplicationContext());
    }

    /**
     * Handles only the sound switch: it stores 1 for on and 0 for off, and only turning the switch
     * on shows a toast. Any other id still commits an empty edit.
     */
    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isOn) {
        SharedPreferences.Editor prefsEditor = mPreferences.edit();
        switch (compoundButton.getId()) {
            case R.id.sound_switch:
                if (!isOn) {
                    prefsEditor.putInt("sound", 0);
                } else {
                    prefsEditor.putInt("sound", 1);
                    Toast.makeText(getActivity(), getResources().
                            getString(R.string.on), Toast.LENGTH_SHORT).show();
                }
                break;
            default:
                break;
        }
        // apply writes to disk in the background, but later reads through mPreferences see the new
        // value at once.
        prefsEditor.apply();
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fixed English locale keeps the AM/PM marker the same on every device language, so
        // saved times always have one format.
        sdf = new SimpleDateFormat("hh:mm a", new Locale("en"));
        library = new Library();
        // 10:00 and 18:00 are only the defaults; times already stored are kept.
        SharedPreferences stored = PreferenceManager.getDefaultSharedPreferences(requireContext());
        calendar.set(Calendar.HOUR_OF_DAY, 10);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        if (!stored.contains("getWakeUpTime")) updateWakeTimeEdit(calendar.getTime());
        // The wake-up string has already been formatted and saved by this point, so moving the
        // same calendar to 18:00 does not affect it.
        calendar.set(Calendar.HOUR_OF_DAY, 18);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        if (!stored.contains("getSleepTime")) updateSleepTimeEdit(calendar.getTime());
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.d("fragments", "onCreateView-frofile-frag");
        launchDataPreferences = PreferenceManager.
                getDefaultSharedPreferences(getActivity());
        launchDataPreferences = PreferenceManager.
                getDefaultSharedPreferences(getActivity());
        library = new Library();
        CommonMethods commonMethods =new CommonMethods(getActivity());
        // Called before inflation, so any locale change it makes applies to the strings the layout
        // loads below.
        commonMethods.updateLocale();
        // The timer values and the sound flag live in this file. The field must be set here
        // because onCheckedChanged, the picker listeners, onStart and onResume all read through
        // it.
        mPreferences = getActivity().getSharedPreferences(getResources().getString(R.string.timer_fref_file_name),
                Context.MODE_PRIVATE);
        // Sound counts as on (1) when nothing has been stored yet.
        int sound = mPreferences.getInt("sound", 1);

        View view = inflater.inflate(R.layout.fragment_settings, container, false);
        databaseOperations = new DatabaseOperations(getActivity());
        SwitchCompat soundSwitchCompat = view.findViewById(R.id.sound_switch);
        // The listener is attached before the saved state is applied. If setChecked changes the
        // switch, it calls onCheckedChanged, which writes back the same value.
        soundSwitchCompat.setOnCheckedChangeListener(this);
        if (sound == 1) {
            soundSwitchCompat.setChecked(true);
        } else soundSwitchCompat.setChecked(false);
        // The defaults of 15 and 10 are used only when the picker listeners below have never saved
        // a value.
        rest_time_shared_pref = mPreferences.getInt("resttime", 15);
        ready_togo_shared_pref = mPreferences.getInt("readytimer", 10);
        restTimeNumberPicker = view.findViewById(R.id.restTimeNumberPicker);
        // Sets a minimum of 3 and a step of 1, with no maximum set here. Each change is saved
        // immediately, so leaving the screen needs no extra save.
        restTimeNumberPicker.setMin(3);
        restTimeNumberPicker.setUnit(1);
        restTimeNumberPicker.setValue(rest_time_shared_pref);
        restTimeNumberPicker.setValueChangedListener((int value, ActionEnum action) -> {
            SharedPreferences.Editor prefsEditor = mPreferences.edit();
            prefsEditor.putInt("resttime", value);
            prefsEditor.apply();
        });
        countdownNumberPicker = view.findViewById(R.id.countdownNumberPicker);
        // The countdown range of 5 to 35 in steps of 1 is set before the stored value is applied.
        countdownNumberPicker.setMax(35);
        countdownNumberPicker.setMin(5);
        countdownNumberPicker.setUnit(1);
        countdownNumberPicker.setBackgroundColor(getResources().getColor(R.color.background));
        countdownNumberPicker.setValue(ready_togo_shared_pref);
        countdownNumberPicker.setValueChangedListener((int value, ActionEnum action) -> {
            SharedPreferences.Editor prefsEditor = mPreferences.edit();
            prefsEditor.putInt("readytimer", value);
            prefsEditor.apply();
        });

        view.findViewById(R.id.rllanguage).setOnClickListener(view1 -> launchLanguageFrag());
        // Tries the mail app first by its package name. If that package is missing, the catch
        // builds the same message with a fixed subject and no target package, and offers a chooser
        // instead.
        view.findViewById(R.id.rlFeedback).setOnClickListener(view1 -> {
            try {
                // throws if the mail app is not installed
                PackageManager packageManager = getActivity().getPackageManager();
                packageManager.getApplicationInfo(this.GMAIL_PACKAGE,
                        PackageManager.GET_META_DATA);
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("text/email");
                intent.putExtra(Intent.EXTRA_EMAIL, new String[]{MAIL_TO});
                intent.putExtra(Intent.EXTRA_SUBJECT, "Feedback on " + getActivity().getResources().
                        getString(R.string.app_name));
                intent.putExtra(Intent.EXTRA_TEXT, "Dear ...,");
                intent.setPackage(GMAIL_PACKAGE);
                getActivity().startActivity(intent);

            } catch (PackageManager.NameNotFoundException e) {
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("text/email");
                intent.putExtra(Intent.EXTRA_EMAIL, new String[]{MAIL_TO});
                intent.putExtra(Intent.EXTRA_SUBJECT, "Feedback on Buttocks Workout");
                intent.putExtra(Intent.EXTRA_TEXT, "Dear ...,");
                getActivity().startActivity(Intent.createChooser(intent, "Send Feedback:"));

            }
        });
        // Opens the store app through the market scheme. If no activity handles that, the catch
        // opens the same listing as a web page.
        view.findViewById(R.id.rlRateUs).setOnClickListener(view1 -> {
            try {
                getActivity().startActivity(new Intent(
                        Intent.ACTION_VIEW,
                        Uri.parse("market://details?id=com.zalvedor.buttocksworkoutforwomen")));
            } catch (ActivityNotFoundException anfe) {
                getActivity().startActivity(
                        new Intent(Intent.ACTION_VIEW,
                                Uri.parse("http://play.google.com/store/apps/details?id=com.zalvedor.buttocksworkoutforwomen")));
            }
        });
        view.findViewById(R.id.rlShareApp).setOnClickListener(view1 -> shareApp());
        view.findViewById(R.id.reminder_setting).setOnClickListener(view1 -> launchExerciseTimeFrag());
        view.findViewById(R.id.restartProgress_setting).setOnClickListener(view1 -> launchDialogue());
        // Opens the policy page with ACTION_VIEW in whatever app handles web addresses.
        view.findViewById(R.id.privacy_setting).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getActivity().startActivity(
                        new Intent(Intent.ACTION_VIEW,
                                Uri.parse("https://apps.example/p/privacy-policy.html")));
            }
        });
        view.findViewById(R.id.termncond_setting).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getActivity().startActivity(
                        new Intent(Intent.ACTION_VIEW,
                                Uri.parse("https://apps.example/p/terms-and-conditions.html")));
            }
        });
        return view;
    }



    /**
     * Runs after onStart. It re-reads both values so that changes saved while this screen was away
     * reach the pickers, and its log line prints the values from before that re-read.
     */
    @Override
    public void onResume() {
        super.onResume();
        Log.d("fragments", "onResume-frofile-frag");

        Log.i("callback", "onResume: " + rest_time_shared_pref + ":" + ready_togo_shared_pref);
        rest_time_shared_pref = mPreferences.getInt("resttime", 25);
        ready_togo_shared_pref = mPreferences.getInt("readytimer", 10);
        restTimeNumberPicker.setValue(rest_time_shared_pref);
        countdownNumberPicker.setValue(ready_togo_shared_pref);
    }

    /**
     * Runs after onCreateView and before onResume. It sets the pickers from the fields, and
     * onResume then overwrites them with freshly read values.
     */
    @Override
    public void onStart() {
        super.onStart();
        Log.d("fragments", "onResume-frofile-frag");
        Log.i("callback", "onStart: " + rest_time_shared_pref + ":" + ready_togo_shared_pref);
        restTimeNumberPicker.setValue(rest_time_shared_pref);
        countdownNumberPicker.setValue(ready_togo_shared_pref);
    }
}
