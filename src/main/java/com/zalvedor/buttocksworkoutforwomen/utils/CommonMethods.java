/*
 * Groups helpers that share one Context: ad revenue reporting to Firebase Analytics, a
 * connectivity check that gates opening URLs, default-preference writers, a daily repeating
 * notification alarm, full-screen window setup, and a locale override read from preferences.
 * Revenue arrives as an AdValue from the paid-event listener. Paid_Ad_Impression logs each
 * impression at once, while Daily_Ads_Revenue sums impressions in the TroasCache preference and
 * logs only once the sum reaches 0.01. The analytics instance and the revenue preference store are
 * static fields of AbsWomenApplication, so they must be set before any revenue call.
 */
package com.zalvedor.buttocksworkoutforwomen.utils;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdValue;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.zalvedor.buttocksworkoutforwomen.R;
import com.zalvedor.buttocksworkoutforwomen.receiver.NotificationReceiver;

import java.util.Calendar;
import java.util.Locale;

/**
 * Helpers bound to one Context. The Calendar is taken at construction and taken again, at the
 * current time, by every setAlarm call.
 */
public class CommonMethods {

    /**
     * Used for system services, starting activities, toasts, resources and the language
     * preferences; the save methods take their own Context instead.
     */
    private Context context;

    private Calendar calendar;

    public CommonMethods(Context context) {
        this.context = context;
        this.calendar = Calendar.getInstance();
    }

    /**
     * Reports the accumulated sum as a Daily_Ads_Revenue event tagged USD; the float is widened to
     * double in the bundle.
     */
    private void LogTroasFirebaseAdRevenueEvent(float impressionRevenue) {
        Bundle thisBundle = new Bundle();
        thisBundle.putDouble(FirebaseAnalytics.Param.VALUE, impressionRevenue);
        thisBundle.putString(FirebaseAnalytics.Param.CURRENCY, "USD");
        firebaseLogEvents("Daily_Ads_Revenue", thisBundle);
        Log.e("revenue", "LogTroasFirebaseAdRevenueEvent Daily_Ads_Revenue :" + thisBundle);
    }

    private void firebaseLogEvents(String eventName, Bundle params) {
        AbsWomenApplication.mFirebaseAnalytics.logEvent(eventName, params);
    }

    /**
     * Example: with 0.004 cached, a 3,000-micro impression gives a sum of 0.007, which is below
     * 0.01, so 0.007 is stored. A following 5,000-micro impression makes 0.012, which is logged,
     * and the cache resets to 0. commit writes synchronously, so the cache is saved before the
     * method returns.
     */
    public void Daily_Ads_Revenue(AdValue adValue) {
        SharedPreferences.Editor editor = AbsWomenApplication.sharedPref.edit();
        double currentImpressionRevenue = adValue.getValueMicros() / 1000000.0;
        float currentTroasCache = (float) (AbsWomenApplication.sharedPref.getFloat("TroasCache", 0) + currentImpressionRevenue);
        Log.e("revenue", "currentImpressionRevenue :" + currentImpressionRevenue);
        Log.e("revenue", "currentTroasCache :" + currentTroasCache);
        if (currentTroasCache >= .01f) {
            LogTroasFirebaseAdRevenueEvent(currentTroasCache);
            editor.putFloat("TroasCache", 0);
        } else {
            editor.putFloat("TroasCache", currentTroasCache);
        }
        editor.commit();
    }

    /**
     * Logs one paid_ad_impression event per call. The event carries the impression's value in
     * currency units, its currency, the precision type as text, the given ad unit ID and a fixed
     * network name.
     */
    public void Paid_Ad_Impression(AdValue adValue, String adUnitID) {
        Bundle thisBundle = new Bundle();
        double currentImpressionRevenue = adValue.getValueMicros() / 1000000.0;
        thisBundle.putDouble(FirebaseAnalytics.Param.VALUE, currentImpressionRevenue);
        Log.e("TAG", "Paid_Ad_Impression revenue: "+currentImpressionRevenue );
        thisBundle.putString(FirebaseAnalytics.Param.CURRENCY, adValue.getCurrencyCode());
        thisBundle.putString("precision", String.valueOf(adValue.getPrecisionType()));
        thisBundle.putString("adunitid", adUnitID);
        thisBundle.putString("network", "Admob");
        Log.e("revenue", "Daily_Ads_Revenue paid_ad_impression :" + thisBundle);
        firebaseLogEvents("paid_ad_impression", thisBundle);
    }

