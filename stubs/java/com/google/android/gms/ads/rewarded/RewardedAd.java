// Stand-in for Google Mobile Ads' com.google.android.gms.ads.rewarded.RewardedAd: a load answers
// "no fill", or with MobileAds.setFillForTests(true) gives a blank placeholder ad whose showing
// earns its reward.
package com.google.android.gms.ads.rewarded;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.OnUserEarnedRewardListener;

public class RewardedAd extends FullScreenAd {
    public static void load(Context context, String adUnitId, AdRequest request, RewardedAdLoadCallback callback) {
        MobileAds.answerLoad(() -> callback.onAdLoaded(new RewardedAd()), callback::onAdFailedToLoad);
    }

    public void show(Activity activity, OnUserEarnedRewardListener listener) {
        // Grants the reward on every showing; a real ad grants it only once earned.
        present(() -> listener.onUserEarnedReward(new RewardItem()));
    }
}
