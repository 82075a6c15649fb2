/*
 * Scales each ViewPager page by its distance from the centre. position is clamped to [-1, 1], and
 * the scale falls linearly from 1 at the centre to 0.8 one full page away on either side; alpha
 * and translation are left unchanged.
 */
package com.zalvedor.buttocksworkoutforwomen.utils;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.ViewPager;

public class DepthPageTransformer implements ViewPager.PageTransformer {
    private static final float MIN_SCALE = 0.8f;
    private static final float MAX_SCALE = 1f;

    @Override
    public void transformPage(@NonNull View view, float position) {

        if (position < -1) position = -1;
        if (position > 1) position = 1;
        float scale;
        // Both branches compute 0.8 + 0.2 × (1 − |position|). For example, position 0.5 gives 0.9,
        // and position −1.7 is clamped to −1 and gives 0.8.
        if (position < 0) {
            scale = ((1 + position) * (MAX_SCALE - MIN_SCALE)) + MIN_SCALE;
        } else {
            scale = ((1 - position) * (MAX_SCALE - MIN_SCALE)) + MIN_SCALE;
        }

        view.setScaleX(scale);
        view.setScaleY(scale);
    }

}
