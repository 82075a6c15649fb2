// Stand-in for the MultiStateAnimation library's
// com.getkeepsafe.android.multistateanimation.MultiStateAnimation: named sections of drawable
// frames, each shown frameDuration ms on an ImageView, looping unless one-shot.
package com.getkeepsafe.android.multistateanimation;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * transitionNow cancels this animation's pending frames and shows the section's first frame; each
 * frame posts the next after frameDuration ms, wrapping to 0 unless the section is one-shot or
 * single-frame. Unknown or empty sections change nothing.
 */
public class MultiStateAnimation {
    private final ImageView view;
    private final Map<String, SectionBuilder> sections;
    private final Handler handler = new Handler(Looper.getMainLooper());

    private MultiStateAnimation(View view, Map<String, SectionBuilder> sections) {
        this.view = (ImageView) view;
        this.sections = sections;
    }

    public void transitionNow(String name) {
        clearAnimation();
        SectionBuilder section = sections.get(name);
        if (section != null && !section.frames.isEmpty()) showFrame(section, 0);
    }

    private void showFrame(SectionBuilder section, int index) {
        view.setImageResource(section.frames.get(index));
        int next = index + 1;
        if (next == section.frames.size()) {
            if (section.oneshot || next == 1) return;
            next = 0;
        }
        int frame = next;
        handler.postDelayed(() -> showFrame(section, frame), section.frameDuration);
    }

    public void clearAnimation() {
        handler.removeCallbacksAndMessages(null);
    }

    public static class SectionBuilder {
        private final String id;
        private final List<Integer> frames = new ArrayList<>();
        private boolean oneshot;
        private int frameDuration = 100;

        public SectionBuilder(String id) {
            this.id = id;
        }

        public SectionBuilder addFrame(int drawableId) {
            frames.add(drawableId);
            return this;
        }

        public SectionBuilder setOneshot(boolean oneshot) {
            this.oneshot = oneshot;
            return this;
        }

        public SectionBuilder setFrameDuration(int ms) {
            frameDuration = ms;
            return this;
        }
    }

    public static class Builder {
        private final View view;
        private final Map<String, SectionBuilder> sections = new HashMap<>();

        public Builder(View view) {
            this.view = view;
        }

        public Builder addSection(SectionBuilder section) {
            sections.put(section.id, section);
            return this;
        }

        public MultiStateAnimation build(Context context) {
            return new MultiStateAnimation(view, sections);
        }
    }
}
