// Stand-in for Google Mobile Ads' com.google.android.gms.ads.AdView (banner), usable in layouts.
// No caller sets an AdListener on it, so a load has no one to tell of its "no fill"; with
// MobileAds.setFillForTests(true) the banner stays a blank view of its size and, once filled,
// reports its paid event (zero micros, in USD).
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {
    private OnPaidEventListener paidListener;

    public AdView(Context context) {
        super(context);
    }

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdSize(AdSize size) {
        setMinimumHeight(size.getHeightInPixels(getContext()));
    }

    public void loadAd(AdRequest request) {
        // A no-fill answer is dropped here, while the real banner tells its AdListener.
        MobileAds.answerLoad(() -> MobileAds.reportPaidEvent(paidListener), error -> {
        });
    }

    public void setOnPaidEventListener(OnPaidEventListener listener) {
        paidListener = listener;
    }
}
