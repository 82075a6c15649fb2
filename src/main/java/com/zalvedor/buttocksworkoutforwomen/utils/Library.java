/*
 * Writes one string into the app's default SharedPreferences; apply() updates memory at once, so a
 * later read in the same process already sees the new value.
 */
package com.zalvedor.buttocksworkoutforwomen.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class Library {


    public void saveString(String key, String value, Context context) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        editor.putString(key, value);
        editor.apply();
    }
}
