/*
 * Holds AdMob ad unit ID strings, plus a flag and two counts, as shared static fields.
 * AD_UNIT_ID_OPENAD is the ID that AppOpenAdImp loads its app-open ad with and passes along with
 * each paid-impression report. Static final fields with literal values are compile-time constants
 * that callers inline. The other fields can be reassigned at runtime, and every reader then sees
 * the new value.
 */
package com.zalvedor.buttocksworkoutforwomen.utils;

public class Constants {

//----------------------------  Admob Ads  -----------------------------------//

    public static String REWARD_VIDEO_AD_stretchs = "ca-app-pub-0000000000000000/0000000001";
    /**
     * This ID and the other non-final IDs can be replaced at runtime; an ad request reads whatever
     * value is current at that moment.
     */
    public static String ADMOB_AD_UNIT_READY_TOGO = "ca-app-pub-0000000000000000/0000000002";

    public static final String BANNER_SKIP_PAGE = "ca-app-pub-0000000000000000/0000000003";

    public static final String AD_UNIT_ID_OPEN_SPLASH = "ca-app-pub-0000000000000000/0000000004";
    public static final String AD_UNIT_ID_OPENAD = "ca-app-pub-0000000000000000/0000000005";

    public static final String Inter_Splash = "ca-app-pub-0000000000000000/0000000006";
    public static final String Inter_rest_day_backpress = "ca-app-pub-0000000000000000/0000000007";
    public static final String Inter_Day = "ca-app-pub-0000000000000000/0000000008";
    public static final String Interstitial_click_start = "ca-app-pub-0000000000000000/0000000009";
    public static final String Interstitial_exercise_details_backpress = "ca-app-pub-0000000000000000/0000000010";
    public static final String Inter_Back_Exercise = "ca-app-pub-0000000000000000/0000000011";
    public static final String Interstitial_main_excersiepage_backpress = "ca-app-pub-0000000000000000/0000000012";
    public static final String Inter_Done_Exercise = "ca-app-pub-0000000000000000/0000000013";
    public static final String Interstitial_workoutplan_backpress = "ca-app-pub-0000000000000000/0000000014";

    public static final String ADMOB_NATIVE_BAKUP = "ca-app-pub-0000000000000000/0000000015";
    public static String ADMOB_AD_native_day_completion = "ca-app-pub-0000000000000000/0000000016";
    public static String ADMOB_AD_native_home = "ca-app-pub-0000000000000000/0000000017";
    public static String ADMOB_AD_native_native_rest_day = "ca-app-pub-0000000000000000/0000000018";
    public static String ADMOB_AD_native_skip_page = "ca-app-pub-0000000000000000/0000000019";
    public static String ADMOB_AD_native_language = "ca-app-pub-0000000000000000/0000000020";
    public static String ADMOB_AD_Native_exercise_details = "ca-app-pub-0000000000000000/0000000021";
    public static String ADMOB_AD_Native_Workout_Plan = "ca-app-pub-0000000000000000/0000000022";
    public static String ADMOB_AD_Native_Back_Exercise = "ca-app-pub-0000000000000000/0000000023";
    public static String Native_Test_Ad = "ca-app-pub-3940256099942544/2247696110";

    /**
     * A mutable static flag shared across classes that starts false; nothing in this class changes
     * it.
     */
    public static boolean inter_adOverlap = false;
    public static int REST_TIME = 30;
    public static int TOTAL_DAYS = 30;

//----------------------------------------------------------------------------//

    public static String REWARD_VIDEO_AD_tips = "ca-app-pub-0000000000000000/0000000024";
    public static String Inter_splash_backup = "ca-app-pub-0000000000000000/0000000025";


}
