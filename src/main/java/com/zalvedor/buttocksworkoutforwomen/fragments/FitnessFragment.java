/*
 * Builds the workout-plan screen with three cards: the first opens MainActivity directly, and the
 * second and third open DayActivity with a day label and number, but only after a rewarded video
 * unless the static AppUtils.videoOfTheDay flag is already true. onCreateView reads two default
 * SharedPreferences switches: one decides whether a native ad is loaded into the template
 * container behind a shimmer placeholder, and the other decides whether a rewarded ad is loaded
 * and the two cards locked. The adStatus string and the waitingTime flag are shared between the
 * unlock dialog and the asynchronous load callbacks, so whichever happens last finishes the
 * launch. Each paid-event listener reports the ad value to Adjust and to CommonMethods.
 */
package com.zalvedor.buttocksworkoutforwomen.fragments;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustAdRevenue;
import com.adjust.sdk.AdjustConfig;
import com.facebook.shimmer.ShimmerFrameLayout;
import com.google.android.ads.nativetemplates.NativeTemplateStyle;
import com.google.android.ads.nativetemplates.TemplateView;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdValue;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.OnPaidEventListener;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.nativead.MediaView;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdOptions;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.zalvedor.buttocksworkoutforwomen.R;
import com.zalvedor.buttocksworkoutforwomen.activities.DayActivity;
import com.zalvedor.buttocksworkoutforwomen.activities.MainActivity;
import com.zalvedor.buttocksworkoutforwomen.utils.AbsWomenApplication;
import com.zalvedor.buttocksworkoutforwomen.utils.AppUtils;
import com.zalvedor.buttocksworkoutforwomen.utils.CommonMethods;
import com.zalvedor.buttocksworkoutforwomen.utils.Constants;
import com.thekhaeng.pushdownanim.PushDownAnim;

import java.util.Objects;

public class FitnessFragment extends Fragment {

