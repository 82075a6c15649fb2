/*
 * Shows a custom rate-or-feedback dialog and records, in a private preference file, whether the
 * user has already acted on it. Callers can check shouldShowRateDialog or isOptedOut, which read
 * the opt-out flag, then call showRateDialog with the package name. Tapping the feedback view or
 * the rate view launches an outside activity and sets that flag, which makes later checks say no.
 * A weak reference to the shown dialog stops a second call from stacking another dialog until the
 * first is dismissed or closed with Back. Config holds display options, of which only the rating
 * URL is read.
 */
package com.zalvedor.rateapp;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.StringRes;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import java.lang.ref.WeakReference;
import java.util.Date;

public class RateThisApp {
    private static final String TAG = "RateThisApp";
    private SharedPreferences preferences;
    private SharedPreferences.Editor editor;
    private Context context;
    private View dialogView;
    /**
     * Preferences file name
     */
    public final String PREF_NAME = "RateThisApp";
    /**
     * Key of install date
     */
    private final String KEY_INSTALL_DATE = "rta_install_date";
    /**
     * Key of launch times
     */
    private final String KEY_LAUNCH_TIMES = "rta_launch_times";
    /**
     * Key of opt out
     */
    public final String KEY_OPT_OUT = "rta_opt_out";
    /**
     * Key of ask later date
     */
    private final String KEY_ASK_LATER_DATE = "rta_ask_later_date";


    /**
     * Recipient placed in EXTRA_EMAIL by both branches of the feedback handler.
     */
    private String MAIL_TO = "feedback@support.example";
    /**
     * Install date. Default is today.
     */
    private Date mInstallDate = new Date();
    /**
     * Launch times. Default is 0.
     */
    private int mLaunchTimes = 0;
    /**
     * Opt out flag. Default is false.
     */
    private boolean mOptOut = false;
    /**
     * Ask later date. Default is today.
     */
    private Date mAskLaterDate = new Date();

    /**
     * Built with the no-argument Config, so its thresholds are 7 days and 10 launches; the rate
     * handler reads only its URL.
     */
    private Config sConfig = new Config();

    private Callback sCallback = null;



    public static interface Callback {
        /**
         * Callback for "Yes"
         */
        void onYesClicked();

        /**
         * Callback for "No"
         */
        void onNoClicked();

        /**
         * Callback for "Cancel"
         */
        void onCancelClicked();
    }




    public RateThisApp(Context aContext) {
        // The opt-out flag is read once here. Later checks re-read it from preferences.
        preferences = aContext.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        mOptOut = preferences.getBoolean(KEY_OPT_OUT, false);
        // Kept as a field, but the dialog methods take their own Context parameters, which shadow
        // it.
        context=aContext;
    }

    public final String GMAIL_PACKAGE = "com.google.android.gm";
    /**
     * Held weakly so this class does not keep the dialog alive; a null or cleared reference means
     * no dialog is showing.
     */
    private WeakReference<AlertDialog> sDialogRef = null;

    /**
     * Returns 0 when the counter has never been set.
     */
    public int getRateUsCount() {
        return preferences.getInt("rate_us_counts", 0);
    }

    /**
     * Overwrites the stored value rather than adding to it, so callers pass the new total.
     */
    public void setRateUsCount(int count) {
        editor = preferences.edit();
        editor.putInt("rate_us_counts", count);
        editor.apply();
    }

    /**
     * Replaces the preferences field with one from the given context and the same file name, then
     * returns the inverse of the opt-out flag; a missing flag counts as false, so a first run
     * returns true.
     */
    public boolean shouldShowRateDialog(Context mContext) {
        preferences = mContext.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        boolean optOut = preferences.getBoolean(KEY_OPT_OUT, false);
        if (optOut){
            Log.i(PREF_NAME, "" + optOut);
            return false;
        }else{
            Log.i(PREF_NAME, "" + optOut);
            return true;
        }

    }

