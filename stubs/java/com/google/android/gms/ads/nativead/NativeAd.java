// Stand-in for Google Mobile Ads' com.google.android.gms.ads.nativead.NativeAd. Only the blank
// placeholder exists (MobileAds.setFillForTests): empty texts, no icon, media without video. Being
// filled, it reports its paid event (zero micros, in USD) on the main looper to the listener set.
package com.google.android.gms.ads.nativead;

import android.graphics.drawable.Drawable;

import com.google.android.gms.ads.MediaContent;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.OnPaidEventListener;

public class NativeAd {
    private final MediaContent mediaContent = new MediaContent();

    public String getHeadline() {
        return "";
    }

    public String getBody() {
        return "";
    }

    public String getCallToAction() {
        return "";
    }

    public Image getIcon() {
        return null;
    }

    public MediaContent getMediaContent() {
        return mediaContent;
    }

    public void setOnPaidEventListener(OnPaidEventListener listener) {
        // Reports as soon as a listener is set, not on an impression as the real ad does.
        MobileAds.post(() -> MobileAds.reportPaidEvent(listener));
    }

    public void destroy() {
    }

    public interface OnNativeAdLoadedListener {
        void onNativeAdLoaded(NativeAd ad);
    }

    public abstract static class Image {
        public abstract Drawable getDrawable();
    }
}
