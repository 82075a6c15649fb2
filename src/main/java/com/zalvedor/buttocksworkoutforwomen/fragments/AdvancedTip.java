/*
 * Shows a swipeable set of advanced tips, optionally gated behind a rewarded video ad.
 * onCreateView reads the "Tips_Rewd_Video" preference: unless it is "1" (the default), the tips
 * unlock at once; otherwise an ad load starts and the unlock dialog stays up. The adStatus string
 * and the waitingTime flag link the ad-load callbacks with taps on the watch button, so a tap made
 * while the ad is still loading gets its answer when the load finishes. Unlock state lives in the
 * static AppUtils.ifTipUnlocked and ifTipWatched flags, so it carries over to later instances of
 * this fragment, and AbsWomenApplication.adOverlap records whether a full-screen ad is on screen.
 */
package com.zalvedor.buttocksworkoutforwomen.fragments;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustAdRevenue;
import com.adjust.sdk.AdjustConfig;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdValue;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnPaidEventListener;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.google.android.material.appbar.AppBarLayout;
import com.zalvedor.buttocksworkoutforwomen.R;
import com.zalvedor.buttocksworkoutforwomen.activities.Main2Activity;
import com.zalvedor.buttocksworkoutforwomen.adapters.PagerAdapterAdvancedTips;
import com.zalvedor.buttocksworkoutforwomen.utils.AbsWomenApplication;
import com.zalvedor.buttocksworkoutforwomen.utils.AppUtils;
import com.zalvedor.buttocksworkoutforwomen.utils.CommonMethods;
import com.zalvedor.buttocksworkoutforwomen.utils.Constants;
import com.zalvedor.buttocksworkoutforwomen.utils.DepthPageTransformer;

import java.util.Objects;

public class AdvancedTip extends Fragment {
    /**
     * Exists only while the user waits on a loading ad; the load callbacks dismiss it when the
     * result arrives.
     */
    public Dialog loadingAdDialog;
    private ViewPager viewPager;
    private ImageView previous_tip, nexxt_tip;
    private RewardedAd mRewardedAd;
    private RelativeLayout tip_dialog;
    private Button no_thanks, watch_video;
    /**
     * Either "tipsAd" (load pending), "adloaded" or "failedtoload"; the watch button's switch
     * picks its action by this value.
     */
    private String adStatus = "tipsAd";
    /**
     * True only while the loading dialog is up, telling the load callbacks to act on the result at
     * once instead of waiting for a tap.
     */
    private boolean waitingTime = false;
    private SharedPreferences launchDataPreferences;
    private CommonMethods commonMethods;
    private Main2Activity hostActivity;
    private String Tips_Rewd_Video;
    private AppBarLayout appBarLayout;


