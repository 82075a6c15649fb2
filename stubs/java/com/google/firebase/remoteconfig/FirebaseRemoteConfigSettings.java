// Stand-in for Firebase's com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings (there is
// no backend to fetch from, so the interval changes nothing).
package com.google.firebase.remoteconfig;

public final class FirebaseRemoteConfigSettings {
    public static final class Builder {
        /**
         * The interval is dropped here; Firebase keeps it in the built settings.
         */
        public Builder setMinimumFetchIntervalInSeconds(long seconds) {
            return this;
        }

        public FirebaseRemoteConfigSettings build() {
            return new FirebaseRemoteConfigSettings();
        }
    }
}
