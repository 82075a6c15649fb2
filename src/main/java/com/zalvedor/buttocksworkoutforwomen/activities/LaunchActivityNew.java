/*
 * Runs the app's launch screen. onCreate reads flags from the default preferences to decide which
 * native ads to load and whether a splash interstitial should race a countdown timer. With
 * Inter_Splash at "0" or "1", both routes lead to setLanguageOnAdClosed, which opens the one-time
 * language list or hides the ad loading overlay. The ad callbacks and the timer share the booleans
 * countdownStart and countDownFinished, so whichever side finishes first decides and the other
 * backs off. Retrofit calls cache a version number and cross-promotion lists in the "user"
 * preferences, which onBackPressed later reads to offer an exit dialog. Intents carrying a package
 * name and banner URL open a full-screen promo dialog that links to the store.
 */
package com.zalvedor.buttocksworkoutforwomen.activities;

import android.app.Dialog;
import android.content.Context;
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
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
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
import com.google.android.gms.ads.OnPaidEventListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zalvedor.buttocksworkoutforwomen.R;
import com.zalvedor.buttocksworkoutforwomen.adapters.LanguageAdapter;
import com.zalvedor.buttocksworkoutforwomen.adapters.MyAdapter;
import com.zalvedor.buttocksworkoutforwomen.fcm.AppInstalledReciever;
import com.zalvedor.buttocksworkoutforwomen.retrofit_cross_promo.AppsList;
import com.zalvedor.buttocksworkoutforwomen.retrofit_cross_promo.AppsListDialog;
import com.zalvedor.buttocksworkoutforwomen.retrofit_cross_promo.CrossPromotionList;
import com.zalvedor.buttocksworkoutforwomen.retrofit_cross_promo.RetroClient;
import com.zalvedor.buttocksworkoutforwomen.retrofit_cross_promo.VersionList;
import com.zalvedor.buttocksworkoutforwomen.utils.AdmobAds;
import com.zalvedor.buttocksworkoutforwomen.utils.AppUtils;
import com.zalvedor.buttocksworkoutforwomen.utils.CommonMethods;
import com.zalvedor.buttocksworkoutforwomen.utils.Constants;
import com.zalvedor.buttocksworkoutforwomen.utils.FirebaseRemote;
import com.squareup.picasso.Picasso;

