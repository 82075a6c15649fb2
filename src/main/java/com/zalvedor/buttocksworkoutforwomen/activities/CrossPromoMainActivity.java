/*
 * Runs the launch screen: it gathers ad consent, plays a splash ad flow chosen by the
 * "Inter_Splash" preference, shows a terms dialog on first launch and a language picker once, and
 * fills a grid of promoted apps from a server list cached as JSON in the "user" preferences.
 * Control runs from onCreate through the consent callbacks into initializeMobileAdsSdk, then
 * loadAdsWithTimer, which goes either to callTermsAndCondtition or straight to
 * IntestitialAdWithTimer and its ad loaders and timer. Shared fields such as countdownStart,
 * countDownFinished, adShowPending, interstitialStatus, openAdResult and openAdFailureState let
 * the asynchronous ad callbacks and the countdown timer agree on when the splash is over. Many
 * ending paths call setLanguageOnAdClosed, and pressing back can show an exit dialog listing
 * promoted apps.
 */
package com.zalvedor.buttocksworkoutforwomen.activities;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustAdRevenue;
import com.adjust.sdk.AdjustConfig;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdValue;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.OnPaidEventListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.ConsentRequestParameters;
import com.google.android.ump.UserMessagingPlatform;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;
import com.zalvedor.buttocksworkoutforwomen.R;
import com.zalvedor.buttocksworkoutforwomen.adapters.FirstScreenCrossPromoAdapter;
import com.zalvedor.buttocksworkoutforwomen.adapters.LanguageAdapter;
import com.zalvedor.buttocksworkoutforwomen.adapters.MyAdapter;
import com.zalvedor.buttocksworkoutforwomen.fcm.AppInstalledReciever;
import com.zalvedor.buttocksworkoutforwomen.openad.AppOpenAdSplash;
import com.zalvedor.buttocksworkoutforwomen.openad.OpenAdClassBacks;
import com.zalvedor.buttocksworkoutforwomen.retrofit_cross_promo.AppsList;
import com.zalvedor.buttocksworkoutforwomen.retrofit_cross_promo.AppsListDialog;
import com.zalvedor.buttocksworkoutforwomen.retrofit_cross_promo.CrossPromotionList;
import com.zalvedor.buttocksworkoutforwomen.retrofit_cross_promo.RetroClient;
import com.zalvedor.buttocksworkoutforwomen.retrofit_cross_promo.VersionList;
import com.zalvedor.buttocksworkoutforwomen.utils.AbsWomenApplication;
import com.zalvedor.buttocksworkoutforwomen.utils.AdmobAds;
import com.zalvedor.buttocksworkoutforwomen.utils.AppUtils;
import com.zalvedor.buttocksworkoutforwomen.utils.CommonMethods;
import com.zalvedor.buttocksworkoutforwomen.utils.Constants;
import com.zalvedor.buttocksworkoutforwomen.utils.FirebaseRemote;
import com.zalvedor.buttocksworkoutforwomen.utils.InterstitalAdCallBack;
import com.squareup.picasso.Picasso;
import com.thekhaeng.pushdownanim.PushDownAnim;

import java.lang.reflect.Type;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.atomic.AtomicBoolean;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Implements OpenAdClassBacks so the app-open ad helper can report to setResult and dismissDialog.
 */
public class CrossPromoMainActivity extends AppCompatActivity implements OpenAdClassBacks {
    private ImageView start_image;
    public LinearLayout languageLayout;
    private Context context;
    /**
     * Set to true as soon as loadAdsWithTimer starts the splash flow. Nothing in this class sets
     * it back to false.
     */
    public static boolean consent_overlap;
    /**
     * Promotion extras from the launch or new intent. showFcmDialog reads both, and the dialog is
     * only opened when both are non-null.
     */
    private String appPackageNameFromFCM = null;
    private String appPackageUrlFromFCM = null;
    private AppInstalledReciever appInstalledReceiver;
    private TextView cross_promo_heading;
    private CoordinatorLayout coordinatorLayout;
    /**
     * Created in initView with 4 columns on tablets and 3 on phones. getSavedCrossPrmtList
     * attaches it to the promotion grid.
     */
    public RecyclerView.LayoutManager gridLayoutManager;
    private RecyclerView recycler_view_crosspromtionl;
    /**
     * Apps for the home grid, filled from the network response or from the cached JSON.
     */
    private List<AppsList> appsLists;
    /**
     * Apps for the exit dialog. This app's own package has already been removed before they are
     * cached.
     */
    private List<AppsListDialog> appsListDialogs;
    private AppBarLayout appBarLayout;
    /**
     * Holds whichever one-time language flag was read last, "LANG_SHOWN" or "languageOnce".
     */
    public boolean languagePending;
    private CollapsingToolbarLayout collapsingToolbarLayout;
    private ConstraintLayout adLoadingLayout;
    /**
     * The splash wait timer built by startTimer. onTick cancels it once countdownStart is true.
     */
    public CountDownTimer loadingTimer;
    private FirebaseRemote remoteConifg;
    /**
     * Set to true by any ad outcome that ends the wait. The timer checks it on each tick and
     * cancels itself, so onFinish never runs for that launch.
     */
    public boolean countdownStart = false;
    /**
     * The splash interstitial: the primary in mode "1" or the open-ad fallback in mode "2". It is
     * set to null again after dismissal or a failure.
     */
    private InterstitialAd interstitial;
    /**
     * Preloaded ad for the start button. It is used once and then set to null, so each click needs
     * a new load.
     */
    private InterstitialAd interstitialStartclick;
    /**
     * Set only by the timer's onFinish. Once it is true, the load callbacks in
     * loadSplashInterstitial ignore late ads.
     */
    public boolean countDownFinished = false;
    /**
     * Guards initializeMobileAdsSdk. Its getAndSet lets only the first caller through.
     */
    private final AtomicBoolean isMobileAdsInitializeCalled = new AtomicBoolean(false);
    public AlertDialog termsDialog;
    /**
     * Null until the backup interstitial finishes loading, then "inter2AdLoaded" or
     * "inter2AdFailed". setResultInterAd uses it to decide whether the backup can be shown now.
     */
    public String interstitialStatus;
    public boolean isTablet;
    public String nativeHomeSetting;
    public String interStartSetting;
    private String languageToLoad;
    private LinearLayout startbtnlay;
    public Dialog loadingDialog;
    public ConsentInformation consentInformation;
    private FirebaseAnalytics mFirebaseAnalytics;
    /**
     * Created in onCreate. The primary splash interstitial calls it with "onInter1AdFailed" when
     * it fails to load.
     */
    public InterstitalAdCallBack interstitialCallback;
    /**
     * Last known "fbPhotVersion" value from the "user" preferences. onCreate and
     * loadCrossPromotion compare it with the cached list version.
     */
    public int photoVersion;
    private DisplayMetrics display;
    private int width;
    private int height;
    public InterstitialAd fallbackInterstitial;
    /**
     * The loaded backup splash interstitial. showBackupInterstitial shows it.
     */
    public InterstitialAd secondInterstitial;
    /**
     * Set to "InterstitiaAdFailed" when the mode "2" fallback interstitial fails to load.
     * setResult then ends the splash on an open-ad failure.
     */
    public String openAdFailureState;
    public String adFailureState;
    /**
     * The last outcome string passed to setResult, for example "onOpenAdFailed".
     */
    public String openAdResult;
    /**
     * Set when the primary splash interstitial fails while the backup is still loading. The
     * backup's onAdLoaded then shows it as soon as it arrives. In open-ad mode it is set when the
     * backup's delayed show finds the open ad not yet failed, so setResult shows it on failure.
     */
    public boolean adShowPending = false;
    public CommonMethods commonMethods;
    /**
     * Points to the most recently created native ad loader. Each display call replaces it.
     */
    public AdmobAds admobAds;
    /**
     * The default shared preferences, which hold the remote settings such as "Inter_Splash". They
     * are separate from the "user" file used for cached promotion data.
     */
    private SharedPreferences preferences;

