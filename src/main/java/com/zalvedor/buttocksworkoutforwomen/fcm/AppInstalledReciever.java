/*
 * Handles a package broadcast. When the newly installed package matches the one stored under
 * "appPackageNameFromFCM" in the cross-promotion preferences, it logs a Firebase select_content
 * event with that package as the item id.
 */
package com.zalvedor.buttocksworkoutforwomen.fcm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.zalvedor.buttocksworkoutforwomen.utils.AppUtils;

/**
 * Logs the install of the app that the last push promotion named, an update of it excepted.
 */
public class AppInstalledReciever extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // Returns for broadcasts with no package data and for reinstalls flagged EXTRA_REPLACING,
        // so only fresh installs are compared.
        if (intent.getData() == null || intent.getBooleanExtra(Intent.EXTRA_REPLACING, false)) {
            return;
        }
        // For the data "package:x.y" this gives "x.y".
        String installed = intent.getData().getSchemeSpecificPart();
        String promoted = context.getSharedPreferences(AppUtils.FCM_CROSS_PROMO_PREF, Context.MODE_PRIVATE).getString("appPackageNameFromFCM", null);
        Log.d("AppInstalledReciever", "installed: " + installed + ", promoted: " + promoted);
        // With no stored package, promoted is null and equals returns false, so nothing is logged.
        if (installed.equals(promoted)) {
            Bundle bundle = new Bundle();
            bundle.putString(FirebaseAnalytics.Param.ITEM_ID, installed);
            bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "installed");
            bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "app");
            FirebaseAnalytics.getInstance(context).logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);
        }
    }
}