import java.util.List;
import java.util.Objects;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LaunchActivityNew extends AppCompatActivity {
    /**
     * Registered at the end of onCreate for PACKAGE_ADDED broadcasts with the package scheme, and
     * unregistered in onDestroy.
     */
    private AppInstalledReciever appInstalledReceiver;
    /**
     * Version number last saved under fbPhotVersion in the user preferences. onCreate and
     * loadCrossPromotion compare it with server_version_photo to decide whether the
     * cross-promotion data must be fetched again.
     */
    public int photoVersion;
    private List<AppsList> appsLists;
    private List<AppsListDialog> appsListDialogs;
    private FirebaseAnalytics mFirebaseAnalytics;
    /**
     * Screen size in pixels, measured in onCreate; showFcmDialog sizes the promo image from it.
     */
    private int width, height;
    /**
     * Package name and banner URL taken from the launch or new intent. The promo dialog is shown
     * only when both are non-null, and tapping its image opens the store page for the package.
     */
    private String appPackageNameFromFCM = null, appPackageUrlFromFCM = null;
    private SharedPreferences preferences;
    private String languageToLoad;
    public Context context;
    /**
     * Splash interstitial once loaded; it is set back to null when it fails to load, is dismissed
     * or fails to show.
     */
    private InterstitialAd interstitial;
    public AdmobAds admobAds;
    /**
     * Full-screen "Loading ad" dialog shown between ad load and ad display; each callback that
     * dismisses it checks isShowing first.
     */
    public Dialog loadingDialog;
    private ImageView start_image;
    private ConstraintLayout adLoadingLayout;
    private DisplayMetrics display;
    /**
     * Set once the splash ad has loaded or failed to load; the next onTick sees it and cancels the
     * timer, so onFinish does not run.
     */
    public boolean countdownStart = false;
    /**
     * Set when the timer ran out first; later ad load results then return early, because onFinish
     * has already started the language step.
     */
    public boolean countDownFinished = false;
    public CountDownTimer countDownTimer;

    /**
     * Overlay holding the language list; onBackPressed hides it when visible instead of leaving
     * the screen.
     */
    public LinearLayout languageLayout;
    public RadioButton radioButton = null;
    public CommonMethods commonMethods;
    private FirebaseRemote remoteConifg;

    /**
     * Fetches a version number through the Retrofit service and stores it as fbPhotVersion in the
     * user preferences, where onCreate and loadCrossPromotion read it on a later pass.
     * Unsuccessful or empty responses leave the stored value unchanged, and a failure is only
     * logged.
     */
    private void LoadVersionFirebase() {

RetroClient.getApiService().getVersion().enqueue(new Callback<VersionList>() {
    @Override
    public void onResponse(Call<VersionList> call, Response<VersionList> response) {
       if (!response.isSuccessful() || response.body() == null) {
           return;
       }
        // commit writes synchronously, so the number is on disk when this callback returns.
        SharedPreferences.Editor editor = context.getSharedPreferences("user", Context.MODE_PRIVATE).edit();
        editor.putInt("fbPhotVersion",response.body().getHealthwVersion());
       editor.commit();
    }

    @Override
    public void onFailure(Call<VersionList> call, Throwable t) {
        Log.w("AppVersion","Firebase Version Failure");

    }



});
    }

    /**
     * displayLanguageNativeAd and displayHomeNativeAd both assign admobAds, so the field keeps
     * whichever one ran last. In onCreate that is the language ad when both run.
     */
    private void displayLanguageNativeAd() {



LinearLayout nativeAdContainer=findViewById(R.id.nativeAdContainerlang);

        admobAds = new AdmobAds(context, nativeAdContainer, Constants.ADMOB_AD_native_language);


        admobAds.refreshAd();



    }
    /**
     * Loads the home native ad into the nativeAdContainercross slot; onCreate calls it when
     * Native_home is "1".
     */
    private void displayHomeNativeAd() {


        LinearLayout nativeAdContainer=findViewById(R.id.nativeAdContainercross);
        admobAds = new AdmobAds(context, nativeAdContainer, Constants.ADMOB_AD_native_home);
        admobAds.refreshAd();


    }


    /**
     * Closes one layer per press, in order: first the ad loading overlay, then the language list,
     * and only then the exit dialog or the default back action. The tip flag in AppUtils is
     * cleared on every press, whichever branch runs.
     */
    @Override
    public void onBackPressed() {
        AppUtils.ifTipUnlocked=false;
        if (adLoadingLayout != null && adLoadingLayout.getVisibility() == View.VISIBLE) {
            adLoadingLayout.setVisibility(View.GONE);
        } else {
            if (languageLayout != null && languageLayout.getVisibility() == View.VISIBLE) {
                languageLayout.setVisibility(View.GONE);
            } else {
                SharedPreferences sharedPreferences = context.getSharedPreferences("user", Context.MODE_PRIVATE);
                Gson gson = new Gson();
                // Reads the dialog list cached by loadCrossPromotion. An empty string means
                // nothing was cached, and the field then keeps whatever list this session already
                // loaded, possibly null.
                String json = sharedPreferences.getString("json_string_dialog", "");
                if (!json.isEmpty()) {
                    appsListDialogs = gson.fromJson(json, new TypeToken<List<AppsListDialog>>() {
                    }.getType());
                }
                // With no list from either the cache or this session, the press falls through to
                // the default back handling, which finishes the activity.
                if (appsListDialogs != null) {
                    showExitConfirmDialog(appsListDialogs);
                } else {
                    super.onBackPressed();
                }
            }
        }
    }

    /**
     * Binds the start button, which opens Main2Activity on top of this screen, and the ad loading
     * overlay used by the ad and back-press logic.
     */
    private void initView() {
        start_image = findViewById(R.id.btnStart);
        adLoadingLayout = findViewById(R.id.ad_loading_layout);
        start_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(LaunchActivityNew.this, Main2Activity.class));
            }
        });
    }

    /**
     * Fetches the cross-promotion data and caches both lists as Gson JSON in the user preferences:
     * json_string holds the app list and json_string_dialog holds the exit-dialog list that
     * onBackPressed reads. A failed call leaves the previous cache in place.
     */
    private void loadCrossPromotion() {
        RetroClient.getApiService().getCrossPromotionList().enqueue(new Callback<CrossPromotionList>() {
            @Override
            public void onResponse(Call<CrossPromotionList> call, Response<CrossPromotionList> response) {
                if (response.isSuccessful()) {
                    // Server version number, used below to decide whether server_version_photo may
                    // be advanced.
                    int ServerVersion = response.body().getHealthwVersion();
                    appsLists = response.body().getAppsList();
                    appsListDialogs = response.body().getAppsListDialog();
                    Gson gson = new Gson();
                    // Gson writes a null list as the text null, which parses back to null, so
                    // onBackPressed then falls back to the default back handling.
                    String json_dialog = gson.toJson(appsListDialogs);
                    String json = gson.toJson(appsLists);
                    SharedPreferences sharedPreferences = getSharedPreferences("user", MODE_PRIVATE);
                    SharedPreferences.Editor editor = sharedPreferences.edit();
                    editor.putString("json_string", json);
                    editor.putString("json_string_dialog", json_dialog);
                    editor.apply();
                    photoVersion = sharedPreferences.getInt("fbPhotVersion", 0);
                    // Marks the data as current only when the server version does not exceed the
                    // saved fbPhotVersion. Example: server 3 and saved 3 store 3, so the next
                    // launch finds 3 < 3 false and skips the fetch. Server 5 and saved 3 store
                    // nothing, so the fetch repeats until fbPhotVersion catches up.
                    if (ServerVersion <= photoVersion) {
                        editor.putInt("server_version_photo", photoVersion);
                        editor.commit();
                    }
                    try {
                        // Saves the app list a second time under json_string_appsList; any Gson
                        // failure is caught and printed.
                        editor.putString("json_string_appsList", gson.toJson(appsLists));
                        editor.apply();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            @Override
            public void onFailure(Call<CrossPromotionList> call, Throwable t) {

            }
        });
    }



    /**
     * Sets up a full-screen, locale-adjusted launch screen. It then starts the ads, the language
     * step, the version and cross-promotion fetches and the promo intent handling, in that order.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.e("TAG", "LaunchActivityNew");
        context = this;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        commonMethods = new CommonMethods(context);
        commonMethods.updateLocale();
        commonMethods.settingWindowFeature(LaunchActivityNew.this);
        setContentView(R.layout.launchactivitynewlay);
        display = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(display);
        width = this.display.widthPixels;
        height = this.display.heightPixels;
        // A launch that lands on top of an existing task, rather than as its root, closes itself
        // here, before any ad, fetch or receiver is started.
        if (!this.isTaskRoot()) {
            finish();
            return;
        }
        preferences = PreferenceManager.getDefaultSharedPreferences(context);
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);


        remoteConifg = new FirebaseRemote(this);
        remoteConifg.fetchRemoteConfig_loadingad();

        initView();

        // Native_home must be "1", its default, for the home ad to load; any other value skips it.
        String Nativehome=preferences.getString("Native_home","1");
        switch (Nativehome) {
            case "1":
                 displayHomeNativeAd();
                break;

        }

        String Nativelang=preferences.getString("Native_Language","1");
        switch (Nativelang) {
            case "1":
                  // languageOnce stays true until the Done button on the language list sets it to
                  // false, so the language ad appears only until a language has been confirmed.
                  if (preferences.getBoolean("languageOnce", true)){
                      displayLanguageNativeAd();
                  }

                break;

        }



        // Inter_Splash "0" goes straight to the language step, and "1" loads the interstitial and
        // starts the timeout that races it. Any other value starts neither, so the language step
        // is not opened from here.
        String Interadsplash=preferences.getString("Inter_Splash","1");
        switch (Interadsplash) {

            case "0":
                setLanguageOnAdClosed();
                break;

            case "1":
                loadSplashInterstitial();
                startTimer();

                break;
        }

        // The version request is asynchronous, so the reads below can see what an earlier launch
        // stored rather than this launch's answer.
        LoadVersionFirebase();
        SharedPreferences sharedPreferences = this.context.getSharedPreferences("user", Context.MODE_PRIVATE);
        int ServerVersion = sharedPreferences.getInt("server_version_photo", 0);
        photoVersion = sharedPreferences.getInt("fbPhotVersion", 0);
        // Fetches when nothing has been marked current yet (0, as on a first launch) or when the
        // saved fbPhotVersion has moved past the marked value, for example marked 3 and saved 4.
        if (ServerVersion == 0 || ServerVersion < photoVersion) {
            loadCrossPromotion();
        }
        // Promo extras are handled after the ad logic has started, so the promo dialog can be on
        // screen while the splash ad is still loading.
        handleLaunchIntent();
        // Listens for newly installed packages for as long as this activity lives; onDestroy
        // unregisters it.
        appInstalledReceiver = new AppInstalledReciever();
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.intent.action.PACKAGE_ADDED");
        filter.addDataScheme("package");
        registerReceiver(appInstalledReceiver, filter);
    }

    /**
     * Reads the promo extras from the launching intent. Only when both the package name and the
     * banner URL are present does it show the dialog and store the package name in the FCM
     * cross-promo preferences.
     */
    public void handleLaunchIntent() {
        Intent intent = getIntent();
        if (intent != null) {
            appPackageNameFromFCM = intent.getStringExtra(AppUtils.APP_PACKAGE_NAME);
            appPackageUrlFromFCM = intent.getStringExtra(AppUtils.APP_BANNER_URL);
            if (!(appPackageNameFromFCM == null || appPackageUrlFromFCM == null)) {
                showFcmDialog();
                SharedPreferences shared = getApplicationContext().getSharedPreferences(AppUtils.FCM_CROSS_PROMO_PREF, Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = shared.edit();
                editor.putString("appPackageNameFromFCM", appPackageNameFromFCM);
                editor.apply();
            }
        }
        Log.d("onCreate", "appPackageUrlFromFCM: " + appPackageNameFromFCM);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            // The exception is caught because onCreate returns early for a non-root launch; in
            // that case no receiver was registered and unregistering throws.
            unregisterReceiver(appInstalledReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Loads the splash interstitial and races it against startTimer. A load success or failure
     * sets countdownStart so that the timer stops, while a timeout sets countDownFinished so that
     * late results are ignored.
     */
    private void loadSplashInterstitial() {
        InterstitialAd.load(this, "ca-app-pub-0000000000000000/0000000000", new AdRequest.Builder().build(), new InterstitialAdLoadCallback() {

            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                super.onAdFailedToLoad(loadAdError);
                Log.e("TAG", loadAdError.getMessage());
                interstitial = null;
                // After the timeout the language step is already set up.
                if (countDownFinished) {
                    return;
                }
                // Stops the timer on its next tick and opens the language step at once instead of
                // waiting for the timeout.
                countdownStart = true;
                setLanguageOnAdClosed();

            }

            @Override
            public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                super.onAdLoaded(interstitialAd);
                // Too late after the timeout, and no use once the user has left the screen.
                if (countDownFinished || isFinishing()) {
                    return;
                }
                // The loading dialog covers the one-second wait before the ad is shown below.
                showLoadingAdDialog();
                interstitial = interstitialAd;
                Log.d("TAG", "onAdLoaded");
                interstitial.setOnPaidEventListener(new OnPaidEventListener() {
                    @Override
                    public void onPaidEvent(AdValue adValue) {
                        AdjustAdRevenue adRevenue = new AdjustAdRevenue(AdjustConfig.AD_REVENUE_ADMOB);
                        // AdMob reports the value in micros, so dividing by one million gives
                        // currency units: 2500 micros becomes 0.0025.
                        adRevenue.setRevenue(((double)adValue.getValueMicros())/1000000, adValue.getCurrencyCode());
                        Adjust.trackAdRevenue(adRevenue);
                        commonMethods.Paid_Ad_Impression(adValue, "ca-app-pub-0000000000000000/0000000000");
                        commonMethods.Daily_Ads_Revenue(adValue);
                    }
                });
                // Marks the race as decided, so onTick cancels the timer before onFinish can start
                // the language step a second time.
                countdownStart = true;
                interstitial.setFullScreenContentCallback(new FullScreenContentCallback() {

                    @Override
                    public void onAdDismissedFullScreenContent() {
                        // Dismissal only tidies up; the language step was already started when the
                        // ad appeared.
                        if (loadingDialog != null && loadingDialog.isShowing()) {
                            try {
                                loadingDialog.dismiss();
                            } catch (IllegalArgumentException ex) {
                                ex.printStackTrace();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        interstitial = null;
                        Log.d("TAG", "onAdDismissedFullScreenContent");
                    }

                    @Override
                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                        if (loadingDialog != null && loadingDialog.isShowing()) {
                            try {
                                loadingDialog.dismiss();
                            } catch (IllegalArgumentException ex) {
                                ex.printStackTrace();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        // When the ad cannot be shown, the overlay is hidden and the language step
                        // opens here instead.
                        adLoadingLayout.setVisibility(View.GONE);
                        setLanguageOnAdClosed();
                        interstitial = null;
                        Log.d("TAG", "onAdFailedToShowFullScreenContent");
                    }

                    @Override
                    public void onAdShowedFullScreenContent() {
                        Log.d("TAG", "onAdShowedFullScreenContent");
                        // Waits half a second after the ad appears before removing the loading
                        // dialog and the overlay, which by then lie beneath the ad.
                        new Handler().postDelayed(new Runnable() {
                            public void run() {
                                if (loadingDialog != null && loadingDialog.isShowing()) {
                                    try {
                                        loadingDialog.dismiss();
                                    } catch (IllegalArgumentException ex) {
                                        ex.printStackTrace();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                                adLoadingLayout.setVisibility(View.GONE);
                            }
                        }, 500);
                        // Opens the language step behind the ad, so it is already in place when
                        // the ad is closed.
                        setLanguageOnAdClosed();
                        Log.d("TAG", "The ad was shown.");
                    }
                });
                // The ad is shown one second after loading, with the loading dialog on screen in
                // between; it is skipped if the activity is finishing by then.
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        if (isFinishing()) {
                            return;
                        }
                        interstitial.show(LaunchActivityNew.this);
                    }
                }, 1000);
            }
        });
    }


    /**
     * Starts the timeout that limits how long the launch screen waits for the splash ad; on expiry
     * it opens the language step itself.
     */
    private void startTimer() {


        // loadingad holds the timeout in milliseconds as a decimal string, 20000 by default; it
        // must parse as an int, or parseInt throws NumberFormatException.
        int loading= Integer.parseInt(preferences.getString("loadingad", "20000"));

        Log.e("TAG", "loadingTime---" + loading);
        // Ticks once a second; with the default 20000 ms, onFinish comes after about 20 seconds
        // unless countdownStart cancels the timer first.
        countDownTimer = new CountDownTimer(loading, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                Log.e("TAG", "onTick " + countdownStart);
                // Cancelling here keeps onFinish from running once an ad result has arrived; this
                // check can lag the flag by up to one tick interval.
                if (countdownStart) {
                    Log.e("TAG", "adloaded inside: tick countdowm " + countdownStart);
                    countDownTimer.cancel();
                }
                Log.e("TAG", "inter milisec: " + millisUntilFinished + " sec: " + millisUntilFinished / 1000);
            }

            @Override
            public void onFinish() {
                Log.e("TAG", "OnFinish");
                // Set before the language step so that ad callbacks arriving afterwards return
                // early; countdownStart is then cleared.
                countDownFinished = true;
                setLanguageOnAdClosed();
                countdownStart = false;

            }
        }.start();
    }

    /**
     * Handles an intent delivered to this existing instance. A type extra equal to "test type"
     * shows its message as a toast. Promo extras are handled as in handleLaunchIntent, except that
     * the package name is stored before the dialog opens. Nothing happens when the intent has no
     * extras.
     */
    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Bundle extras = intent.getExtras();

        if (extras != null) {

            if (extras.containsKey("type")) {
                String type = extras.getString("type");
                if (type != null && type.equals("test type"))
                    Toast.makeText(this, extras.getString("message"), Toast.LENGTH_SHORT).show();
            }

            appPackageNameFromFCM = intent.getStringExtra(AppUtils.APP_PACKAGE_NAME);
            appPackageUrlFromFCM = intent.getStringExtra(AppUtils.APP_BANNER_URL);
            Log.d("onNewIntent", "appPackageNameFromFCM: " + appPackageNameFromFCM);
            if (!(appPackageNameFromFCM == null || appPackageUrlFromFCM == null)) {
                SharedPreferences shared = getApplicationContext().getSharedPreferences(AppUtils.FCM_CROSS_PROMO_PREF, Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = shared.edit();
                editor.putString("appPackageNameFromFCM", appPackageNameFromFCM);
                editor.apply();
                showFcmDialog();
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Hides the ad loading overlay whenever the screen stops, for example when Main2Activity
        // is opened over it.
        adLoadingLayout.setVisibility(View.GONE);
    }

    /**
     * Shows the language overlay and fills its list by giving the languagenames and languageflags
     * resource arrays to LanguageAdapter side by side.
     */
    public void setLanguageDialog() {
        preferences = PreferenceManager.getDefaultSharedPreferences(context);
        // Saved language code, "en" when none has been stored.
        languageToLoad = preferences.getString("languageToLoad", "en");
        ImageView btndone = findViewById(R.id.donelang);
        languageLayout = findViewById(R.id.langLay);
        languageLayout.setVisibility(View.VISIBLE);
        RecyclerView mRecyclerView = findViewById(R.id.recycler_language);
        mRecyclerView.setNestedScrollingEnabled(false);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
        String[] langlist = context.getResources().getStringArray(R.array.languagenames);
        TypedArray langflags = getResources().obtainTypedArray(R.array.languageflags);
        final LanguageAdapter languageAdapter = new LanguageAdapter(langlist, langflags, context, false);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.setAdapter(languageAdapter);
        // When online and dialog_flag_custom is not set, the list gets a bottom margin of
        // dimen450. The new params are FrameLayout params copied from the current ones, which
        // suits a list placed in a FrameLayout.
        if ((commonMethods.isConnectedToInternet()) && (!preferences.getBoolean("dialog_flag_custom", false))) {
            Log.e("internet", "internet connected");
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(mRecyclerView.getLayoutParams());
            layoutParams.setMargins(0, 0, 0, (int) getResources().getDimension(R.dimen.dimen450));
            mRecyclerView.setLayoutParams(layoutParams);
        }
        btndone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Done hides both overlays and records languageOnce as false, so later launches
                // skip the language step and the language native ad.
                languageLayout.setVisibility(View.INVISIBLE);
                adLoadingLayout.setVisibility(View.GONE);
                commonMethods.saveBoolean("languageOnce", false, context);
            }
        });
    }

    /**
     * Reached from Inter_Splash "0", a failed ad load, an ad that was shown or failed to show, and
     * the timeout. It relies on the preferences field that onCreate sets.
     */
    public void setLanguageOnAdClosed() {
        String languageselection = preferences.getString("languageselection", "1");

       boolean  languageOnce=preferences.getBoolean("languageOnce", true);

        // Opens the language list only while languageselection is "1", its default, and no
        // language has been confirmed; otherwise it just hides the ad loading overlay.
        if (languageselection.equals("1")&&languageOnce){
            setLanguageDialog();
        }else {
            adLoadingLayout.setVisibility(View.GONE);
        }
    }

    public void showLoadingAdDialog() {
        Log.e("TAG", "showLoadingAdDialog");
        // Full-screen overlay on the app theme with a transparent background; it is cancelable,
        // and the ad callbacks check isShowing before dismissing it.
        loadingDialog = new Dialog(this.context, R.style.AppTheme);
        try {
            loadingDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        loadingDialog.setContentView(R.layout.loading_ad);
        ((TextView) loadingDialog.findViewById(R.id.textloading)).setText("Loading ad");
        loadingDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        loadingDialog.setCancelable(true);
        loadingDialog.show();
    }



    /**
     * Builds a full-screen exit dialog that lists the promoted apps horizontally through
     * MyAdapter. The last setCancelable call wins, so back closes only the dialog, while OK leaves
     * the screen.
     */
    public void showExitConfirmDialog(List<AppsListDialog> appsListDialogs) {
        Dialog exitDialog = new Dialog(this, R.style.AppTheme);
        Objects.requireNonNull(exitDialog.getWindow()).getAttributes().windowAnimations = R.style.PauseDialogAnimation;
        exitDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        exitDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        exitDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        exitDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        exitDialog.setContentView(R.layout.exit_confirm_dialog_layout);
        exitDialog.setCancelable(false);
        exitDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        exitDialog.setCancelable(true);

        RecyclerView recyclerView = exitDialog.findViewById(R.id.recyclerAdd);
        LinearLayoutManager llm = new LinearLayoutManager(LaunchActivityNew.this, LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setAdapter(new MyAdapter(LaunchActivityNew.this, appsListDialogs));
        recyclerView.setLayoutManager(llm);

        Button btnYes = exitDialog.findViewById(R.id.btnYes);
        btnYes.setText("OK");
        btnYes.setOnClickListener(view -> {
            exitDialog.dismiss();
            // Calls the superclass back handling directly, bypassing this class's override so the
            // exit dialog is not built again.
            LaunchActivityNew.super.onBackPressed();
        });
        exitDialog.show();
    }

    public  void showFcmDialog() {
        // Builds the full-screen promo dialog from appPackageNameFromFCM and appPackageUrlFromFCM.
        // It is cancelable, and the close control is made visible once Picasso reports either
        // success or failure for the banner.
        Dialog fcmDialog = new Dialog(this, android.R.style.Theme_DeviceDefault_NoActionBar_Fullscreen);
        fcmDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        Objects.requireNonNull(fcmDialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        fcmDialog.getWindow().getAttributes().windowAnimations = R.style.FCMDialogAnimation;
        fcmDialog.setContentView(R.layout.launch_fcm_dialog);
        fcmDialog.setCancelable(false);
        fcmDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        fcmDialog.setCancelable(true);
        ImageView ad_close = fcmDialog.findViewById(R.id.ad_close);
        ad_close.setOnClickListener(view -> fcmDialog.dismiss());

        FrameLayout layoutContainer = fcmDialog.findViewById(R.id.layoutContainer_dialog);

        layoutContainer.setVisibility(View.VISIBLE);
        ImageView imageView = layoutContainer.findViewById(R.id.image);
        // The image takes 90% of the screen width and the full height: on a 1080 by 2160 screen it
        // is 972 by 2160, matching the resize below.
        imageView.getLayoutParams().width = width - (width / 10);
        imageView.getLayoutParams().height = height;
        try {
            if (appPackageUrlFromFCM != null) {
                // Without a URL no image is requested, so neither Picasso callback makes the close
                // control visible.
                Picasso.with(this).load(appPackageUrlFromFCM)
                        .resize(width - (width / 10), height)
                        .placeholder(R.drawable.progress_image)
                        .error(R.drawable.error).into(imageView, new com.squareup.picasso.Callback() {
                    @Override
                    public void onSuccess() {
                        ad_close.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onError() {
                        ad_close.setVisibility(View.VISIBLE);
                    }
                });
            }
            // A tap opens the store page through the market scheme, closes the dialog and logs a
            // SELECT_CONTENT analytics event with the package as the item id; any logging
            // exception is caught and printed.
            imageView.setOnClickListener(view -> {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageNameFromFCM)));
                fcmDialog.dismiss();
                try {
                    Bundle bundle = new Bundle();
                    bundle.putString(FirebaseAnalytics.Param.ITEM_ID, appPackageNameFromFCM);
                    bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "clicked");
                    bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "image");
                    mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
        fcmDialog.show();
    }

}
