// Stand-in for Google Mobile Ads' com.google.android.gms.ads.VideoOptions (placeholder ads carry
// no video, so the options change nothing).
package com.google.android.gms.ads;

public final class VideoOptions {
    public static final class Builder {
        /**
         * Ignored here, unlike the real option.
         */
        public Builder setStartMuted(boolean startMuted) {
            return this;
        }

        public VideoOptions build() {
            return new VideoOptions();
        }
    }
}