    /**
     * The new index is read after the move, so stepping from page 8 to 9 gives 9 + 1 == 10 and
     * hides the next arrow; index 9 is treated as the last page.
     */
    private void jumpToNextPage() {
        previous_tip.setVisibility(View.VISIBLE);
        viewPager.setCurrentItem(viewPager.getCurrentItem() + 1, true);
        if (viewPager.getCurrentItem() + 1 == 10) {
            nexxt_tip.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Unlike the forward jump, this checks before moving: from page 1, 1 - 1 == 0, so the previous
     * arrow is hidden as the pager lands on page 0.
     */
    private void jumpToPreviousPage() {
        nexxt_tip.setVisibility(View.VISIBLE);
        if ((viewPager.getCurrentItem() - 1) == 0) {

            previous_tip.setVisibility(View.INVISIBLE);
        }
        viewPager.setCurrentItem(viewPager.getCurrentItem() - 1, true);
    }


    /**
     * Does nothing when no ad is held, for example after it was shown once or failed; the unlock
     * happens only in the reward listener, not on dismissal.
     */
    private void showRewardedAd() {
        if (mRewardedAd != null) {
            mRewardedAd.show(getActivity(), new OnUserEarnedRewardListener() {
                @Override
                public void onUserEarnedReward(@NonNull RewardItem rewardItem) {
                    // Handle the reward.
                    AppUtils.ifTipWatched = true;
                    // Earning the reward unlocks the tips for this and later instances of the
                    // fragment and hides the gate at once.
                    AppUtils.ifTipUnlocked = true;
                    tip_dialog.setVisibility(View.GONE);
                    appBarLayout.setVisibility(View.VISIBLE);
                }
            });
        }
    }

    private void loadRewardedAd() {
        FullScreenContentCallback fullScreenContentCallback = new FullScreenContentCallback() {
            @Override
            public void onAdDismissedFullScreenContent() {
                Log.e("TAG video", "Ad was dismissed.");
                // The shown ad is single-use, so the reference is cleared; a second tap then
                // reaches showRewardedAd with null and does nothing.
                AbsWomenApplication.adOverlap = false;
                mRewardedAd = null;
                // ifTipWatched is already set when the gate was built in onCreateView, so this
                // branch mostly turns on ifTipUnlocked: closing the ad without earning the reward
                // leaves the screen with a toast.
                if (AppUtils.ifTipWatched && AppUtils.ifTipUnlocked) {
                    AdvancedTip.this.tip_dialog.setVisibility(View.GONE);
                } else {
                    Toast.makeText(AdvancedTip.this.getActivity(), getString(R.string.videoadsunavailabletoast), Toast.LENGTH_LONG).show();
                    AdvancedTip.this.requireActivity().onBackPressed();
                }
            }

            @Override
            public void onAdFailedToShowFullScreenContent(AdError adError) {
                AbsWomenApplication.adOverlap = false;
                // Called when ad fails to show. The ad can't be shown again, so the next tap
                // answers as for a failed load.
                Log.e("TAG video", "Ad failed to show.");
                mRewardedAd = null;
                adStatus = "failedtoload";
            }

            @Override
            public void onAdShowedFullScreenContent() {
                // Called when ad is shown.
                AbsWomenApplication.adOverlap = true;
                Log.e("TAG video", "Ad was shown." + AbsWomenApplication.adOverlap);
            }
        };

        AdRequest adRequest = new AdRequest.Builder().build();

        // Loading is asynchronous; the callbacks below run later and update adStatus, mRewardedAd
        // and, if the user is waiting, the loading dialog.
        RewardedAd.load(getActivity(), Constants.REWARD_VIDEO_AD_tips, adRequest
                , new RewardedAdLoadCallback() {
                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError adError) {
                        // Handle the error.
                        Log.e("TAG video", "onfailed: " + adError.getMessage());
                        AbsWomenApplication.adOverlap = false;
                        mRewardedAd = null;

                        adStatus = "failedtoload";

                        // Without a pending tap the failure is only stored in adStatus, and the
                        // next tap on the watch button shows the toast and leaves.
                        if (waitingTime) {

                            if (loadingAdDialog != null) {
                                loadingAdDialog.dismiss();
                            }
                            // The fragment may already be detached when the callback arrives, so
                            // the toast and back navigation happen only while an activity is
                            // attached.
                            if (getActivity() != null) {
                                Toast.makeText(AdvancedTip.this.getActivity(), getString(R.string.videoadsunavailabletoast), Toast.LENGTH_SHORT).show();
                                AdvancedTip.this.getActivity().onBackPressed();
                            }
                        }

                    }

                    @Override
                    public void onAdLoaded(@NonNull RewardedAd rewardedAd) {
                        mRewardedAd = rewardedAd;
                        Log.e("TAG video", "tip Ad was loaded.");

                        mRewardedAd.setOnPaidEventListener(new OnPaidEventListener() {
                            @Override
                            public void onPaidEvent(AdValue adValue) {
                                AdjustAdRevenue adRevenue = new AdjustAdRevenue(AdjustConfig.AD_REVENUE_ADMOB);
                                // AdMob reports value in micros; dividing by 1,000,000 turns, for
                                // example, 25000 micros into 0.025 in the given currency before it
                                // goes to Adjust.
                                adRevenue.setRevenue(((double) adValue.getValueMicros()) / 1000000, adValue.getCurrencyCode());
                                Adjust.trackAdRevenue(adRevenue);

                                commonMethods.Paid_Ad_Impression(adValue, Constants.REWARD_VIDEO_AD_tips);
                                commonMethods.Daily_Ads_Revenue(adValue);
                            }
                        });

                        // From here a tap on the watch button shows the ad directly instead of
                        // opening the loading dialog.
                        adStatus = "adloaded";

                        // The dismiss, failed-to-show and shown callbacks built above are attached
                        // only now that an ad object exists.
                        mRewardedAd.setFullScreenContentCallback(fullScreenContentCallback);


                        // The user already tapped while the ad was loading, so the waiting dialog
                        // is closed and the ad is shown straight away.
                        if (waitingTime) {
                            if (loadingAdDialog != null) {
                                loadingAdDialog.dismiss();
                            }


                            Log.e("TAG video", "waitingtime tip Ad was loaded." + waitingTime);

                            showRewardedAd();
                        }
                    }
                });
    }


    private void tipOfTheDayDialog() {

        // Each tap acts on the ad state at that moment: wait, show, or leave with a toast.
        watch_video.setOnClickListener(v -> {

            switch (adStatus) {

                // Each tap in this state builds a new dialog and overwrites the loadingAdDialog
                // reference.
                case "tipsAd":

                    // Ad still loading: show a waiting dialog until it arrives
                    loadingAdDialog = new Dialog(AdvancedTip.this.getContext(), R.style.AppTheme);

                    loadingAdDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

                    loadingAdDialog.setContentView(R.layout.loadingad);

                    Objects.requireNonNull(loadingAdDialog.getWindow()).setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                    // Cancelling with back clears waitingTime, so a load that finishes later stays
                    // stored for the next tap instead of popping up.
                    loadingAdDialog.setCancelable(true);
                    loadingAdDialog.setOnCancelListener(d -> waitingTime = false);

                    loadingAdDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

                    ImageButton closeloadingadbutton = loadingAdDialog.findViewById(R.id.closeadload);
                    // Closing by hand gives up on the ad and leaves the screen, even if a load is
                    // still pending.
                    closeloadingadbutton.setOnClickListener(view -> {
                        if (loadingAdDialog != null) {
                            loadingAdDialog.dismiss();
                        }
                        waitingTime = false;
                        Toast.makeText(AdvancedTip.this.getActivity(), getString(R.string.videoadsunavailabletoast), Toast.LENGTH_SHORT).show();
                        AdvancedTip.this.getActivity().onBackPressed();

                    });
                    loadingAdDialog.show();

                    // Set after the dialog is shown so that a load result arriving afterwards
                    // knows to dismiss it and act.
                    waitingTime = true;
                    break;

                case "adloaded":
                    showRewardedAd();
                    break;

                case "failedtoload":
                    Toast.makeText(AdvancedTip.this.getActivity(), getString(R.string.videoadsunavailabletoast), Toast.LENGTH_SHORT).show();
                    AdvancedTip.this.getActivity().onBackPressed();

                    break;
            }


        });

        // Declining only navigates back; the tips stay locked.
        no_thanks.setOnClickListener(v -> hostActivity.onBackPressed());


    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_advancedtip, container, false);
        launchDataPreferences = PreferenceManager
                .getDefaultSharedPreferences(getActivity());

        hostActivity = (Main2Activity) getActivity();

        commonMethods = new CommonMethods(getContext());

        FragmentManager fragmentManager = getChildFragmentManager();

        // "1" is the default, so the ad gate is on unless the stored value says otherwise.
        Tips_Rewd_Video = launchDataPreferences.getString("Tips_Rewd_Video", "1");

        // Any stored value other than "1" unlocks the tips without an ad; no load is started then,
        // so adStatus stays "tipsAd".
        if (!Tips_Rewd_Video.equals("1")) {
            AppUtils.ifTipUnlocked = true;
        } else {

            loadRewardedAd();
        }

        Toolbar toolbar = view.findViewById(R.id.tipstoolbar);
        toolbar.setNavigationOnClickListener(v -> hostActivity.onBackPressed());

        appBarLayout = view.findViewById(R.id.appBarLayout);

        FrameLayout tip_day = view.findViewById(R.id.tip_day);
        tip_dialog = view.findViewById(R.id.tip_dialog);
        no_thanks = view.findViewById(R.id.btnCloseDialog);
        watch_video = view.findViewById(R.id.btnWatchVideo);
        viewPager = view.findViewById(R.id.viewPager);
        previous_tip = view.findViewById(R.id.previoustip);
        nexxt_tip = view.findViewById(R.id.nexttip);


        // A flag left true by an earlier reward or by the preference skips the gate entirely.
        if (!AppUtils.ifTipUnlocked) {

            tipOfTheDayDialog();
            // Set as soon as the gate is shown, so the dismissal callback later decides on
            // ifTipUnlocked alone.
            AppUtils.ifTipWatched = true;


        } else {

            appBarLayout.setVisibility(View.VISIBLE);
            tip_dialog.setVisibility(View.GONE);
            tip_day.setVisibility(View.VISIBLE);


        }


        viewPager.setAdapter(new PagerAdapterAdvancedTips(fragmentManager));
        viewPager.setClipToPadding(false);
        // Side padding with clipToPadding off lets the edges of the neighbouring pages show beside
        // the current one.
        viewPager.setPadding(20, 0, 20, 0);
        int pageMargin = 12;
        viewPager.setPageMargin(pageMargin);

        viewPager.setPageTransformer(true, new DepthPageTransformer());


        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {


                // Arrow visibility is updated on every scroll step, so swiping keeps it in step
                // with the same first (0) and last (9) indexes the arrow buttons use.
                if (position == 0) {
                    previous_tip.setVisibility(View.INVISIBLE);
                } else {
                    previous_tip.setVisibility(View.VISIBLE);
                }

                if (position == 9) {
                    nexxt_tip.setVisibility(View.INVISIBLE);
                } else {
                    nexxt_tip.setVisibility(View.VISIBLE);
                }


            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });


        previous_tip.setOnClickListener(v -> jumpToPreviousPage());
        nexxt_tip.setOnClickListener(v -> jumpToNextPage());

        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void onPause() {
        super.onPause();

    }


}
