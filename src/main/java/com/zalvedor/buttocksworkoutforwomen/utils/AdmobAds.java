/*
 * Loads AdMob native ads and shows them in a LinearLayout container or in a dialog layout,
 * reporting each paid event for revenue tracking. refreshAd and refreshAd_Lang first put a
 * shimmering placeholder in the container and then request an ad. When an ad arrives, a populate
 * method binds the headline, body, call to action, icon and a media view sized to a fraction of
 * the screen height, and the filled view replaces the placeholder. refreshAd_Lang runs "original"
 * and "backup" requests that hand off through the static nativeAdCallBack flag, with
 * showOriginalAd swapping the shown ad and destroyAdObject releasing the one it replaces. The
 * dialog path has two steps: refreshAd_dialog stores a loaded ad, and displayAdmobAdOnLoad_Dialog
 * renders it later.
 */
package com.zalvedor.buttocksworkoutforwomen.utils;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustAdRevenue;
import com.adjust.sdk.AdjustConfig;
import com.facebook.shimmer.ShimmerFrameLayout;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdValue;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnPaidEventListener;
import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.nativead.MediaView;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdOptions;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.zalvedor.buttocksworkoutforwomen.R;

public class AdmobAds {

    private Context context;
    /**
     * Divides the screen height in pixels to give the media view and shimmer placeholder height,
     * using integer division. For example, a 2000 px screen gives 400 px. A value of 0 makes that
     * division throw ArithmeticException.
     */
    public int heightDivisor = 5;

    private String ADMOB_AD_UNIT_ID;
    /**
     * The ad now bound to the container. destroyAdObject releases it, and refreshAd and
     * showOriginalAd replace it.
     */
    public NativeAd currentNativeAd;
    /**
     * Written by the load callback in refreshAd_dialog and read by displayAdmobAdOnLoad_Dialog. It
     * stays null until a dialog load succeeds.
     */
    private NativeAd unifiedNativeAdObject_dialog;
    private LinearLayout nativeAdContainer;
    /**
     * Set true on a dialog load success and false on a failure. Because loads finish
     * asynchronously, it holds the outcome of the latest load that has completed.
     */
    private boolean admobAdLoaded_dialog;

    private String ADMOB_APP_ID = "YOUR_ADMOB_APP_ID";

    private CommonMethods commonMethods;

    /**
     * Static, so every instance shares it. The "original" load failure sets it, an "original"
     * success clears it, and a later "backup" success reads it.
     */
    public static String nativeAdCallBack;
    /**
     * Set per instance by refreshAd_Lang according to its adType argument.
     */
    public NativeAd originalNativeAd, backupNativeAd;

    /**
     * Leaves nativeAdContainer null, so only the dialog methods can be used with this constructor.
     * refreshAd, refreshAd_Lang and showOriginalAd write to the container without a null check.
     */
    public AdmobAds(Context context, String ADMOB_AD_UNIT_ID) {
        this.context = context;
        this.ADMOB_AD_UNIT_ID = ADMOB_AD_UNIT_ID;
        commonMethods = new CommonMethods(context);
    }

    public AdmobAds(Context context, LinearLayout nativeAdContainer, String ADMOB_AD_UNIT_ID) {
        this.context = context;
        this.nativeAdContainer = nativeAdContainer;
        this.ADMOB_AD_UNIT_ID = ADMOB_AD_UNIT_ID;
        commonMethods = new CommonMethods(context);
    }