    public void showRateDialog(final Context context, final String packageName) {
        // Returns early while an earlier dialog is still referenced, so repeated calls show at
        // most one dialog.
        if (sDialogRef != null && sDialogRef.get() != null) {
            return;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(context);

        dialogView = LayoutInflater.from(context).inflate(R.layout.rate_app_dailog, null);
        builder.setView(dialogView);
        View suggestion = (View)dialogView.findViewById(R.id.suggestion);

        suggestion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                try {
                    // Throws if the Gmail app is not installed
                    PackageManager pm = context.getPackageManager();
                    pm.getApplicationInfo(GMAIL_PACKAGE, PackageManager.GET_META_DATA);

                    Intent emailIntent = new Intent(Intent.ACTION_SEND);
                    emailIntent.setType("text/email");
                    emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{MAIL_TO});
                    emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Feedback on Buttocks workout");
                    emailIntent.putExtra(Intent.EXTRA_TEXT, "Dear ...,");
                    // Restricts the intent to the Gmail package. The catch branch instead offers a
                    // chooser across any app that handles ACTION_SEND.
                    emailIntent.setPackage(GMAIL_PACKAGE);
                    context.startActivity(emailIntent);
                } catch (PackageManager.NameNotFoundException e) {

                    Intent intent = new Intent(
                            Intent.ACTION_SEND);
                    intent.setType("text/email");
                    intent.putExtra(Intent.EXTRA_EMAIL,
                            new String[]{MAIL_TO});
                    intent.putExtra(Intent.EXTRA_SUBJECT,
                            "Feedback");
                    intent.putExtra(Intent.EXTRA_TEXT, "Dear ...,");
                    context.startActivity(Intent.createChooser(
                            intent, "Send Feedback:"));
                }
                // Runs after either branch, so any tap on the feedback view opts out, even if the
                // user then discards the message.
                setOptOut(context, true);
            }
        });

        builder.setView(dialogView);

        View rateus = (View)dialogView.findViewById(R.id.rateus);

        rateus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String url = "market://details?id=" + packageName;
                if (!TextUtils.isEmpty(sConfig.mUrl)) {
                    url = sConfig.mUrl;
                }
                try {
                    context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                } catch (ActivityNotFoundException e) {
                    context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + packageName)));
                }
                // Same opt-out as the feedback path, so shouldShowRateDialog returns false from
                // now on.
                setOptOut(context, true);
            }
        });

        builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // clear() makes get() return null, which lets the guard at the top of
                // showRateDialog show a new dialog.
                sDialogRef.clear();
            }
        });
        builder.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Back cancels the dialog and clears the reference, and returning true consumes
                // the key; any other key returns false and goes to normal handling.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    dialog.cancel();
                    sDialogRef.clear();
                    return true;
                }
                return false;
            }
        });

        // show() creates and displays the dialog, and the reference to it is what the guard checks
        // on later calls.
        sDialogRef = new WeakReference<>(builder.show());
        sDialogRef.get()
                .getButton(DialogInterface.BUTTON_NEGATIVE)
                .setTextColor(ContextCompat.getColor(context, R.color.rate_us_color));
        sDialogRef.get()
                .getButton(DialogInterface.BUTTON_POSITIVE)
                .setTextColor(ContextCompat.getColor(context, R.color.rate_us_color));


    }

    /**
     * Styles a view as selected with a filled shape and white text; deActivateBtn restores the
     * other shape and black text.
     */
    private void activateBtn(TextView suggestion) {
        suggestion.setBackgroundResource(R.drawable.shape_rectangle);
        suggestion.setTextColor(Color.WHITE);
    }

    private void deActivateBtn(TextView suggestion) {
        suggestion.setBackgroundResource(R.drawable.shape_rectangle_filters);
        suggestion.setTextColor(Color.BLACK);
    }

    /**
     * Set opt out flag.
     */
    private void setOptOut(Context context, boolean optOut) {
        // Writes the same file and key that the constructor, shouldShowRateDialog and isOptedOut
        // read.
        SharedPreferences pref = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putBoolean(KEY_OPT_OUT, optOut);
        editor.apply();
    }

    public  boolean isOptedOut(){


        // Reads preferences again on each call, so a flag written by setOptOut after construction
        // is seen, and mOptOut is refreshed as well.
        mOptOut = preferences.getBoolean(KEY_OPT_OUT, false);
        return mOptOut;

    }

    /**
     * Holds dialog options; the setters only store values, and each resource id starts at 0 until
     * it is set.
     */
    public static class Config {

        /**
         * Cancel mode
         *
         */
        public static final int CANCEL_MODE_BACK_KEY_OR_TOUCH_OUTSIDE = 0;
        /**
         * Cancel mode
         */
        public static final int CANCEL_MODE_BACK_KEY = 1;
        /**
         * Cancel mode
         */
        public static final int CANCEL_MODE_NONE = 2;

        private String mUrl = null;
        private int mTitleId = 0;
        private int mMessageId = 0;
        private int mYesButtonId = 0;
        private int mNoButtonId = 0;
        private int mCancelButton = 0;
        /**
         * Starts at 0, CANCEL_MODE_BACK_KEY_OR_TOUCH_OUTSIDE; setCancelMode stores any int without
         * checking that it is one of the three constants.
         */
        private int mCancelMode = CANCEL_MODE_BACK_KEY_OR_TOUCH_OUTSIDE;

        private int mCriteriaInstallDays;
        private int mCriteriaLaunchTimes;



        /**
         * Passes on 7 install days and 10 launches as the default thresholds.
         */
        public Config() {
            this(7, 10);
        }

        /**
         * Stores both thresholds as given, with no range check.
         */
        public Config(int criteriaInstallDays, int criteriaLaunchTimes) {
            mCriteriaInstallDays = criteriaInstallDays;
            mCriteriaLaunchTimes = criteriaLaunchTimes;
        }

        /**
         * Set cancel button text
         *
         */
        public void setCancelButtonText(@StringRes int cancel) {
            mCancelButton = cancel;
        }




        /**
         * Set Cancel Mode
         *
         */
        public void setCancelMode(int cancelMode) {
            mCancelMode = cancelMode;
        }

        /**
         * Set the message
         *
         */
        public void setMessage(@StringRes int message) {
            mMessageId = message;
        }

        /**
         * Set no button text
         *
         */
        public void setNoButtonText(@StringRes int no) {
            mNoButtonId = no;
        }

        /**
         * Set title of dialog
         *
         */
        public void setTitle(@StringRes int title) {
            mTitleId = title;
        }

        /**
         * Set a URL to navigate to rate
         */
        public void setUrl(String url) {
            // A null or empty value keeps the market: URI that the rate handler builds from the
            // package name.
            mUrl = url;
        }

        /**
         * Set yes button text
         *
         */
        public void setYesButtonText(@StringRes int yes) {
            mYesButtonId = yes;
        }
    }

}
