// Stand-in for Google Mobile Ads' com.google.android.gms.ads.VideoController (placeholder ads
// carry no video, so no lifecycle callback fires).
package com.google.android.gms.ads;

public final class VideoController {
    /**
     * Ignored, so onVideoEnd never fires.
     */
    public void setVideoLifecycleCallbacks(VideoLifecycleCallbacks callbacks) {
    }

    public abstract static class VideoLifecycleCallbacks {
        public void onVideoEnd() {
        }
    }
}