    private void populateUnifiedNativeAdView(NativeAd nativeAd, @NonNull NativeAdView adView) {
        VideoController vc = nativeAd.getMediaContent().getVideoController();

        vc.setVideoLifecycleCallbacks(new VideoController.VideoLifecycleCallbacks() {
            @Override
            public void onVideoEnd() {
                super.onVideoEnd();
            }
        });


        // Uses the height from the current display metrics, so the media view scales with the
        // device screen.
        int screenHeight = this.context.getResources().getDisplayMetrics().heightPixels;

        MediaView mediaView = adView.findViewById(R.id.popup_appinstall_image);
        ViewGroup.LayoutParams params = mediaView.getLayoutParams();
        params.height = screenHeight / heightDivisor;
        mediaView.setLayoutParams(params);
        adView.setMediaView(mediaView);

        // Asset views are registered on the NativeAdView before setNativeAd is called at the end,
        // so the SDK can link clicks and impressions to them.
        adView.setHeadlineView(adView.findViewById(R.id.popup_appinstall_headline));
        adView.setBodyView(adView.findViewById(R.id.popup_appinstall_body));

        Button btnCallToAction = adView.findViewById(R.id.popup_appinstall_call_to_action);
        btnCallToAction.setVisibility(View.VISIBLE);
        adView.setCallToActionView(btnCallToAction);

        adView.setIconView(adView.findViewById(R.id.popup_appinstall_app_icon));

        View text = adView.findViewById(R.id.textad);
        text.setVisibility(View.VISIBLE);

        // INVISIBLE hides the close control but keeps its space in the layout, unlike GONE.
        adView.findViewById(R.id.close_ad_popup).setVisibility(View.INVISIBLE);

        ((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());

        ((TextView) adView.getBodyView()).setText(nativeAd.getBody());

        ((Button) adView.getCallToActionView()).setText(nativeAd.getCallToAction());

        // An ad may come without an icon. GONE then removes the icon slot so the text can use its
        // space.
        if (nativeAd.getIcon() == null) {
            adView.getIconView().setVisibility(View.GONE);
        } else {
            ((ImageView) adView.getIconView()).setImageDrawable(nativeAd.getIcon().getDrawable());

            adView.getIconView().setVisibility(View.VISIBLE);
        }

        adView.setNativeAd(nativeAd);
    }

    private void populateUnifiedNativeAdView_dialog(NativeAd nativeAd, @NonNull NativeAdView adView) {
        VideoController vc = nativeAd.getMediaContent().getVideoController();

        vc.setVideoLifecycleCallbacks(new VideoController.VideoLifecycleCallbacks() {
            @Override
            public void onVideoEnd() {
                super.onVideoEnd();
            }
        });


        int screenHeight = this.context.getResources().getDisplayMetrics().heightPixels;

        MediaView mediaView = adView.findViewById(R.id.popup_appinstall_image_dialog);
        ViewGroup.LayoutParams params = mediaView.getLayoutParams();
        // Float division that is then truncated. For example, 1999 px gives 399.8, stored as 399.
        // This path ignores heightDivisor and always uses one fifth.
        params.height = (int) (screenHeight / 5.0f);
        mediaView.setLayoutParams(params);
        adView.setMediaView(mediaView);

        adView.setHeadlineView(adView.findViewById(R.id.popup_appinstall_headline_dialog));
        adView.setBodyView(adView.findViewById(R.id.popup_appinstall_body_dialog));

        adView.setCallToActionView(adView.findViewById(R.id.popup_appinstall_call_to_action_dialog));

        adView.setIconView(adView.findViewById(R.id.popup_appinstall_app_icon_dialog));

        ((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());

        ((TextView) adView.getBodyView()).setText(nativeAd.getBody());

        ((Button) adView.getCallToActionView()).setText(nativeAd.getCallToAction());

        if (nativeAd.getIcon() == null) {
            adView.getIconView().setVisibility(View.GONE);
        } else {
            ((ImageView) adView.getIconView()).setImageDrawable(nativeAd.getIcon().getDrawable());
            adView.getIconView().setVisibility(View.VISIBLE);
        }

        adView.setNativeAd(nativeAd);
    }

    /**
     * Makes nativeAd the current ad and shows it in adView inside the container. refreshAd_Lang
     * uses it for both the original ad and the backup ad.
     */
    private void showOriginalAd(NativeAd nativeAd, final NativeAdView adView) {
        // Releases the ad being replaced before the reference is overwritten, unless it is the ad
        // shown again.
        if (currentNativeAd != nativeAd) {
            destroyAdObject();
        }

        currentNativeAd = nativeAd;

        Log.e("TAG", currentNativeAd + " after " + currentNativeAd);


        populateUnifiedNativeAdView(currentNativeAd, adView);

        // Shows the container and gives it a rounded white background, then replaces whatever it
        // held, such as the placeholder, with the filled ad view.
        nativeAdContainer.setVisibility(View.VISIBLE);

        nativeAdContainer.setBackgroundResource(R.drawable.shape_roundedwhite);

        nativeAdContainer.removeAllViews();

        nativeAdContainer.addView(adView);
    }

    /**
     * Calling it more than once is harmless, because nulling the field makes the second call do
     * nothing.
     */
    public void destroyAdObject() {
        if (currentNativeAd != null) {
            currentNativeAd.destroy();

            currentNativeAd = null;
        }
    }


    /**
     * Needs a successful refreshAd_dialog load first, because it dereferences
     * unifiedNativeAdObject_dialog's media content. Existing children of adLayout are kept, so
     * each call appends one more ad view.
     */
    public void displayAdmobAdOnLoad_Dialog(LinearLayout adLayout) {
        adLayout.setVisibility(View.VISIBLE);
        adLayout.setBackgroundResource(R.drawable.shape_roundedwhite);

        final NativeAdView adView_Dialog = (NativeAdView) View.inflate(context, R.layout.ad_unified_dialog, null);

        populateUnifiedNativeAdView_dialog(unifiedNativeAdObject_dialog, adView_Dialog);

        adLayout.addView(adView_Dialog);
    }

    /**
     * Returns at once without changing the container when there is no connection. Otherwise it
     * shows a placeholder and starts one asynchronous request whose callbacks finish the work.
     */
    public void refreshAd() {
        boolean connected = commonMethods.isConnectedToInternet();

        if (!connected) {
            return;
        }

        // Inflated with no parent, so no layout parameters from the container apply until addView.
        final NativeAdView adView = (NativeAdView) View.inflate(context, R.layout.ad_unified, null);
        final ShimmerFrameLayout shimmerLayout = adView.findViewById(R.id.ref_ad_shimmer1);

        ImageView shimmer = shimmerLayout.findViewById(R.id.shimmerad_view);

        // The placeholder image gets the same height formula as the media view in
        // populateUnifiedNativeAdView, so the placeholder and the loaded ad take the same height.
        ViewGroup.LayoutParams params = shimmer.getLayoutParams();

        int screenHeight = this.context.getResources().getDisplayMetrics().heightPixels;

        params.height = screenHeight / heightDivisor;

        shimmer.setLayoutParams(params);

        adView.setImageView(shimmer);

        shimmerLayout.startShimmer();

        shimmerLayout.setVisibility(View.VISIBLE);

        // The placeholder goes on screen right away, before the request starts.
        nativeAdContainer.removeAllViews();

        nativeAdContainer.addView(adView);


        AdLoader.Builder builder = new AdLoader.Builder(context, ADMOB_AD_UNIT_ID);


        builder.forNativeAd(new NativeAd.OnNativeAdLoadedListener() {
            @Override
            public void onNativeAdLoaded(@NonNull final NativeAd native_Ad) {
                if (shimmerLayout != null) {
                    shimmerLayout.stopShimmer();
                    shimmerLayout.setVisibility(View.GONE);
                }

                // Releases the previous ad before the reference is overwritten, since only one ad
                // is kept in currentNativeAd.
                destroyAdObject();

                currentNativeAd = native_Ad;

                nativeAdContainer.setVisibility(View.VISIBLE);

                populateUnifiedNativeAdView(currentNativeAd, adView);

                // Clearing and adding adView again makes the filled view the only child. It is the
                // same view that held the placeholder.
                nativeAdContainer.removeAllViews();
                nativeAdContainer.addView(adView);

                native_Ad.setOnPaidEventListener(new OnPaidEventListener() {
                    @Override
                    public void onPaidEvent(AdValue adValue) {
                        AdjustAdRevenue adRevenue = new AdjustAdRevenue(AdjustConfig.AD_REVENUE_ADMOB);

                        // AdValue reports micros, so dividing by 1,000,000 gives currency units.
                        // For example, 1,250,000 micros becomes 1.25. The value is sent to Adjust
                        // and then to the two CommonMethods recorders.
                        adRevenue.setRevenue((double) (adValue.getValueMicros()) / 1000000, adValue.getCurrencyCode());
                        Adjust.trackAdRevenue(adRevenue);

                        commonMethods.Paid_Ad_Impression(adValue, ADMOB_AD_UNIT_ID);
                        commonMethods.Daily_Ads_Revenue(adValue);
                    }
                });

            }  ///OnNativeAdLoaded method

        });

        // Video ads start muted. The options apply to every ad this loader returns.
        VideoOptions videoOptions = new VideoOptions.Builder().setStartMuted(true).build();

        NativeAdOptions adOptions = new NativeAdOptions.Builder().setVideoOptions(videoOptions).build();

        builder.withNativeAdOptions(adOptions);


        AdListener adListener = new AdListener() {
            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError adError) {
                super.onAdFailedToLoad(adError);

                // On failure the container is emptied, which removes the placeholder, and nothing
                // is shown in its place.
                if (nativeAdContainer != null) {
                    nativeAdContainer.removeAllViews();
                }

                if (shimmerLayout != null) {
                    shimmerLayout.stopShimmer();
                    shimmerLayout.setVisibility(View.GONE);
                }
            }

        };

        // The load runs asynchronously, so this method returns before either callback runs.
        builder.withAdListener(adListener).build().loadAd(new AdRequest.Builder().build());


    }

    /**
     * adType selects the role of this request: "original" shows its ad at once, and "backup" keeps
     * its ad as a fallback. Any other value still shows and hides the placeholder, but no case
     * matches it in either callback.
     */
    public void refreshAd_Lang(final String adType) {
        boolean connected = commonMethods.isConnectedToInternet();

        if (!connected) {
            return;
        }

        final NativeAdView adView = (NativeAdView) LayoutInflater.from(context).inflate(R.layout.ad_unified, null);

        final ShimmerFrameLayout shimmerLayout = adView.findViewById(R.id.ref_ad_shimmer1);

        ImageView shimmer = shimmerLayout.findViewById(R.id.shimmerad_view);

        ViewGroup.LayoutParams params = shimmer.getLayoutParams();

        int screenHeight = this.context.getResources().getDisplayMetrics().heightPixels;

        params.height = screenHeight / heightDivisor;

        shimmer.setLayoutParams(params);

        adView.setImageView(shimmer);

        shimmerLayout.startShimmer();

        shimmerLayout.setVisibility(View.VISIBLE);

        nativeAdContainer.removeAllViews();

        nativeAdContainer.addView(adView);

        AdLoader.Builder builder = new AdLoader.Builder(context, ADMOB_AD_UNIT_ID);


        builder.forNativeAd(new NativeAd.OnNativeAdLoadedListener() {
            @Override
            public void onNativeAdLoaded(NativeAd native_Ad) {
                if (shimmerLayout != null) {
                    shimmerLayout.stopShimmer();
                    shimmerLayout.setVisibility(View.GONE);
                }

                // The "original" success clears the shared failure flag. A backup that arrives
                // after that is stored but not shown.
                switch (adType) {
                    case "original":
                        originalNativeAd = native_Ad;
                        nativeAdCallBack = null;

                        Log.e("TAG", "onNativeAdLoaded if refreshAd_language ids: " + ADMOB_AD_UNIT_ID + " " + adType);
                        showOriginalAd(originalNativeAd, adView);
                        break;
                    case "backup":
                        Log.e("TAG", "onNativeAdLoaded if refreshAd_language ids: " + ADMOB_AD_UNIT_ID + " " + adType);

                        // An earlier backup ad that is not on screen is released first.
                        if (backupNativeAd != null && backupNativeAd != currentNativeAd) {
                            backupNativeAd.destroy();
                        }
                        backupNativeAd = native_Ad;

                        // The backup is shown only if an original request has already failed. If
                        // the backup arrives first, only the failure callback below can show it
                        // later.
                        if (nativeAdCallBack != null) {
                            if (nativeAdCallBack.equals("onadfailed")) {
                                showOriginalAd(backupNativeAd, adView);
                            }
                        }
                        break;
                }

                // Paid events here go only to the two CommonMethods recorders, not to Adjust.
                native_Ad.setOnPaidEventListener(new OnPaidEventListener() {
                    @Override
                    public void onPaidEvent(AdValue adValue) {
                        commonMethods.Paid_Ad_Impression(adValue, ADMOB_AD_UNIT_ID);
                        commonMethods.Daily_Ads_Revenue(adValue);
                    }
                });

            }  ///OnNativeAdLoaded method

        });

        VideoOptions videoOptions = new VideoOptions.Builder().setStartMuted(true).build();
        NativeAdOptions adOptions = new NativeAdOptions.Builder().setVideoOptions(videoOptions).build();
        builder.withNativeAdOptions(adOptions);


        AdListener adListener = new AdListener() {
            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError adError) {
                super.onAdFailedToLoad(adError);

                if (shimmerLayout != null) {
                    shimmerLayout.stopShimmer();
                    shimmerLayout.setVisibility(View.GONE);
                }

                // An original failure only records "onadfailed" for a later backup success. A
                // backup failure shows a backup ad kept from an earlier request, if there is one.
                switch (adType) {
                    case "original":
                        Log.e("TAG", "onAdFailedToLoad refreshAd_language " + adType);

                        nativeAdCallBack = "onadfailed";
                        break;
                    case "backup":
                        Log.e("TAG", "onAdFailedToLoad refreshAd_language " + adType);

                        // backupNativeAd may come from an earlier call on this instance, because
                        // this request failed and did not assign it.
                        if (backupNativeAd != null) {
                            showOriginalAd(backupNativeAd, adView);
                        }
                        break;
                }
            }

        };

        builder.withAdListener(adListener).build().loadAd(new AdRequest.Builder().build());
    }