    /**
     * Static, so the label from the last card click outlives this fragment instance;
     * launchActivivty sends it as the "day" extra.
     */
    public static String day = "";
    public ShimmerFrameLayout shimmerLayout;
    /**
     * Lock badges on the second and third cards, visible only while AppUtils.videoOfTheDay is
     * false; onCreateView and onResume both re-apply that rule.
     */
    public ImageView adButtonTwo;
    public ImageView adButtonThree;
    private SharedPreferences preferences;
    private CommonMethods commonMethods;
    public Dialog buyDialog;
    private TemplateView nativeAdContainer;
    /**
     * Tracks the rewarded ad load: "tipsAd" until a load callback arrives, then "adloaded" or
     * "failedtoload". The Yes button switches on these exact strings, so any other value makes it
     * only dismiss the dialog.
     */
    private String adStatus = "tipsAd";
    /**
     * True only while the loading dialog is up waiting for the rewarded ad; the load callbacks
     * check it to decide whether to finish the unlock flow themselves, and cancelling or closing
     * the loading dialog clears it.
     */
    private boolean waitingTime = false;
    /**
     * Loading dialog built in the "tipsAd" case; stays null until that case first runs, which is
     * why the callbacks null-check it.
     */
    private Dialog dialog = null;
    /**
     * Sent as the "day_num" extra; the second and third cards set it to 30 and 31.
     */
    private int dayNum;
    private ImageView one, two, three;
    /**
     * Activity captured in onCreateView; later callbacks and launchActivivty use it, so it is null
     * before the view is created.
     */
    private Context context;
    private Boolean isClicked = false;
    /**
     * Native ad placed by refreshAdBanner, kept so destroyAdObject can release it before a
     * replacement is stored.
     */
    private com.google.android.gms.ads.nativead.NativeAd nativeAdBanner;
    /**
     * Set by the reward callback and read when the ad is dismissed, so DayActivity opens only
     * after a reward was granted; it is reset after that launch.
     */
    public boolean rewardEarned = false;
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_fitness, container, false);
        // Both preferences and context come from the host activity, so this needs the fragment
        // attached.
        preferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
        context = getActivity();
        commonMethods = new CommonMethods(context);
        nativeAdContainer = root.findViewById(R.id.nativeAdContainerfrag1);
        shimmerLayout = root.findViewById(R.id.ref_ad_shimmerexc);
        adButtonTwo = root.findViewById(R.id.ad_btn_cv2);
        adButtonThree = root.findViewById(R.id.ad_btn_cv3);
        // Uses the flag as left by an earlier instance; the rewarded-video switch further down may
        // change it after this point, and onResume then shows the badges again to match.
        if (!AppUtils.videoOfTheDay) {
            adButtonTwo.setVisibility(View.VISIBLE);
            adButtonThree.setVisibility(View.VISIBLE);
        } else {
            adButtonTwo.setVisibility(View.GONE);
            adButtonThree.setVisibility(View.GONE);
        }
        // A missing key defaults to "1", so the native ad is on unless another value is stored.
        if (preferences.getString("Native_Workout_Plan", "1").equals("1")) {
            // The placeholder only shimmers when connected, but the load below is attempted either
            // way, and both of its callbacks hide the placeholder.
            if (commonMethods.isConnectedToInternet()) {
                shimmerLayout.startShimmer();
                shimmerLayout.setVisibility(View.VISIBLE);
            } else {
                shimmerLayout.stopShimmer();
                shimmerLayout.setVisibility(View.GONE);
            }
            // The native ad is requested only inside the initialisation callback, after MobileAds
            // has finished starting.
            MobileAds.initialize(getActivity(), new OnInitializationCompleteListener() {
                @Override
                public void onInitializationComplete(InitializationStatus initializationStatus) {
                    AdLoader adLoader = new AdLoader.Builder(context, Constants.ADMOB_AD_Native_Workout_Plan)
                            .forNativeAd(new NativeAd.OnNativeAdLoadedListener() {
                                @Override
                                public void onNativeAdLoaded(NativeAd nativeAd) {
                                    //Stop shimmerLayout
                                    if (shimmerLayout != null) {
                                        shimmerLayout.stopShimmer();
                                        shimmerLayout.setVisibility(View.GONE);
                                    }

                                    NativeTemplateStyle styles = new
                                            NativeTemplateStyle.Builder().build();
                                    nativeAdContainer.setStyles(styles);
                                    nativeAdContainer.setVisibility(View.VISIBLE);
                                    nativeAdContainer.setBackgroundResource(R.drawable.shape_roundedwhite);
                                    // The template view renders this ad. It is not stored in
                                    // nativeAdBanner, so destroyAdObject does not affect it.
                                    nativeAdContainer.setNativeAd(nativeAd);
                                    nativeAd.setOnPaidEventListener(new OnPaidEventListener() {
                                        @Override
                                        public void onPaidEvent(@NonNull AdValue adValue) {
                                            AdjustAdRevenue adjustadRevenue = new AdjustAdRevenue(AdjustConfig.AD_REVENUE_ADMOB);
                                            // getValueMicros is in millionths of the currency
                                            // unit. Dividing by the double 1000000.0 keeps the
                                            // fraction, so 2500 micros becomes 0.0025.
                                            adjustadRevenue.setRevenue(adValue.getValueMicros() / 1000000.0, adValue.getCurrencyCode());
                                            Adjust.trackAdRevenue(adjustadRevenue);
                                            commonMethods.Paid_Ad_Impression(adValue, Constants.ADMOB_AD_Native_Workout_Plan);
                                            commonMethods.Daily_Ads_Revenue(adValue);
                                        }
                                    });
                                }
                            }).
                            withAdListener(new AdListener() {
                                @Override
                                public void onAdFailedToLoad(final LoadAdError adError) {
                                    // On failure only the placeholder is hidden; the container is
                                    // not made visible, so no ad area appears.
                                    if (shimmerLayout != null) {
                                        shimmerLayout.stopShimmer();
                                        shimmerLayout.setVisibility(View.GONE);
                                    }
                                }
                            }).withNativeAdOptions(new NativeAdOptions.Builder()
                                    .build()).build();
                    adLoader.loadAd(new AdRequest.Builder().
                            build());
                }
            });
        } else {
            if (shimmerLayout != null) {
                shimmerLayout.stopShimmer();
                shimmerLayout.setVisibility(View.GONE);
            }
        }
        // With the rewarded-video switch on (default "1"), each new view locks the second and
        // third cards again and starts loading the ad; with it off they open straight away.
        if(preferences.getString("Stretch_rewd_Video","1").equals("1"))
        {
            AppUtils.videoOfTheDay=false;
            loadRewardedVideoAd();
        }
        else
        {
            AppUtils.videoOfTheDay=true;
        }
        one= root.findViewById(R.id.cv1);
        two=root.findViewById(R.id.cv2);
        three=root.findViewById(R.id.cv3);

        one.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // day and dayNum are passed to DayActivity as "day" and "day_num" by
                // launchActivivty. This card opens MainActivity instead and passes neither.
                day="normal";
               dayNum=0;
               Intent intent = new Intent(getActivity(),MainActivity.class);
                startActivity(intent);

            }
        });
        two.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                day="morning";
                dayNum=30;
                // While locked, the card opens the unlock dialog. Once the flag is true it goes
                // straight to DayActivity with the label and number just set above.
                if (!AppUtils.videoOfTheDay) {
                    ShowBuyPopup();
                } else
                {
                    launchActivivty();
                }
            }
        });
        three.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                day="evening";
                dayNum=31;
                if (!AppUtils.videoOfTheDay) {
                    ShowBuyPopup();
                } else
                {
                    launchActivivty();
                }
            }
        });


        return root;
    }

    /**
     * Shows a full-screen unlock dialog. Its Yes button acts on the current adStatus and its No
     * button only closes it.
     */
    private void ShowBuyPopup() {
        commonMethods.updateLocale();
        // requireActivity throws if the fragment is no longer attached.
        buyDialog = new Dialog(requireActivity(), R.style.Theme_Dialog);
        buyDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        Objects.requireNonNull(buyDialog.getWindow())
                .setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                        WindowManager.LayoutParams.FLAG_FULLSCREEN);
        buyDialog.setContentView(R.layout.unlock_challenge_dialouge);
        Objects.requireNonNull(buyDialog.getWindow()).setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        TextView yes = buyDialog.findViewById(R.id.btnYes);
        // Yes always closes the unlock dialog first, then branches on how far the rewarded ad load
        // has got.
        yes.setOnClickListener(v -> {
            if (buyDialog != null && buyDialog.isShowing()) {
                buyDialog.dismiss();
            }
            isClicked = true;
            v.postDelayed(new Runnable() {
                @Override
                public void run() {
                    isClicked = false;
                }
            }, 1000);
            switch (adStatus) {
                // The ad is already cached, so it is shown now; if mRewardedAd has since been
                // cleared, showRewardedAd does nothing.
                case "adloaded":
                    showRewardedAd();
                    break;
                // The load has not reported yet, so a cancellable loading dialog is shown and
                // waitingTime set; onAdLoaded then shows the ad, or onAdFailedToLoad opens
                // DayActivity with a toast.
                case "tipsAd":
                    dialog = new Dialog(getContext(), R.style.AppTheme);
                    Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    dialog.setContentView(R.layout.loadingad);
                    Objects.requireNonNull(dialog.getWindow()).setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                    dialog.setCancelable(true);
                    // Cancelling with back clears waitingTime, so a later load result does not act
                    // for a user who stopped waiting.
                    dialog.setOnCancelListener(d -> waitingTime = false);
                    dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                            WindowManager.LayoutParams.FLAG_FULLSCREEN);
                    ImageButton imageButton = dialog.findViewById(R.id.closeadload);

                    // The close button gives up waiting: clearing waitingTime stops the load
                    // callbacks from also launching, and DayActivity opens without a reward.
                    imageButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (dialog != null && dialog.isShowing()) {
                                dialog.dismiss();
                            }
                            if (buyDialog != null && buyDialog.isShowing()) {
                                buyDialog.dismiss();
                            }
                            waitingTime = false;
                            Toast.makeText(getContext(), getResources().getString(R.string.videoadsunavailabletoast), Toast.LENGTH_SHORT).show();
                            launchActivivty();
                        }
                    });
                    dialog.show();
                    waitingTime = true;
                    break;
                // A failed load unlocks nothing permanently but still lets the user into the
                // chosen day, after a toast.
                case "failedtoload":
                    if (buyDialog != null && buyDialog.isShowing()) {
                        buyDialog.dismiss();
                    }
                    Log.e("adstatus", "" + adStatus);
                    Toast.makeText(getContext(), getResources().getString(R.string.videoadsunavailabletoast), Toast.LENGTH_SHORT).show();
                    launchActivivty();
                    break;
            }
        });
        TextView no = buyDialog.findViewById(R.id.btnNo);
        no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (buyDialog != null && buyDialog.isShowing()) {
                    buyDialog.dismiss();
                }
            }
        });
        buyDialog.show();
    }
    /**
     * Uses the day and dayNum most recently set by a card click. These are fields, so the values
     * in effect are those from the last click.
     */
    private void launchActivivty()
    {
        // Uses the activity context captured in onCreateView.
        Intent intent = new Intent(context, DayActivity.class);
        intent.putExtra("day_num", dayNum);
        intent.putExtra("day", day);
        startActivity(intent);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on each resume: the three cards shrink by a fixed 4 dp (MODE_STATIC_DP) over 50 ms
        // on press and grow back over 50 ms on release.
        AccelerateDecelerateInterpolator interpolator = PushDownAnim.DEFAULT_INTERPOLATOR;
        PushDownAnim.setPushDownAnimTo(one,two,three)
                .setScale(PushDownAnim.MODE_STATIC_DP, 4f)
                .setDurationPush(50)
                .setDurationRelease(50)
                .setInterpolatorPush(interpolator)
                .setInterpolatorRelease(interpolator);
        // Syncs the badges after returning; for example, after a rewarded ad set the flag true,
        // both badges are hidden.
        if (!AppUtils.videoOfTheDay) {

            adButtonTwo.setVisibility(View.VISIBLE);
            adButtonThree.setVisibility(View.VISIBLE);

        } else {
            adButtonTwo.setVisibility(View.GONE);
            adButtonThree.setVisibility(View.GONE);

        }

    }

    /**
     * Set by onAdLoaded and cleared on dismissal or failed load; showRewardedAd shows nothing
     * while it is null.
     */
    private RewardedAd mRewardedAd;

    /**
     * Starts one rewarded ad load. Its callbacks update adStatus and mRewardedAd and, when
     * waitingTime is true, finish the unlock flow in place of the Yes button.
     */
    private void loadRewardedVideoAd() {

        FullScreenContentCallback fullScreenContentCallback = new FullScreenContentCallback() {
            @Override
            public void onAdDismissedFullScreenContent() {
                // Called when ad is dismissed.
                Log.e("TAG", "Ad was dismissed.");
                // AbsWomenApplication.adOverlap is true only while the ad covers the screen; this
                // and the failure callbacks set it back to false.
                AbsWomenApplication.adOverlap = false;
                mRewardedAd = null;
                // The flag turns true on any dismissal, so the cards stay unlocked even if the
                // user closed the ad early; DayActivity opens only when rewardEarned was set.
                AppUtils.videoOfTheDay = true;
                if (rewardEarned) {
                    launchActivivty();
                    rewardEarned = false;

                }
            }

            @Override
            public void onAdFailedToShowFullScreenContent(AdError adError) {
                // Called when fullscreen content failed to show.
                Log.e("TAG", "Ad failed to show.");
                AbsWomenApplication.adOverlap = false;
                Toast.makeText(getContext(), getResources().getString(R.string.videoadsunavailabletoast), Toast.LENGTH_SHORT).show();
                // A show failure still opens the chosen day, after a toast.
                launchActivivty();
            }

            @Override
            public void onAdShowedFullScreenContent() {
                // Called when fullscreen content is shown.
                AbsWomenApplication.adOverlap = true;
            }
        };

          RewardedAdLoadCallback adLoadCallback = new RewardedAdLoadCallback() {
            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                AbsWomenApplication.adOverlap = false;
                mRewardedAd = null;
                adStatus = "failedtoload";
                Log.e("adstatusinfail", "" + adStatus);
                // Acts only if the user is waiting on the loading dialog; otherwise the failed
                // status waits for the next Yes click.
                if (waitingTime) {
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                    // waitingTime is only set from the Yes button, so buyDialog exists whenever
                    // this line runs.
                    buyDialog.dismiss();
                    Toast.makeText(getContext(), getResources().getString(R.string.videoadsunavailabletoast), Toast.LENGTH_SHORT).show();
                    launchActivivty();
                }
            }

            @Override
            public void onAdLoaded(@NonNull RewardedAd rewardedAd) {
                mRewardedAd = rewardedAd;
                Log.e("TAG", "Ad was loaded.");
                mRewardedAd.setOnPaidEventListener(new OnPaidEventListener() {
                    @Override
                    public void onPaidEvent(@NonNull AdValue adValue) {
                        AdjustAdRevenue adjustadRevenue = new AdjustAdRevenue(AdjustConfig.AD_REVENUE_ADMOB);
                        adjustadRevenue.setRevenue(adValue.getValueMicros() / 1000000.0, adValue.getCurrencyCode());
                        Adjust.trackAdRevenue(adjustadRevenue);
                        commonMethods.Paid_Ad_Impression(adValue, Constants.REWARD_VIDEO_AD_stretchs);
                        commonMethods.Daily_Ads_Revenue(adValue);
                    }
                });
                adStatus = "adloaded";
                // If the user is waiting, the ad is shown at once; otherwise it waits for a Yes
                // click to hit the "adloaded" case.
                if (waitingTime) {
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                    Log.e("TAG video", "waitingtime tip Ad was loaded." + waitingTime);
                    showRewardedAd();
                }
                mRewardedAd.setFullScreenContentCallback(fullScreenContentCallback);

            }
        };

        AdRequest adRequest = new AdRequest.Builder().build();
        // getActivity supplies the context for the load.
        RewardedAd.load(getActivity(), Constants.REWARD_VIDEO_AD_stretchs,
                adRequest, adLoadCallback);
    }

    /**
     * Releases the stored native ad and nulls the field, so a second call does nothing.
     */
    public void destroyAdObject() {
        if (nativeAdBanner != null) {
            nativeAdBanner.destroy();
            nativeAdBanner = null;
        }
    }

    /**
     * Loads a replacement native ad into the container using the unified banner layout. The
     * shimmer image is first sized to a fifth of the screen height; a 2000 px screen gives 400 px.
     * Nothing is requested when offline.
     */
    public void refreshAdBanner() {
        //Get Screen Height 
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        int height = displayMetrics.heightPixels;

        ImageView imageView = shimmerLayout.findViewById(R.id.shimmerad_view);
        ViewGroup.LayoutParams params = imageView.getLayoutParams();
        params.height = (int) (height / 5.0f);
        imageView.setLayoutParams(params);
        if (commonMethods.isConnectedToInternet()) {
            AdLoader.Builder builder = new AdLoader.Builder(context,
                    Constants.ADMOB_AD_Native_Workout_Plan);

            builder.forNativeAd(new NativeAd.OnNativeAdLoadedListener() {
                //Callback again to replace with new Ad
                @Override
                public void onNativeAdLoaded(@NonNull NativeAd nativeAd) {
                    //Stop shimmerLayout
                    if (shimmerLayout != null) {
                        shimmerLayout.stopShimmer();
                        shimmerLayout.setVisibility(View.GONE);

                    }
                    // Inflated without a parent because it is attached to the container by addView
                    // below.
                    @SuppressLint("InflateParams")
                    NativeAdView adView = (NativeAdView) View.inflate(context, R.layout.ad_unified_banner, null);

                    // The previous ad is destroyed before the new one is stored, so the field
                    // holds at most one ad.
                    destroyAdObject();
                    nativeAdBanner = nativeAd;

                    populateUnifiedNativeAdView(nativeAdBanner, adView);
                    nativeAdContainer.setVisibility(View.VISIBLE);
                    nativeAdContainer.setBackgroundResource(R.drawable.shape_roundedwhite);
                    // Clears whatever view the container held before adding the new ad view.
                    nativeAdContainer.removeAllViews();
                    nativeAdContainer.addView(adView);
                    nativeAdBanner.setOnPaidEventListener(new OnPaidEventListener() {
                        @Override
                        public void onPaidEvent(@NonNull AdValue adValue) {
                            AdjustAdRevenue adjustadRevenue = new AdjustAdRevenue(AdjustConfig.AD_REVENUE_ADMOB);
                            adjustadRevenue.setRevenue(adValue.getValueMicros() / 1000000.0, adValue.getCurrencyCode());
                            Adjust.trackAdRevenue(adjustadRevenue);
                            commonMethods.Paid_Ad_Impression(adValue, Constants.ADMOB_AD_Native_Workout_Plan);
                            commonMethods.Daily_Ads_Revenue(adValue);
                        }
                    });

                }
            });


            // Video ads start muted.
            VideoOptions videoOptions = new VideoOptions.Builder()
                    .setStartMuted(true)
                    .build();

            NativeAdOptions adOptions = new NativeAdOptions.Builder()
                    .setVideoOptions(videoOptions)
                    .build();

            builder.withNativeAdOptions(adOptions);


            AdLoader adLoader = builder.withAdListener(new AdListener() {
                @Override
                public void onAdFailedToLoad(@NonNull LoadAdError adError) {
                    super.onAdFailedToLoad(adError);

                    if (shimmerLayout != null) {
                        shimmerLayout.stopShimmer();
                        shimmerLayout.setVisibility(View.GONE);

                    }
                }
            }).build();

            // Load the Ad
            adLoader.loadAd(new AdRequest.Builder().build());
        }

    }

    /**
     * Binds the ad's media, headline, body, call-to-action and icon to the unified layout. The
     * close button is set INVISIBLE, so it is hidden but keeps its space.
     */
    private void populateUnifiedNativeAdView(com.google.android.gms.ads.nativead.NativeAd nativeAd, NativeAdView adView) {
        VideoController vc = nativeAd.getMediaContent().getVideoController();
        // The lifecycle callback only calls the default onVideoEnd.
        vc.setVideoLifecycleCallbacks(new VideoController.VideoLifecycleCallbacks() {
            @Override
            public void onVideoEnd() {
                super.onVideoEnd();
            }
        });
        // Get Device height
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        int height = displayMetrics.heightPixels;

        // Media view height is a seventh of the screen height
        MediaView mediaView = adView.findViewById(R.id.popup_appinstall_image);
        ViewGroup.LayoutParams params = mediaView.getLayoutParams();
        // For a 2100 px tall screen this gives 300 px; the int cast drops any fraction.
        params.height = (int) (height / 7.0f);
        mediaView.setLayoutParams(params);
        adView.setMediaView(mediaView);
        adView.setHeadlineView(adView.findViewById(R.id.popup_appinstall_headline));
        adView.setBodyView(adView.findViewById(R.id.popup_appinstall_body));
        adView.setCallToActionView(adView.findViewById(R.id.popup_appinstall_call_to_action));
        adView.setIconView(adView.findViewById(R.id.popup_appinstall_app_icon));
        adView.findViewById(R.id.close_ad_popup).setVisibility(View.INVISIBLE);
        ((TextView) Objects.requireNonNull(adView.getHeadlineView())).setText(nativeAd.getHeadline());
        ((TextView) Objects.requireNonNull(adView.getBodyView())).setText(nativeAd.getBody());
        ((Button) Objects.requireNonNull(adView.getCallToActionView())).setText(nativeAd.getCallToAction());
        // The icon is optional; with none, its view is GONE and takes no space.
        if (nativeAd.getIcon() == null) {
            Objects.requireNonNull(adView.getIconView()).setVisibility(View.GONE);
        } else {
            ((ImageView) (Objects.requireNonNull(adView.getIconView()))).setImageDrawable(
                    nativeAd.getIcon().getDrawable());
            Objects.requireNonNull(adView.getIconView()).setVisibility(View.VISIBLE);
        }
        // assign native ad object to the native view.
        adView.setNativeAd(nativeAd);
    }

    /**
     * Shows the cached rewarded ad; with none cached, nothing happens. The reward callback only
     * sets flags, and DayActivity is opened later in onAdDismissedFullScreenContent.
     */
    private void showRewardedAd() {
        if (mRewardedAd != null) {
            mRewardedAd.show(getActivity(), new OnUserEarnedRewardListener() {
                @Override
                public void onUserEarnedReward(@NonNull RewardItem rewardItem) {
                    // Handle the reward.
                    Log.e("TAG", "The user earned the reward.");
                    // Unlocking is recorded in the static flag, so later instances and onResume
                    // see the cards as open.
                    AppUtils.videoOfTheDay = true;
                    rewardEarned = true;

                }
            });
        }
    }
}
