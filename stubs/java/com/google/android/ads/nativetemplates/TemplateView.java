// Stand-in for the native-ad templates' com.google.android.ads.nativetemplates.TemplateView, a
// layout view that shows a native ad; it shows the ad's headline (blank for placeholder ads).
package com.google.android.ads.nativetemplates;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.android.gms.ads.nativead.NativeAd;

public class TemplateView extends FrameLayout {
    public TemplateView(Context context) {
        super(context);
    }

    public TemplateView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setStyles(NativeTemplateStyle styles) {
    }

    /**
     * Shows only the headline; the real template also fills icon, body, media and button.
     */
    public void setNativeAd(NativeAd ad) {
        TextView headline = new TextView(getContext());
        headline.setText(ad.getHeadline());
        removeAllViews();
        addView(headline);
    }
}