    /**
     * Starts an asynchronous load and returns the flag at once. The return value therefore
     * reflects an earlier completed load, not this one. It is false before any load succeeds.
     */
    public boolean refreshAd_dialog() {
        boolean connected = commonMethods.isConnectedToInternet();

        if (!connected) {
            // Without a connection, no request is made and the previous outcome is returned.
            return admobAdLoaded_dialog;
        }

        AdLoader.Builder builder = new AdLoader.Builder(context, ADMOB_AD_UNIT_ID);


        builder.forNativeAd(new NativeAd.OnNativeAdLoadedListener() {
            @Override
            public void onNativeAdLoaded(@NonNull NativeAd native_Ad) {
                // The ad is only stored here. Nothing is rendered until
                // displayAdmobAdOnLoad_Dialog is called.
                admobAdLoaded_dialog = true;

                unifiedNativeAdObject_dialog = native_Ad;

                unifiedNativeAdObject_dialog.setOnPaidEventListener(new OnPaidEventListener() {
                    @Override
                    public void onPaidEvent(AdValue adValue) {
                        AdjustAdRevenue adRevenue = new AdjustAdRevenue(AdjustConfig.AD_REVENUE_ADMOB);

                        adRevenue.setRevenue((double) (adValue.getValueMicros()) / 1000000, adValue.getCurrencyCode());
                        Adjust.trackAdRevenue(adRevenue);

                        commonMethods.Paid_Ad_Impression(adValue, ADMOB_AD_UNIT_ID);
                        commonMethods.Daily_Ads_Revenue(adValue);
                    }
                });
            }  ///OnNativeAdLoaded method

        });

        VideoOptions videoOptions = new VideoOptions.Builder().setStartMuted(true).build();

        NativeAdOptions adOptions = new NativeAdOptions.Builder().setVideoOptions(videoOptions).build();

        builder.withNativeAdOptions(adOptions);


        AdListener adListener = new AdListener() {
            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError adError) {
                super.onAdFailedToLoad(adError);

                // A failure clears the flag, but unifiedNativeAdObject_dialog keeps any ad stored
                // by an earlier success.
                admobAdLoaded_dialog = false;
            }

        };

        builder.withAdListener(adListener).build().loadAd(new AdRequest.Builder().build());

        // Read right after loadAd returns, so this load's result is normally not included yet.
        return admobAdLoaded_dialog;
    }
}
