/*
 * Holds shared keys and flags as static fields. None is final, so any class can reassign them, and
 * every reader sees the change for the rest of the process.
 */
package com.zalvedor.buttocksworkoutforwomen.utils;

public class AppUtils {
    public static String WORKOUT_BROADCAST_FILTER = "com.android.absworkout";
    public static String KEY_PROGRESS = "Progress";
    public static boolean ifTipWatched = false;
    public static boolean ifTipUnlocked = false;
    public static String APP_PACKAGE_NAME = "app_package_name";
    public static String APP_BANNER_URL = "app_banner_url";
    public static String FCM_CROSS_PROMO_PREF = "fcm_cross_promo_pref";
    public static boolean videoOfTheDay = false;
}