    /**
     * Opens url with an ACTION_VIEW intent only when a network is connected and otherwise shows a
     * toast; any failure to start the activity is caught and printed.
     */
    public void actionView(String url) {
        if (isConnectedToInternet()) {
            try {
                final Intent actionViewIntent = new Intent(Intent.ACTION_VIEW);
                actionViewIntent.setData(Uri.parse(url));
                context.startActivity(actionViewIntent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            Toast.makeText(context, R.string.checkinternettoast, Toast.LENGTH_SHORT).show();
        }
    }

    //To check internet connection
    public boolean isConnectedToInternet() {
        // Returns true as soon as any network reports CONNECTED. A missing ConnectivityManager, no
        // connected network, or any exception gives false.
        try {
            ConnectivityManager connMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connMgr != null) {
                NetworkInfo[] info = connMgr.getAllNetworkInfo();
                for (NetworkInfo networkInfo : info)
                    if (networkInfo.getState() == NetworkInfo.State.CONNECTED)
                        return true;
            }

            return false;
        } catch (Exception ex) {
            return false;
        }
    }

    /**
     * Writes to the default preferences of the passed context, not this object's context. apply
     * saves in the background, so the value is readable in memory at once but may not yet be on
     * disk.
     */
    public void saveBoolean(String key, boolean value, Context context) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(key, value);
        editor.apply();
    }

    /**
     * Works like saveBoolean; a null Integer fails when it is unboxed for putInt.
     */
    public void saveInt(String key, Integer value, Context context) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt(key, value);
        editor.apply();
    }

    public void saveString(String key, String value, Context context) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(key, value);
        editor.apply();
    }

    /**
     * used to set alarm
     */
    public void setAlarm(int hour, int minute, int second, boolean ifSetExact) {
        // Sets a daily repeating wake-up alarm at the given time today, or tomorrow when that time
        // has already passed, so the first trigger is never earlier than now.
        Log.d("TimeSet", "Time" + hour + ":" + minute + ":" + second);
        AlarmManager alarmManager;

        alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

        calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, minute);
        calendar.set(Calendar.SECOND, second);
        // Example: at 09:00, a request for 07:00:00 falls before now, so a day is added and the
        // first trigger is tomorrow at 07:00; a request for 20:00 stays today.
        if (calendar.before(Calendar.getInstance())) {
            calendar.add(Calendar.DATE, 1);
        }


        // Only the non-exact path cancels first. Both PendingIntents use request code 100 and the
        // same receiver, so they address one alarm, and setRepeating below replaces any alarm
        // already set with it.
        if (!ifSetExact) {
            final Intent intent1 = new Intent(context,
                    NotificationReceiver.class);
            PendingIntent pendingIntent = PendingIntent
                    .getBroadcast(context, 100, intent1,
                            PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            // cancel the previous set alarm
            if (alarmManager != null) {
                alarmManager.cancel(pendingIntent);
            }

        }

        Log.d("Tag", "previous alarm canceled");
        Log.d("Tag", "new alarm sets");

        Intent intent = new Intent(context.getApplicationContext(), NotificationReceiver.class);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context.getApplicationContext(), 100, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        if (alarmManager != null) {
            // RTC_WAKEUP wakes the device at the wall-clock time, and the alarm then repeats every
            // INTERVAL_DAY, which is 24 hours.
            alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(),
                    AlarmManager.INTERVAL_DAY, pendingIntent);
        }

    }

    /**
     * Must run before the activity sets its content view, because requestWindowFeature fails once
     * content is added. It hides the title bar and makes the window full screen.
     */
    public void settingWindowFeature(AppCompatActivity activity) {
        activity.requestWindowFeature(Window.FEATURE_NO_TITLE);
        activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }


    /**
     * Reads the stored language code, default "en", from the language_file preferences and applies
     * it to this context's resources; only resources loaded afterwards use the new locale.
     */
    public void updateLocale() {
        SharedPreferences prefs = context.getSharedPreferences("language_file", Context.MODE_PRIVATE);
        String languageToLoad = prefs.getString("languageToLoad", "en");
        Locale locale = new Locale(languageToLoad);
        Resources resources = context.getResources();
        DisplayMetrics displayMetrics = resources.getDisplayMetrics();
        Configuration configuration = resources.getConfiguration();
        configuration.locale = locale;
        resources.updateConfiguration(configuration, displayMetrics);
    }

}
