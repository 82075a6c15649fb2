// Stand-in for the PushDownAnim library's com.thekhaeng.pushdownanim.PushDownAnim: while pressed
// the views shrink (MODE_SCALE: to the given factor; MODE_STATIC_DP: by the given dp on each
// side) and on release grow back, with the set durations and interpolators. The touch listener
// returns false, so the views' own clicks still happen.
package com.thekhaeng.pushdownanim;

import android.annotation.SuppressLint;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Interpolator;

public class PushDownAnim {
    public static final int MODE_SCALE = 0;
    public static final int MODE_STATIC_DP = 1;
    public static final AccelerateDecelerateInterpolator DEFAULT_INTERPOLATOR = new AccelerateDecelerateInterpolator();

    private int mode = MODE_SCALE;
    private float scale = 0.97f;
    private long durationPush = 50, durationRelease = 125;
    private Interpolator interpolatorPush = DEFAULT_INTERPOLATOR, interpolatorRelease = DEFAULT_INTERPOLATOR;

    @SuppressLint("ClickableViewAccessibility")
    public static PushDownAnim setPushDownAnimTo(View... views) {
        PushDownAnim anim = new PushDownAnim();
        for (View view : views) {
            // Unlike the library, this listener also animates views that are not clickable, and it
            // ignores ACTION_MOVE. A finger dragged off the view therefore keeps it shrunk until
            // release, while the library grows it back as soon as the finger leaves.
            view.setOnTouchListener((v, event) -> {
                int action = event.getActionMasked();
                if (action == MotionEvent.ACTION_DOWN) {
                    anim.animate(v, anim.pressedScale(v), anim.durationPush, anim.interpolatorPush);
                } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                    anim.animate(v, 1f, anim.durationRelease, anim.interpolatorRelease);
                }
                return false;
            });
        }
        return anim;
    }

    private float pressedScale(View v) {
        if (mode != MODE_STATIC_DP) return scale;
        float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, scale, v.getResources().getDisplayMetrics());
        int size = Math.max(v.getWidth(), v.getHeight());
        return size > 2 * px ? (size - 2 * px) / size : 1f;
    }

    private void animate(View v, float to, long duration, Interpolator interpolator) {
        v.animate().cancel();
        v.animate().scaleX(to).scaleY(to).setDuration(duration).setInterpolator(interpolator).start();
    }

    public PushDownAnim setScale(int mode, float scale) {
        this.mode = mode;
        this.scale = scale;
        return this;
    }

    public PushDownAnim setDurationPush(long duration) {
        durationPush = duration;
        return this;
    }

    public PushDownAnim setDurationRelease(long duration) {
        durationRelease = duration;
        return this;
    }

    public PushDownAnim setInterpolatorPush(Interpolator interpolator) {
        interpolatorPush = interpolator;
        return this;
    }

    public PushDownAnim setInterpolatorRelease(Interpolator interpolator) {
        interpolatorRelease = interpolator;
        return this;
    }
}