    /**
     * Chooses the splash ad path from "Inter_Splash". "0" skips ads, "1" races a primary against a
     * backup interstitial, and "2" tries an app-open ad with an interstitial fallback. Modes "1"
     * and "2" start the timeout timer. Any other value does nothing, which leaves the overlay as
     * it is.
     */
    private void IntestitialAdWithTimer() {
        String show_Inter_Splash = preferences.getString("Inter_Splash", "0");
        Log.e("inter_Splash", "" + show_Inter_Splash);
        switch (show_Inter_Splash) {
            // No splash ad, so the loading dialog is closed and the flow moves straight to the
            // language step.
            case "0":
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    // dismiss is wrapped so an exception from a window that is no longer attached,
                    // such as IllegalArgumentException, cannot crash the splash.
                    try {
                        loadingDialog.dismiss();
                    } catch (IllegalArgumentException ee) {
                        ee.printStackTrace();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                setLanguageOnAdClosed();
                break;
            case "1":
                // The primary and the backup load at the same time, so the backup may already be
                // ready when the primary fails. setResultInterAd and adShowPending then hand over
                // without another network round trip.
                loadSplashInterstitial("InterstitialAd", "ca-app-pub-0000000000000000/0000000001");
                loadBackupInterstitial("Inter1_Fails_ShowInter2", Constants.Inter_splash_backup);
                // Limits how long the user can wait for either ad.
                startTimer();
                break;
            case "2":
                // This activity is passed in as the OpenAdClassBacks listener. The open-ad
                // outcomes handled in setResult are "onOpenAdLoaded" and "onOpenAdFailed".
                new AppOpenAdSplash(getApplication(), CrossPromoMainActivity.this);
                // The fallback is loaded under the "OpenAdFailedInterstitial" key, and its
                // callbacks only show it or end the splash once the open ad has reported failure.
                loadSplashInterstitial("OpenAdFailedInterstitial", Constants.Inter_splash_backup);
                startTimer();
                break;
        }

    }

    /**
     * Fetches a version number with Retrofit and stores it as "fbPhotVersion" in the "user"
     * preferences. The call is asynchronous, so onCreate compares versions against the value saved
     * on an earlier launch, and the fresh value takes effect on the next launch.
     */
    private void LoadVersionFirebase() {

        RetroClient.getApiService().getVersion().enqueue(new Callback<VersionList>() {
            @Override
            public void onResponse(Call<VersionList> call, Response<VersionList> response) {
                // A non-2xx response or an empty body keeps the stored version unchanged.
                if (!response.isSuccessful() || response.body() == null) {
                    return;
                }
                SharedPreferences.Editor editor = context.getSharedPreferences("user", MODE_PRIVATE).edit();
                editor.putInt("fbPhotVersion", response.body().getHealthwVersion());
                // commit writes to disk synchronously on the callback thread.
                editor.commit();
            }

            @Override
            public void onFailure(Call<VersionList> call, Throwable t) {
                // Only logged, so the previously stored version stays in use.
                Log.w("AppVersion", "Firebase Version Failure");
            }
        });
    }

    /**
     * Removes the first entry whose package equals this app's package, ignoring case, so the exit
     * dialog never promotes the running app. Only one match is removed, and an empty list is left
     * as it is.
     */
    private void ReomveExistingAppsListDialogPkgName(List<AppsListDialog> appsListDia) {
        int index = -1;
        for (int i = 0; i < appsListDia.size(); i++) {
            if ((appsListDia.get(i).getAppPackage()).equalsIgnoreCase(context.getPackageName())) {
                index = (i);
                break;
            }
        }
        if (index >= 0) {
            appsListDia.remove(index);
        }
    }

    /**
     * The same self-removal for the home grid list. getSavedCrossPrmtList runs it each time the
     * cached JSON is parsed, because the home list is cached unfiltered.
     */
    private void ReomveExistingAppsListPkgName(List<AppsList> apps) {
        int index = -1;
        for (int i = 0; i < apps.size(); i++) {
            if ((apps.get(i).getAppPackage()).equalsIgnoreCase(context.getPackageName())) {
                index = (i);
                break;
            }
        }
        if (index >= 0) {
            apps.remove(index);
        }
    }

    /**
     * The first-launch gate. Online in mode "1", it opens the loading dialog early so it is ready
     * behind the terms dialog. Offline, it shows the language picker at once if "LANG_SHOWN" is
     * still true (default) and then clears that flag. It then builds the full-screen terms dialog,
     * whose accept button starts the ad flow.
     */
    private void callTermsAndCondtition() {
        if (commonMethods.isConnectedToInternet()) {
            if (preferences.getString("Inter_Splash", "0").equals("1")) {
                showLoadingAdDialog();
            }
        } else {
            // Defaults to true, so the picker appears on the first offline launch.
            languagePending = preferences.getBoolean("LANG_SHOWN", true);
            if (languagePending) {
                setLanguageDialog();
                commonMethods.saveBoolean("LANG_SHOWN", false, context);
            }
        }

        // A full-screen black theme, so the terms cover the whole launch screen.
        AlertDialog.Builder builder = new AlertDialog.Builder(CrossPromoMainActivity.this, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        View view = getLayoutInflater().inflate(R.layout.terms_conditions_layout, null);
        builder.setView(view);
        termsDialog = builder.create();

        termsDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // The back key-up is consumed, so the dialog cannot be left without accepting.
                // Key-down returns false and is passed on.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    // Disable back button until agreement was confirmed
                    if (event.getAction() == KeyEvent.ACTION_UP) {
                        return true; // Consumes the event
                    }
                }
                return false;
            }
        });
        builder.setCancelable(false);

        RelativeLayout termsCondtionagree = view.findViewById(R.id.startbutton);
        termsCondtionagree.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("ApplySharedPref")
            @Override
            public void onClick(View view) {

                // commit writes at once, so the next launch takes the non-first-launch branch in
                // loadAdsWithTimer even if the process dies right after.
                preferences.edit().putBoolean("termsncondonce", false).commit();
                // Tells the ad-load callbacks that a loading dialog is already open from this
                // method, so they do not open a second one. The ad callbacks reset it to false.
                commonMethods.saveBoolean("privacy_start_clicked", true, context);
                if (termsDialog != null && termsDialog.isShowing()) {
                    termsDialog.dismiss();
                }
                // The splash ad flow starts only after acceptance on first launch.
                IntestitialAdWithTimer();
            }
        });
        TextView textView = view.findViewById(R.id.termstext);
        customTextView(textView);
        termsDialog.show();

    }

    /**
     * Builds the consent sentence with two tappable spans that open web pages in the browser. With
     * the texts shown, the prefix ends at index 30, "Term of services" spans 30 to 46, the white
     * colour covers 0 to 46 and then 46 to 69, and " Privacy Policy" spans 69 to 84.
     */
    private void customTextView(TextView view) {
        SpannableStringBuilder spanTxt = new SpannableStringBuilder(
                "By Continuing, you accept our ");
        spanTxt.append("Term of services");
        spanTxt.setSpan(new ForegroundColorSpan(Color.WHITE), 0, spanTxt.length(), 0);
        spanTxt.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://apps.example/p/terms-and-conditions.html"));
                startActivity(intent);
            }
        }, spanTxt.length() - "Term of services".length(), spanTxt.length(), 0);
        spanTxt.append(" and acknowledge of our");
        // The fixed 46 equals the length after the first link, so the colour continues from where
        // the first white span ended.
        spanTxt.setSpan(new ForegroundColorSpan(Color.WHITE), 46, spanTxt.length(), 0);
        spanTxt.append(" Privacy Policy");
        spanTxt.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://apps.example/p/privacy-policy.html"));
                startActivity(intent);
            }
        }, spanTxt.length() - " Privacy Policy".length(), spanTxt.length(), 0);
        // Without LinkMovementMethod the TextView does not pass taps to ClickableSpan, and the
        // links would not respond.
        view.setMovementMethod(LinkMovementMethod.getInstance());
        view.setText(spanTxt, TextView.BufferType.SPANNABLE);
    }

    /**
     * Creates two loaders on the same container, first with the "original" tag and then with the
     * "backup" tag. The admobAds field ends up holding the second one.
     */
    private void displayLanguageNativeAd() {
        LinearLayout linearLayout = findViewById(R.id.nativeAdContainerlang);

        admobAds = new AdmobAds(context, linearLayout, Constants.ADMOB_AD_native_language);
        admobAds.refreshAd_Lang("original");

        admobAds = new AdmobAds(context, linearLayout, "ca-app-pub-0000000000000000/0000000003");
        admobAds.refreshAd_Lang("backup");
    }

    /**
     * Builds a new loader for the home native ad each time. onActivityResult calls it again
     * whenever Main2Activity returns.
     */
    private void displayHomeNativeAd() {
        LinearLayout linearLayout = findViewById(R.id.nativeAdContainercross);
        admobAds = new AdmobAds(context, linearLayout, Constants.ADMOB_AD_native_home);
        admobAds.refreshAd();
    }

    /**
     * Shows the cached promotion grid or hides it. The cached "json_string" is used only when
     * "crosspromotion_home" is not "0". An empty result hides the list and turns the header into a
     * fixed full-height image. Otherwise the JSON is parsed with Gson and bound to the grid, after
     * this app's own entry is removed.
     */
    private void getSavedCrossPrmtList() {
        SharedPreferences prefs = context.getSharedPreferences("user", Context.MODE_PRIVATE);
        String getValues = "";
        Gson gson = new Gson();

        String json = prefs.getString("json_string", "");
        String cross_promo_home = preferences.getString("crosspromotion_home", "0");
        try {
            // With "crosspromotion_home" at "0", getValues stays empty, so the full-screen layout
            // is used even when a cached list exists.
            if (!cross_promo_home.equals("0")) {
                getValues = json;
            }
            if (getValues.isEmpty()) {

                recycler_view_crosspromtionl.setVisibility(View.GONE);
                cross_promo_heading.setVisibility(View.GONE);
                findViewById(R.id.toolbar).setVisibility(View.GONE);
                collapsingToolbarLayout.setBackgroundResource(R.drawable.background);
                ViewGroup.LayoutParams params = collapsingToolbarLayout.getLayoutParams();
                // Setting the header to the full screen height makes the start screen a single
                // image with no visible list.
                params.height = context.getResources().getDisplayMetrics().heightPixels;
                collapsingToolbarLayout.setLayoutParams(params);
                collapsingToolbarLayout.setTitleEnabled(false);
                cross_promo_heading.setVisibility(View.GONE);
                CoordinatorLayout.LayoutParams params1 = (CoordinatorLayout.LayoutParams) appBarLayout.getLayoutParams();
                // Installing a fresh Behavior means the getBehavior call on the next line returns
                // a non-null AppBarLayout.Behavior for the drag callback.
                params1.setBehavior(new AppBarLayout.Behavior() {
                });
                AppBarLayout.Behavior behavior1 = (AppBarLayout.Behavior) ((CoordinatorLayout.LayoutParams) appBarLayout.getLayoutParams()).getBehavior();
                // canDrag returns false, so the user cannot drag the full-screen header to
                // collapse it.
                behavior1.setDragCallback(new AppBarLayout.Behavior.DragCallback() {
                    @Override
                    public boolean canDrag(@NonNull AppBarLayout appBarLayout) {
                        return false;
                    }
                });
            } else {
                // Offline, a half-height promotion image is used and the start button container is
                // centred with a 10 px left margin.
                if (!commonMethods.isConnectedToInternet()) {
                    collapsingToolbarLayout.setBackgroundResource(R.drawable.half_cross_promo_image);
                    // CollapsingToolbarLayout.LayoutParams extends FrameLayout.LayoutParams, so
                    // the cast keeps access to gravity and margins.
                    FrameLayout.LayoutParams lparams = (CollapsingToolbarLayout.LayoutParams) startbtnlay.getLayoutParams();
                    lparams.gravity = Gravity.CENTER;
                    lparams.setMargins(10, 0, 0, 0);
                    startbtnlay.setLayoutParams(lparams);
                } else {
                    collapsingToolbarLayout.setBackgroundResource(R.drawable.background);
                }
                // A TypeToken keeps the List<AppsList> element type, which a plain List.class
                // would lose at runtime.
                Type type = new TypeToken<List<AppsList>>() {
                }.getType();
                // Malformed JSON makes Gson throw here. The outer catch then leaves the grid
                // without an adapter.
                appsLists = gson.fromJson(getValues, type);
                try {
                    ReomveExistingAppsListPkgName(appsLists);
                    FirstScreenCrossPromoAdapter firstScreenCrossPromoAdapter = new FirstScreenCrossPromoAdapter(context, appsLists);
                    recycler_view_crosspromtionl.setAdapter(firstScreenCrossPromoAdapter);
                    recycler_view_crosspromtionl.setLayoutManager(gridLayoutManager);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Wires the start button. A click opens Main2Activity with request code 50, shows the
     * start-click interstitial if "inter_start" is "1" and one is loaded, and queues a new load.
     * It also sets up the push-down animation and the grid layout manager.
     */
    private void initView() {
        start_image = findViewById(R.id.btnStart);
        start_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityForResult(new Intent(CrossPromoMainActivity.this, Main2Activity.class), 50);

                // preferences can be null if a click arrives before onCreate has assigned it.
                // Reloading it here avoids a NullPointerException.
                if (preferences == null) {
                    preferences = PreferenceManager.getDefaultSharedPreferences(CrossPromoMainActivity.this);
                }
                interStartSetting = preferences.getString("inter_start", "0");
                if (interStartSetting.equals("1") && interstitialStartclick != null) {
                    interstitialStartclick.show(CrossPromoMainActivity.this);
                }
                // Reloads right away so the next start click has a fresh ad.
                // loadStartClickInterstitial replaces interstitialStartclick when the load finishes.
                if (interStartSetting.equals("1")) {
                    loadStartClickInterstitial();
                }
            }
        });
        // Presses shrink the button by 4 dp. Press and release each take 50 ms.
        PushDownAnim.setPushDownAnimTo(start_image).setScale(PushDownAnim.MODE_STATIC_DP, 4f).setDurationPush(50).setDurationRelease(50).setInterpolatorPush(PushDownAnim.DEFAULT_INTERPOLATOR).setInterpolatorRelease(PushDownAnim.DEFAULT_INTERPOLATOR);

        coordinatorLayout = findViewById(R.id.coordinator_layout);

        // The boolean resource differs by screen size, which picks the grid's column count.
        isTablet = getResources().getBoolean(R.bool.isTablet);
        gridLayoutManager = (isTablet) ? new GridLayoutManager(CrossPromoMainActivity.this, 4) : new GridLayoutManager(CrossPromoMainActivity.this, 3);
    }

    /**
     * MobileAds is initialised and the splash flow started only once per activity, even though
     * onCreate may reach this both directly and from the consent callback.
     */
    private void initializeMobileAdsSdk() {
        Log.e("TAG", " initializeMobileAdsSdk");
        // getAndSet returns the previous value, so only the first call sees false and continues.
        // Later calls return here.
        if (isMobileAdsInitializeCalled.getAndSet(true)) {
            Log.e("TAG", " getAndSet");
            return;
        }

        // Initialize the Google Mobile Ads SDK.
        MobileAds.initialize(this);

        Log.e("TAG", " load Ads");
        // The splash flow starts right after initialisation is requested.
        loadAdsWithTimer();
    }

    /**
     * Starts the splash flow, builds the main screen and preloads ads. Besides
     * initializeMobileAdsSdk, the consent error paths in onCreate call it directly when ads can't
     * be requested.
     */
    private void loadAdsWithTimer() {
        // Marks that the splash flow has begun.
        consent_overlap = true;
        // SDK_INT above 32 means API 33 or later, where POST_NOTIFICATIONS must be requested at
        // runtime. The request repeats on each launch until "notification_req" is saved as true.
        if (android.os.Build.VERSION.SDK_INT > 32 && !preferences.getBoolean("notification_req", false)) {
            reqestPermissions();
        }
        // "termsncondonce" defaults to true, so a fresh install sees the terms first. Later
        // launches show the loading overlay and go straight to the ad flow.
        if (preferences.getBoolean("termsncondonce", true)) {
            callTermsAndCondtition();
        } else {
            adLoadingLayout.setVisibility(View.VISIBLE);
            IntestitialAdWithTimer();
        }
        initView();
        // "0" keeps a plain background with a centred collapsed title, and "1" loads the home
        // native ad. Any other value changes neither.
        nativeHomeSetting = preferences.getString("Native_home", "0");
        switch (nativeHomeSetting) {
            case "0":
                collapsingToolbarLayout.setBackgroundResource(R.drawable.background);
                collapsingToolbarLayout.setCollapsedTitleGravity(Gravity.CENTER);
                break;
            case "1":
                displayHomeNativeAd();
                break;
        }

        String langNative = preferences.getString("Native_Language", "0");
        boolean langOnce = preferences.getBoolean("languageOnce", true);
        // The language native ad is only requested while the picker has not yet been shown
        // ("languageOnce" true) and the remote setting enables it.
        if (langOnce && langNative.equals("1")) {
            displayLanguageNativeAd();
        }
        interStartSetting = preferences.getString("inter_start", "0");
        // Preloads the start-button ad so it is ready by the time the user taps start.
        if (interStartSetting.equals("1")) {
            loadStartClickInterstitial();
        }
    }

    /**
     * Downloads the promotion lists, caches both as JSON in the "user" preferences and redraws the
     * grid from the cache. The dialog list has this app removed before caching, and the home list
     * is filtered when displayed. When the response version is not newer than "fbPhotVersion",
     * "server_version_photo" is saved so later launches use the cache. For example, stored 5 with
     * response 4 saves 5. A response of 6 saves nothing, so the next launch fetches again.
     */
    private void loadCrossPromotion() {
        RetroClient.getApiService().getCrossPromotionList().enqueue(new Callback<CrossPromotionList>() {
            @Override
            public void onResponse(Call<CrossPromotionList> call, Response<CrossPromotionList> response) {

                if (response.isSuccessful()) {
                    int CrossPromotionVersion = response.body().getHealthwVersion();

                    appsLists = response.body().getAppsList();
                    appsListDialogs = response.body().getAppsListDialog();
                    ReomveExistingAppsListDialogPkgName(appsListDialogs);

                    Gson gson = new Gson();
                    String json_dialog = gson.toJson(appsListDialogs);
                    String json = gson.toJson(appsLists);
                    // Written to the same "user" file that getSavedCrossPrmtList and onBackPressed
                    // read.
                    SharedPreferences prefs = getSharedPreferences("user", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = prefs.edit();
                    editor.putString("json_string", json);
                    editor.putString("json_string_dialog", json_dialog);
                    // apply updates the in-memory preferences at once, so getSavedCrossPrmtList
                    // below reads the new JSON even before the disk write finishes.
                    editor.apply();

                    photoVersion = prefs.getInt("fbPhotVersion", 0);
                    // Skipped when the server list is newer than the recorded version, so
                    // "server_version_photo" stays unchanged and onCreate keeps fetching on later
                    // launches.
                    if (CrossPromotionVersion <= photoVersion) {

                        editor.putInt("server_version_photo", photoVersion);
                        editor.commit();
                    }
                    try {
                        // Stores the same home list JSON under a second key as well.
                        editor.putString("json_string_appsList", gson.toJson(appsLists));
                        editor.apply();
                        // Rebuilds the grid from the freshly cached JSON instead of using the
                        // response directly, so online and cached launches follow one display
                        // path.
                        getSavedCrossPrmtList();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Call<CrossPromotionList> call, Throwable t) {
                // On a network failure the last cached list is shown.
                getSavedCrossPrmtList();
            }
        });
    }

    /**
     * Returns the 32-character lowercase hex MD5 of the string's bytes in the platform default
     * charset, or "" when MD5 is unavailable. For example, a byte of -16 becomes 0xFF & -16 = 240,
     * which is "f0", and a byte of 10 becomes "a", padded to "0a".
     */
    public static final String md5(final String s) {
        final String MD5 = "MD5";
        try {
            // Create MD5 Hash
            MessageDigest digest = java.security.MessageDigest.getInstance(MD5);
            digest.update(s.getBytes());
            byte messageDigest[] = digest.digest();

            // Create Hex String
            StringBuffer hexString = new StringBuffer();
            for (byte aMessageDigest : messageDigest) {
                // Masking with 0xFF turns the signed byte into 0 to 255, so negative bytes do not
                // produce eight-digit hex.
                String h = Integer.toHexString(0xFF & aMessageDigest);
                // toHexString drops leading zeros, so single digits are padded to keep two
                // characters per byte.
                while (h.length() < 2)
                    h = "0" + h;
                hexString.append(h);
            }
            return hexString.toString();

        } catch (NoSuchAlgorithmException e) {
            Log.e("TAG", e + " device id error");
        }
        return "";
    }


    /**
     * Asks for the notification permission through XXPermissions and records the outcome in
     * "notification_req", which loadAdsWithTimer checks. A full grant or an ordinary denial saves
     * true, so the request is not repeated. A permanent denial ("do not ask again") saves false.
     */
    private void reqestPermissions() {
        XXPermissions.with(CrossPromoMainActivity.this).permission(Manifest.permission.POST_NOTIFICATIONS).unchecked().request(new OnPermissionCallback() {
            @Override
            public void onGranted(@NonNull List<String> permissions, boolean allGranted) {
                // A partial grant saves nothing, so the request is repeated on the next launch.
                if (!allGranted) {
                    return;
                }
                preferences.edit().putBoolean("notification_req", true).commit();
            }

            @Override
            public void onDenied(@NonNull List<String> permissions, boolean doNotAskAgain) {
                if (doNotAskAgain) {
                    preferences.edit().putBoolean("notification_req", false).commit();
                } else {
                    preferences.edit().putBoolean("notification_req", true).commit();
                }

            }
        });
    }


    /**
     * Loads a splash interstitial whose behaviour depends on adKey. "InterstitialAd" is the mode
     * "1" primary and is shown after one second. "OpenAdFailedInterstitial" is the mode "2"
     * fallback and is shown only once the open ad has failed, otherwise it waits through
     * adShowPending. On load failure the primary hands over to the backup through
     * interstitialCallback, and the fallback ends the splash only if the open ad has also failed.
     */
    private void loadSplashInterstitial(final String adKey, final String adUnitId) {
        AdRequest adRequest = new AdRequest.Builder().build();
        InterstitialAd.load(this, adUnitId, adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(@NonNull InterstitialAd ad) {
                        super.onAdLoaded(ad);
                        // After the timeout the splash has already moved on.
                        if (countDownFinished) {
                            return;
                        }

                        switch (adKey) {
                            case "InterstitialAd":
                            case "Inter1_Fails_ShowInter2":
                                // Marks a full-screen splash ad as in progress. The dismiss and
                                // failure callbacks below clear it.
                                AbsWomenApplication.adOverlap = true;
                                // On first launch callTermsAndCondtition already opened a loading
                                // dialog and set "privacy_start_clicked", so a second dialog is
                                // not stacked on top.
                                if (!preferences.getBoolean("privacy_start_clicked", false)) {
                                    showLoadingAdDialog();
                                }
                                break;
                            case "OpenAdFailedInterstitial":
                                if (!preferences.getBoolean("privacy_start_clicked", false)) {
                                    // In mode "2" the loading dialog only appears once the open ad
                                    // has failed, because otherwise the open ad itself is expected
                                    // to show.
                                    if (openAdResult != null && openAdResult.equals("onOpenAdFailed")) {
                                        showLoadingAdDialog();
                                    }
                                }
                                break;
                        }
                        interstitial = ad;
                        Log.d("TAG", "onAdLoaded");
                        interstitial.setOnPaidEventListener(new OnPaidEventListener() {
                            @Override
                            public void onPaidEvent(AdValue adValue) {
                                AdjustAdRevenue revenue = new AdjustAdRevenue(AdjustConfig.AD_REVENUE_ADMOB);
                                // Revenue arrives in micros, so dividing by 1e6 gives currency
                                // units. For example, 1,500,000 micros is reported as 1.5.
                                revenue.setRevenue(adValue.getValueMicros() / 1e6, adValue.getCurrencyCode());
                                Adjust.trackAdRevenue(revenue);
                                commonMethods.Paid_Ad_Impression(adValue, adUnitId);

                                commonMethods.Daily_Ads_Revenue(adValue);
                            }
                        });

                        // Stops the timer at its next tick, so onFinish and countDownFinished
                        // cannot discard an ad that has already arrived.
                        countdownStart = true;
                        interstitial.setFullScreenContentCallback(new FullScreenContentCallback() {
                            @Override
                            public void onAdDismissedFullScreenContent() {
                                // Called when fullscreen content is dismissed.
                                if (loadingDialog != null && loadingDialog.isShowing()) {
                                    try {
                                        loadingDialog.dismiss();
                                    } catch (IllegalArgumentException ee) {
                                        ee.printStackTrace();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                                // Resetting the flag lets later ad loads open their own loading
                                // dialog again.
                                commonMethods.saveBoolean("privacy_start_clicked", false, context);
                                interstitial = null;
                                AbsWomenApplication.adOverlap = false;
                                Log.d("TAG", "onAdDismissedFullScreenContent");
                            }

                            @Override
                            public void onAdFailedToShowFullScreenContent(AdError adError) {
                                // Called when fullscreen content failed to show.
                                AbsWomenApplication.adOverlap = false;
                                if (loadingDialog != null && loadingDialog.isShowing()) {
                                    try {
                                        loadingDialog.dismiss();
                                    } catch (IllegalArgumentException ee) {
                                        ee.printStackTrace();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                                commonMethods.saveBoolean("privacy_start_clicked", false, context);
                                adLoadingLayout.setVisibility(View.GONE);
                                // No ad was shown, so the flow moves straight to the language
                                // step.
                                setLanguageOnAdClosed();
                                interstitial = null;
                                Log.d("TAG", "onAdFailedToShowFullScreenContent");
                            }

                            @Override
                            public void onAdShowedFullScreenContent() {
                                AbsWomenApplication.adOverlap = true;
                                Log.d("TAG", "onAdShowedFullScreenContent");
                                // The loading overlay is removed 500 ms after the ad appears, so
                                // the ad already covers the screen when the overlay disappears.
                                new Handler().postDelayed(new Runnable() {
                                    public void run() {
                                        if (loadingDialog != null && loadingDialog.isShowing()) {
                                            try {
                                                loadingDialog.dismiss();
                                            } catch (IllegalArgumentException ee) {
                                                ee.printStackTrace();
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }
                                        commonMethods.saveBoolean("privacy_start_clicked", false, context);
                                        adLoadingLayout.setVisibility(View.GONE);
                                    }
                                }, 500);
                                // The language step is prepared while the ad is on screen, so it
                                // is already in place when the ad is closed.
                                setLanguageOnAdClosed();
                                // Called when fullscreen content is shown.
                                Log.d("TAG", "The ad was shown.");
                            }
                        });
                        // A one-second delay lets the loading dialog show before the ad takes over
                        // the screen.
                        new Handler().postDelayed(new Runnable() {
                            public void run() {
                                switch (adKey) {
                                    case "InterstitialAd":
                                        Log.e("TAG", "InterstitialAd setadmobads");

                                        interstitial.show(CrossPromoMainActivity.this);
                                        break;
                                    case "OpenAdFailedInterstitial":
                                        Log.e("TAG", "OpenAdResult  getOpenAdResult: " + openAdResult);
                                        if (openAdResult != null && openAdResult.equals("onOpenAdFailed")) {
                                            interstitial.show(CrossPromoMainActivity.this);
                                        } else {
                                            // A later "onOpenAdFailed" in setResult shows it.
                                            adShowPending = true;
                                        }
                                        break;
                                }
                            }
                        }, 1000);
                    }

                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        // adOverlap is cleared before the timeout check, so a late failure still
                        // resets it.
                        super.onAdFailedToLoad(loadAdError);
                        Log.e("TAG", loadAdError.getMessage());
                        AbsWomenApplication.adOverlap = false;
                        if (countDownFinished) {
                            return;
                        }
                        switch (adKey) {
                            case "OpenAdFailedInterstitial":
                                // Recorded even when returning early, so a later "onOpenAdFailed"
                                // in setResult can see that both ads failed and end the splash.
                                openAdFailureState = "InterstitiaAdFailed";
                                // If the open ad has already failed, both ads are gone, so
                                // execution falls through to end the splash here. Otherwise the
                                // open ad may still show, and setResult finishes the flow.
                                if (openAdResult != null && openAdResult.equals("onOpenAdFailed")) {
                                    Log.e("TAG", " inside Interstitial Ad - onAdFailedToLoad");
                                } else {
                                    return;
                                }
                                break;
                            case "Inter1_Fails_ShowInter2":
                            case "InterstitialAd":
                                // Marks that the primary splash ad failed.
                                adFailureState = "interAdfailed";
                                // Hands over to the backup. It is shown now if already loaded,
                                // otherwise adShowPending makes loadBackupInterstitial show it on
                                // arrival.
                                interstitialCallback.setResultInterAd("onInter1AdFailed");
                                interstitial = null;
                                Log.e("TAG", loadAdError.getMessage());
                                interstitial = null;
                                if (loadingDialog != null && loadingDialog.isShowing()) {
                                    try {
                                        loadingDialog.dismiss();
                                    } catch (IllegalArgumentException ee) {
                                        ee.printStackTrace();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                                break;
                            // Unknown keys end here without touching the timer or the overlay.
                            default:
                                return;
                        }
                        // The shared ending for failures: stop the timer, go to the language step
                        // and hide the loading overlay.
                        countdownStart = true;
                        setLanguageOnAdClosed();
                        adLoadingLayout.setVisibility(View.GONE);
                    }
                }
        );
    }

    /**
     * Loads the start-button interstitial into interstitialStartclick. The field is set to null
     * after the ad is shown and closed, after a show failure or after a load failure, so each
     * click shows at most one fresh ad and the click handler skips the show while the field is
     * null.
     */
    private void loadStartClickInterstitial() {
        AdRequest adRequest = new AdRequest.Builder().build();
        InterstitialAd.load(this, "ca-app-pub-0000000000000000/0000000002", adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(@NonNull InterstitialAd ad) {
                        super.onAdLoaded(ad);
                        interstitialStartclick = ad;
                        interstitialStartclick.setOnPaidEventListener(new OnPaidEventListener() {
                            @Override
                            public void onPaidEvent(AdValue adValue) {
                                AdjustAdRevenue revenue = new AdjustAdRevenue(AdjustConfig.AD_REVENUE_ADMOB);
                                revenue.setRevenue(adValue.getValueMicros() / 1e6, adValue.getCurrencyCode());
                                Adjust.trackAdRevenue(revenue);
                                // Revenue is reported under the same unit id that was loaded.
                                commonMethods.Paid_Ad_Impression(adValue, "ca-app-pub-0000000000000000/0000000002");

                                commonMethods.Daily_Ads_Revenue(adValue);
                            }
                        });
                        interstitialStartclick.setFullScreenContentCallback(new FullScreenContentCallback() {
                            @Override
                            public void onAdDismissedFullScreenContent() {
                                // Called when fullscreen content is dismissed.
                                interstitialStartclick = null;
                                AbsWomenApplication.adOverlap = false;
                                Log.e("TAG", "The ad was dismissed." + AbsWomenApplication.adOverlap);
                            }

                            @Override
                            public void onAdFailedToShowFullScreenContent(AdError adError) {
                                // Called when fullscreen content failed to show.
                                interstitialStartclick = null;
                                AbsWomenApplication.adOverlap = false;
                                Log.e("TAG", "The ad failed to show." + AbsWomenApplication.adOverlap);
                            }

                            @Override
                            public void onAdShowedFullScreenContent() {
                                // Called when fullscreen content is shown.
                                AbsWomenApplication.adOverlap = true;
                                Log.e("TAG", "The ad was shown." + AbsWomenApplication.adOverlap);
                            }
                        });
                    }

                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        super.onAdFailedToLoad(loadAdError);
                        // A failed load leaves no ad, so the next click only starts another load.
                        interstitialStartclick = null;
                        AbsWomenApplication.adOverlap = false;
                    }
                }
        );
    }

    /**
     * Loads the backup splash interstitial that runs alongside the primary in mode "1". On success
     * it records "inter2AdLoaded" and shows the ad at once if the primary has already failed
     * (adShowPending). On failure it records "inter2AdFailed", stops the timer and moves the
     * splash to the language step.
     */
    private void loadBackupInterstitial(String adKey, String adUnitId) {
        AdRequest adRequest = new AdRequest.Builder().build();
        InterstitialAd.load(this, adUnitId, adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(@NonNull InterstitialAd ad) {
                        super.onAdLoaded(ad);

                        interstitialStatus = "inter2AdLoaded";
                        // A separate static flag from AbsWomenApplication.adOverlap. It follows
                        // the backup ad's state.
                        Constants.inter_adOverlap = true;
                        secondInterstitial = ad;
                        if (adShowPending) {
                            Log.e("TAG", "interstitial ads 2 onadloaded: inside" + adShowPending);
                            showBackupInterstitial(secondInterstitial);
                        }
                    }

                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        super.onAdFailedToLoad(loadAdError);
                        Constants.inter_adOverlap = false;
                        // setResultInterAd reads this value and does nothing for "inter2AdFailed",
                        // because the flow is ended here.
                        interstitialStatus = "inter2AdFailed";
                        fallbackInterstitial = null;
                        if (loadingDialog != null && loadingDialog.isShowing()) {
                            loadingDialog.dismiss();
                        }
                        adLoadingLayout.setVisibility(View.GONE);
                        countdownStart = true;
                        setLanguageOnAdClosed();
                    }
                }
        );
    }

    /**
     * Shows the backup splash interstitial after a one-second delay, opening the loading dialog
     * first unless the terms path already has one open. Revenue here goes only to commonMethods'
     * two reporting calls. Closing the ad dismisses the loading dialog, and a show failure also
     * hides the overlay and moves to the language step.
     */
    private void showBackupInterstitial(InterstitialAd interstitialAd) {
        if (!preferences.getBoolean("privacy_start_clicked", false)) {
            showLoadingAdDialog();
        }
        interstitialAd.setOnPaidEventListener(new OnPaidEventListener() {
            @Override
            public void onPaidEvent(AdValue adValue) {
                commonMethods.Paid_Ad_Impression(adValue, Constants.Inter_splash_backup);

                commonMethods.Daily_Ads_Revenue(adValue);
            }
        });
        interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
            @Override
            public void onAdDismissedFullScreenContent() {
                // Called when fullscreen content is dismissed.
                Constants.inter_adOverlap = false;
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                // Resetting the flag lets later loads open their own loading dialog.
                commonMethods.saveBoolean("privacy_start_clicked", false, context);
                Log.e("TAG", "onAdDismissedFullScreenContent");
            }

            @Override
            public void onAdFailedToShowFullScreenContent(AdError adError) {
                // Called when fullscreen content failed to show.
                Constants.inter_adOverlap = false;
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                commonMethods.saveBoolean("privacy_start_clicked", false, context);
                adLoadingLayout.setVisibility(View.GONE);
                setLanguageOnAdClosed();
                Log.e("TAG", "onAdFailedToShowFullScreenContent");
            }

            @Override
            public void onAdShowedFullScreenContent() {
                Constants.inter_adOverlap = true;
                Log.e("TAG", "onAdShowedFullScreenContent");
                // As with the primary ad, the language step is prepared behind the ad while it is
                // showing.
                setLanguageOnAdClosed();
                // Called when fullscreen content is shown.
                Log.d("TAG", "The ad was shown.");
            }
        });
        new Handler().postDelayed(new Runnable() {
            public void run() {
                // countdownStart is set just before showing, so the timer cancels at its next tick
                // instead of reaching onFinish.
                countdownStart = true;
                interstitialAd.show(CrossPromoMainActivity.this);
            }
        }, 1000);
    }

    /**
     * Starts the splash timeout. The duration comes from the "loadingad" string preference in
     * milliseconds, defaulting to "20000" (20 s), and ticks come every 1000 ms. A non-numeric
     * value throws NumberFormatException in parseInt. For example, with "8000", if the ad loads at
     * 3.2 s, countdownStart becomes true, the next tick cancels the timer and onFinish never runs.
     */
    private void startTimer() {
        int loadingTime = Integer.parseInt(preferences.getString("loadingad", "20000"));
        Log.e("TAG", "loadingTime---" + loadingTime);
        loadingTimer = new CountDownTimer(loadingTime, 1000) {

            public void onTick(long millisUntilFinished) {
                Log.e("TAG", "onTick " + countdownStart);
                if (countdownStart) {
                    Log.e("TAG", "adloaded inside: tick countdowm " + countdownStart);
                    // Cancelling stops any later onTick and onFinish calls.
                    loadingTimer.cancel();
                }
                Log.e("TAG", "inter milisec: " + millisUntilFinished + " sec: " + millisUntilFinished / 1000);
            }

            // Reached only when no outcome set countdownStart in time. It marks the timeout so
            // late ad loads are ignored, moves to the language step and closes the loading dialog.
            public void onFinish() {
                Log.e("TAG", "OnFinish");
                countDownFinished = true;
                setLanguageOnAdClosed();
                // Cleared after the timeout so a stale true is not left for later checks.
                countdownStart = false;
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    try {
                        loadingDialog.dismiss();
                    } catch (IllegalArgumentException ee) {
                        ee.printStackTrace();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }.

                start();
    }

    /**
     * Decides what back does on the launch screen. It is ignored while the ad overlay is up,
     * closes the language picker if it is open, and otherwise shows the exit dialog of promoted
     * apps when "exit_panel" is "1" (default) and a list exists, or simply exits.
     */
    @Override
    public void onBackPressed() {
        // The tip flag is reset on every back press, including the ignored ones.
        AppUtils.ifTipUnlocked = false;
        if (adLoadingLayout != null && adLoadingLayout.getVisibility() == View.VISIBLE) {
            // Back is ignored while the ad loading layout is shown
        } else if (languageLayout != null && languageLayout.getVisibility() == View.VISIBLE) {
            languageLayout.setVisibility(View.GONE);
        } else {
            if (preferences.getString("exit_panel", "1").equals("1")) {
                SharedPreferences prefs = context.getSharedPreferences("user", Context.MODE_PRIVATE);
                Gson gson = new Gson();
                String json_dia = prefs.getString("json_string_dialog", "");
                // Prefers the cached dialog list. If the cache is empty, the list already held in
                // memory from this run is used instead.
                if (!json_dia.isEmpty()) {
                    Type type_dia = new TypeToken<List<AppsListDialog>>() {
                    }.getType();
                    appsListDialogs = gson.fromJson(json_dia, type_dia);
                }
                if (appsListDialogs != null) {
                    showExitConfirmDialog(appsListDialogs);
                } else {
                    // Without a list there is nothing to show, so the activity exits straight
                    // away.
                    super.onBackPressed();
                    finish();
                }
            } else {
                super.onBackPressed();
                finish();
            }
        }
    }

    /**
     * Shows a full-screen transparent dialog with a horizontal list of promoted apps and an OK
     * button that exits the activity. The last setCancelable(true) wins, so back or an outside tap
     * just closes the dialog and keeps the activity.
     */
    public void showExitConfirmDialog(List<AppsListDialog> appsList) {
        final Dialog dialog = new Dialog(this, R.style.AppTheme);
        // requireNonNull throws at once if the dialog has no window, instead of failing later on a
        // window call.
        Objects.requireNonNull(dialog.getWindow()).getAttributes().windowAnimations = R.style.PauseDialogAnimation;
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // requestWindowFeature must run before setContentView, because a window feature cannot be
        // requested after content is added.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.exit_confirm_dialog_layout);
        dialog.setCancelable(false);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        dialog.setCancelable(true);
        RecyclerView recyclerView = dialog.findViewById(R.id.recyclerAdd);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);

        MyAdapter myAdapter = new MyAdapter(this, appsList);
        recyclerView.setAdapter(myAdapter);
        recyclerView.setLayoutManager(layoutManager);

        final Button btnYes = dialog.findViewById(R.id.btnYes);
        btnYes.setText("OK");
        btnYes.setOnClickListener(v -> {
            dialog.dismiss();
            // super.onBackPressed here calls the parent implementation, skipping this class's
            // override, so the exit dialog is not opened again.
            super.onBackPressed();
            finish();
        });
        dialog.show();
    }

    /**
     * Reads the promotion extras from the launching intent. Only when both the package name and
     * the banner URL are present does it show the banner dialog and save the package name in the
     * AppUtils.FCM_CROSS_PROMO_PREF file.
     */
    public void handleFcmIntent() {
        Intent intent = getIntent();
        if (intent != null) {

            appPackageNameFromFCM = intent.getStringExtra(AppUtils.APP_PACKAGE_NAME);

            appPackageUrlFromFCM = intent.getStringExtra(AppUtils.APP_BANNER_URL);
            if (appPackageNameFromFCM != null && appPackageUrlFromFCM != null) {
                showFcmDialog();
                SharedPreferences.Editor editor = getApplicationContext().getSharedPreferences(AppUtils.FCM_CROSS_PROMO_PREF, MODE_PRIVATE).edit();
                editor.putString("appPackageNameFromFCM", appPackageNameFromFCM);
                editor.apply();
            }
        }
        Log.d("onCreate", "appPackageUrlFromFCM: " + appPackageNameFromFCM);
    }

    /**
     * Shows a full-screen dialog with a remote banner loaded by Picasso. The banner is sized to
     * 90% of the screen width and the full screen height, for example 1080 - 1080/10 = 972 px
     * wide. Tapping the banner opens the store details page for the package, closes the dialog and
     * logs a SELECT_CONTENT analytics event.
     */
    public void showFcmDialog() {
        Dialog dialog = new Dialog(this, android.R.style.Theme_DeviceDefault_NoActionBar_Fullscreen);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().getAttributes().windowAnimations = R.style.FCMDialogAnimation;
        dialog.setContentView(R.layout.launch_fcm_dialog);
        dialog.setCancelable(false);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        dialog.setCancelable(true);
        ImageView close_dialog = dialog.findViewById(R.id.ad_close);
        close_dialog.setOnClickListener(view -> dialog.dismiss());
        FrameLayout frameLayout = dialog.findViewById(R.id.layoutContainer_dialog);
        frameLayout.setVisibility(View.VISIBLE);
        ImageView fcmBannerImage = frameLayout.findViewById(R.id.image);
        // width and height come from the display metrics read in onCreate.
        fcmBannerImage.getLayoutParams().width = (width - (width / 10));
        fcmBannerImage.getLayoutParams().height = height;
        try {
            if (appPackageUrlFromFCM != null) {
                Picasso.with(CrossPromoMainActivity.this).load(appPackageUrlFromFCM).resize(width - (width / 10), height).placeholder(R.drawable.progress_image).error(R.drawable.error).into(fcmBannerImage, new com.squareup.picasso.Callback() {
                    // The close button is shown on both success and error, so a failed banner
                    // still leaves a way out.
                    @Override
                    public void onSuccess() {
                        close_dialog.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onError() {
                        close_dialog.setVisibility(View.VISIBLE);
                    }
                });
            }
            fcmBannerImage.setOnClickListener(view -> {
                // Uses the package name from the same intent as the banner URL.
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageNameFromFCM)));
                dialog.dismiss();
                try {
                    Bundle bundleDialog = new Bundle();
                    bundleDialog.putString(FirebaseAnalytics.Param.ITEM_ID, appPackageNameFromFCM);
                    bundleDialog.putString(FirebaseAnalytics.Param.ITEM_NAME, "clicked");
                    bundleDialog.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "image");
                    // A logging failure is caught, so the dialog still closes and the store page
                    // still opens.
                    mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundleDialog);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
        dialog.show();
    }

    /**
     * OpenAdClassBacks callback that ends the splash: it closes the loading dialog, runs the
     * language step, resets "privacy_start_clicked" and hides the overlay.
     */
    @Override
    public void dismissDialog() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            try {
                loadingDialog.dismiss();
            } catch (IllegalArgumentException ee) {
                ee.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        setLanguageOnAdClosed();
        commonMethods.saveBoolean("privacy_start_clicked", false, context);
        adLoadingLayout.setVisibility(View.GONE);
    }

    /**
     * Ignores the request and result codes. Any activity result reloads the home native ad when
     * "Native_home" was "1".
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (nativeHomeSetting.equalsIgnoreCase("1")) {
            displayHomeNativeAd();
        }
    }

    /**
     * Sets up the screen and starts three independent async paths: consent and ads, the promotion
     * list, and the promotion intent handling. Locale and window setup run before setContentView
     * so the inflated layout uses them. The ad flow starts either here, from consent saved in an
     * earlier session, or from the consent callbacks. The AtomicBoolean in initializeMobileAdsSdk
     * keeps that to one start when consent allows ads.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.e("TAG", "CrossPromoMainActivity");
        context = this;

        commonMethods = new CommonMethods(CrossPromoMainActivity.this);
        // Runs before setContentView so the inflated strings use the chosen locale.
        commonMethods.updateLocale();
        commonMethods.settingWindowFeature(this);
        setContentView(R.layout.app_bar_main_cross_promo);
        preferences = PreferenceManager.getDefaultSharedPreferences(CrossPromoMainActivity.this);
        // When this is not the task's root activity, for example a relaunch on top of an existing
        // task, it closes before any ads, receivers or network calls are set up.
        if (!isTaskRoot()) {

            finish();
            return;
        }
        display = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(display);
        width = display.widthPixels;
        height = display.heightPixels;
        remoteConifg = new FirebaseRemote(CrossPromoMainActivity.this);
        // Starts the remote config fetch that the preference-driven settings rely on.
        remoteConifg.fetchRemoteConfig_loadingad();
        adLoadingLayout = findViewById(R.id.ad_loading_layout);
        context = CrossPromoMainActivity.this;
        startbtnlay = findViewById(R.id.startbtnlay);
        appBarLayout = findViewById(R.id.appBarLayout);
        collapsingToolbarLayout = findViewById(R.id.collapsingLayout);
        recycler_view_crosspromtionl = findViewById(R.id.recycler_view_crosspromtion);
        cross_promo_heading = findViewById(R.id.trMorerelative);
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(CrossPromoMainActivity.this);
        interstitialCallback = new InterstitalAdCallBack() {
            @Override
            public void setResultInterAd(String result) {
                // Runs when the primary splash interstitial fails. A null interstitialStatus means
                // the backup has not finished loading, so the show is deferred through
                // adShowPending. On "inter2AdFailed" nothing happens here, because
                // loadBackupInterstitial already ended the flow.
                switch (result) {
                    case "onInter1AdFailed":
                        Log.e("TAG", "setResultInterAd onInter1AdFailed" + interstitialStatus);
                        if (interstitialStatus != null) {
                            // The backup has loaded, so it is shown at once. If the reference is
                            // missing, the splash ends instead of waiting.
                            if (interstitialStatus.equals("inter2AdLoaded")) {

                                if (secondInterstitial != null) {
                                    Log.e("TAG", "setResultInterAd if: " + interstitialStatus);
                                    showBackupInterstitial(secondInterstitial);
                                } else {
                                    Log.e("TAG", "setResultInterAd else: " + interstitialStatus);
                                    countdownStart = true;
                                    setLanguageOnAdClosed();
                                    adLoadingLayout.setVisibility(View.GONE);
                                }
                            }
                        } else {
                            adShowPending = true;
                            Log.e("TAG", "setResultInterAd else main: " + interstitialStatus);
                        }
                        break;

                }
            }
        };
        // Marks the user as not under the age of consent for the consent request.
        ConsentRequestParameters params = new ConsentRequestParameters.Builder().setTagForUnderAgeOfConsent(false).build();
        consentInformation = UserMessagingPlatform.getConsentInformation(this);
        consentInformation.requestConsentInfoUpdate(CrossPromoMainActivity.this, params, () -> {
            Log.e("TAG", UserMessagingPlatform.getConsentInformation(CrossPromoMainActivity.this) + " infor");
            Log.e("TAG", consentInformation.getConsentStatus() + " consentstatus");

            UserMessagingPlatform.loadAndShowConsentFormIfRequired(CrossPromoMainActivity.this, formError -> {
                if (formError != null) {
                    Log.e("TAG", "error making");
                    // Consent gathering failed.
                    Log.e("TAG", String.format("%s: %s", formError.getErrorCode(), formError.getMessage()));
                    // When ads can be requested, initializeMobileAdsSdk below starts the ad flow
                    // once; otherwise the error path starts it directly.
                    if (!consentInformation.canRequestAds()) {
                        loadAdsWithTimer();
                    }
                }
                // Runs after the form is shown or skipped. Whether consent now allows ads decides
                // if the SDK starts.
                if (consentInformation.canRequestAds()) {
                    Log.e("TAG", "error making initializeMobileAdsSdk");
                    initializeMobileAdsSdk();
                }
            });
        }, formError -> {
            Log.e("TAG", "error making updatefailure");
            // Consent gathering failed.
            Log.e("TAG", String.format("%s: %s", formError.getErrorCode(), formError.getMessage()));
            // Consent from an earlier session already starts the ad flow below in onCreate.
            if (!consentInformation.canRequestAds()) {
                loadAdsWithTimer();
            }
        });

        // Check if you can initialize the Google Mobile Ads SDK in parallel
        // while checking for new consent information. Consent obtained in
        // the previous session can be used to request ads.
        if (consentInformation.canRequestAds()) {
            initializeMobileAdsSdk();
        }
        handleFcmIntent();
        // Asynchronous, so the comparison below uses the version saved on an earlier run.
        LoadVersionFirebase();
        SharedPreferences prefs = context.getSharedPreferences("user", Context.MODE_PRIVATE);
        int server_version_photo = prefs.getInt("server_version_photo", 0);
        photoVersion = prefs.getInt("fbPhotVersion", 0);
        // The cache is used when a version has been recorded and it is not older than
        // "fbPhotVersion". For example, 5 and 5 use the cache. Recorded 5 against 6 fetches from
        // the network, and a recorded 0 always fetches.
        if (server_version_photo != 0 && server_version_photo >= photoVersion) {
            getSavedCrossPrmtList();
        } else {
            loadCrossPromotion();
        }

        // Offline, the cached list is drawn here whatever the version check chose, since a network
        // fetch would only fail.
        if (!commonMethods.isConnectedToInternet()) {
            getSavedCrossPrmtList();
        } else {
            collapsingToolbarLayout.setBackgroundResource(R.drawable.background);
            collapsingToolbarLayout.setCollapsedTitleGravity(Gravity.CENTER);
        }
        appInstalledReceiver = new AppInstalledReciever();
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_PACKAGE_ADDED);
        // Package broadcasts carry a "package:" data URI, so without this scheme the filter would
        // not match ACTION_PACKAGE_ADDED.
        filter.addDataScheme("package");
        registerReceiver(appInstalledReceiver, filter);
    }

    /**
     * Unregisters the install receiver.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        // The try covers the early return in onCreate for a non-root task, where the receiver was
        // never registered and unregisterReceiver throws IllegalArgumentException.
        try {
            unregisterReceiver(appInstalledReceiver);
        } catch (Exception ee) {
            ee.printStackTrace();
        }
    }

    /**
     * Handles intents that reach the running activity. A "type" of "test type" shows the "message"
     * extra as a toast. Promotion extras then follow the same rule as handleFcmIntent: both values
     * must be present, the package name is saved first, and then the banner dialog opens.
     */
    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Bundle extras = intent.getExtras();
        if (extras != null) {
            if (extras.containsKey("type")) {
                String type = extras.getString("type");
                if (type != null && type.equals("test type")) {
                    Toast.makeText(this, extras.getString("message"), Toast.LENGTH_SHORT).show();
                }
            }

            appPackageNameFromFCM = intent.getStringExtra(AppUtils.APP_PACKAGE_NAME);
            appPackageUrlFromFCM = intent.getStringExtra(AppUtils.APP_BANNER_URL);
            Log.d("onNewIntent", "appPackageNameFromFCM: " + appPackageNameFromFCM);
            if (appPackageNameFromFCM != null && appPackageUrlFromFCM != null) {
                SharedPreferences.Editor editor = getApplicationContext().getSharedPreferences(AppUtils.FCM_CROSS_PROMO_PREF, MODE_PRIVATE).edit();
                editor.putString("appPackageNameFromFCM", appPackageNameFromFCM);
                editor.apply();
                showFcmDialog();
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Shows the one-time language picker. It clears "languageOnce", hides the promotion views,
     * fills the list from the language name and flag arrays, and wires the done button. Done hides
     * the picker and overlay, then either locks the header ("crosspromotion_home" "0") or makes it
     * draggable and shows the promotion grid, heading and toolbar ("1").
     */
    public void setLanguageDialog() {
        commonMethods.saveBoolean("languageOnce", false, context);
        // Re-reads the default preferences because this can run from the offline terms path,
        // before other setup.
        preferences = PreferenceManager.getDefaultSharedPreferences(context);
        languageToLoad = preferences.getString("languageToLoad", "en");
        collapsingToolbarLayout.setTitleEnabled(false);
        findViewById(R.id.toolbar).setVisibility(View.GONE);
        cross_promo_heading.setVisibility(View.GONE);
        recycler_view_crosspromtionl.setVisibility(View.GONE);
        ImageView donelang = findViewById(R.id.donelang);
        languageLayout = findViewById(R.id.langLay);
        languageLayout.setVisibility(View.VISIBLE);
        RecyclerView recycler_language = findViewById(R.id.recycler_language);
        recycler_language.setNestedScrollingEnabled(false);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
        String[] languageNames = context.getResources().getStringArray(R.array.languagenames);
        TypedArray languageFlags = getResources().obtainTypedArray(R.array.languageflags);
        LanguageAdapter languageAdapter = new LanguageAdapter(languageNames, languageFlags, context, false);
        recycler_language.setLayoutManager(layoutManager);
        recycler_language.setAdapter(languageAdapter);

        // Online, and while "dialog_flag_custom" is false, the list gets a bottom margin of
        // dimen450, leaving that space free below the list.
        if (commonMethods.isConnectedToInternet() && !preferences.getBoolean("dialog_flag_custom", false)) {
            Log.e("internet", "internet connected");
            FrameLayout.LayoutParams param = new FrameLayout.LayoutParams(recycler_language.getLayoutParams());
            param.setMargins(0, 0, 0, (int) getResources().getDimension(R.dimen.dimen450));
            recycler_language.setLayoutParams(param);
        }
        donelang.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // INVISIBLE keeps the picker's layout space, while onBackPressed uses GONE.
                languageLayout.setVisibility(View.INVISIBLE);
                adLoadingLayout.setVisibility(View.GONE);
                String cross_promo_home = preferences.getString("crosspromotion_home", "0");
                switch (cross_promo_home) {
                    case "0":
                        CoordinatorLayout.LayoutParams params1 = (CoordinatorLayout.LayoutParams) appBarLayout.getLayoutParams();
                        // As in getSavedCrossPrmtList, a fresh Behavior is installed so
                        // getBehavior returns one to attach the drag callback to.
                        params1.setBehavior(new AppBarLayout.Behavior() {
                        });
                        AppBarLayout.Behavior behavior1 = (AppBarLayout.Behavior) ((CoordinatorLayout.LayoutParams) appBarLayout.getLayoutParams()).getBehavior();
                        behavior1.setDragCallback(new AppBarLayout.Behavior.DragCallback() {
                            @Override
                            public boolean canDrag(@NonNull AppBarLayout appBarLayout) {
                                return false;
                            }
                        });
                        break;
                    case "1":
                        CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) appBarLayout.getLayoutParams();
                        params.setBehavior(new AppBarLayout.Behavior() {
                        });
                        AppBarLayout.Behavior behavior = (AppBarLayout.Behavior) ((CoordinatorLayout.LayoutParams) appBarLayout.getLayoutParams()).getBehavior();
                        // The null check guards the cast result before the callback is attached.
                        if (behavior != null) {
                            behavior.setDragCallback(new AppBarLayout.Behavior.DragCallback() {
                                @Override
                                public boolean canDrag(@NonNull AppBarLayout appBarLayout) {
                                    return true;
                                }
                            });
                        }
                        cross_promo_heading.setVisibility(View.VISIBLE);
                        recycler_view_crosspromtionl.setVisibility(View.VISIBLE);
                        findViewById(R.id.toolbar).setVisibility(View.VISIBLE);
                        break;
                }
            }
        });
    }

    /**
     * The common end of the splash. It shows the language picker when "languageselection" is "1"
     * (default) and "languageOnce" is still true, and otherwise hides the loading overlay. Many
     * callbacks and the timer call it, so it may run more than once per launch.
     */
    public void setLanguageOnAdClosed() {
        String languageSelection = preferences.getString("languageselection", "1");

        languagePending = preferences.getBoolean("languageOnce", true);
        if (languageSelection.equals("1") && languagePending) {
            setLanguageDialog();
        } else {
            adLoadingLayout.setVisibility(View.GONE);
        }
    }

    /**
     * OpenAdClassBacks callback from the app-open ad. "onOpenAdLoaded" opens the loading dialog
     * unless the terms path already did, and stops the timer. "onOpenAdFailed" ends the splash if
     * the fallback interstitial has also failed, or shows the fallback if it loaded and is
     * waiting. Otherwise the fallback's own load callback finishes the job. Other strings are only
     * stored.
     */
    @Override
    public void setResult(String result) {
        openAdResult = result;
        switch (openAdResult) {
            case "onOpenAdLoaded":
                Log.e("TAG", "onOpenAdLoaded" + !preferences.getBoolean("privacy_start_clicked", false));
                if (!preferences.getBoolean("privacy_start_clicked", false)) {
                    Log.e("TAG", "inside loadingad");
                    showLoadingAdDialog();
                }
                // The open ad is expected to show, so the timer is stopped to keep onFinish from
                // firing underneath it.
                countdownStart = true;
                break;
            case "onOpenAdFailed":
                Log.e("TAG", "onOpenAdFailed");
                if (openAdFailureState != null && openAdFailureState.equals("InterstitiaAdFailed")) {
                    Log.e("TAG", " inside onOpenAdFailed");
                    countdownStart = true;
                    setLanguageOnAdClosed();
                    adLoadingLayout.setVisibility(View.GONE);
                } else if (adShowPending && interstitial != null) {
                    interstitial.show(CrossPromoMainActivity.this);
                }
                break;
        }
    }

    /**
     * Creates and shows a new full-screen transparent "Loading ad" dialog each time it is called,
     * replacing loadingDialog. It is cancelable, so back closes the dialog, and the ad callbacks
     * that check isShowing then skip their dismiss.
     */
    public void showLoadingAdDialog() {
        Log.e("TAG", "showLoadingAdDialog");
        loadingDialog = new Dialog(context, R.style.AppTheme);
        try {
            // Any exception from the window while setting the transparent background is caught so
            // the dialog still shows.
            loadingDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        } catch (Exception e) {
            e.printStackTrace();
        }
        loadingDialog.setContentView(R.layout.loading_ad);
        TextView tv = loadingDialog.findViewById(R.id.textloading);
        tv.setText("Loading ad");
        loadingDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        loadingDialog.setCancelable(true);
        loadingDialog.show();
    }
}
