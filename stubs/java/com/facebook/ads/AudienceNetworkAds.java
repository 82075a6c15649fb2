// Stand-in for Meta Audience Network's com.facebook.ads.AudienceNetworkAds (only what
// utils.AudienceNetworkInitializeHelper calls). There is no ad network here: initialization
// reports, on the main looper, that it did not succeed, and the SDK never counts as initialized.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public final class AudienceNetworkAds {

    public interface InitListener {
        void onInitialized(InitResult result);
    }

    public interface InitResult {
        boolean isSuccess();

        String getMessage();
    }

    public static final class InitSettingsBuilder {
        private InitListener listener;

        public InitSettingsBuilder withInitListener(InitListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * Always reports failure with a fixed message, posted to the main looper; the real SDK
         * actually initializes and can report success.
         */
        public void initialize() {
            InitResult result = new InitResult() {
                public boolean isSuccess() {
                    return false;
                }

                public String getMessage() {
                    return "Audience Network is not available";
                }
            };
            if (listener != null) {
                InitListener l = listener;
                new Handler(Looper.getMainLooper()).post(() -> l.onInitialized(result));
            }
        }
    }

    public static boolean isInitialized(Context context) {
        return false;
    }

    public static InitSettingsBuilder buildInitSettings(Context context) {
        return new InitSettingsBuilder();
    }
}
