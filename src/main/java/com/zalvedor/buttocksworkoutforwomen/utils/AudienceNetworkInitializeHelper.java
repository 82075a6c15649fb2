/*
 * Starts the Audience Network ads SDK only when it is not already running. initialize first asks
 * isInitialized, and only when that is false does it build the init settings with a new instance
 * of this class as the listener. The listener's onInitialized callback just writes the success
 * flag and the message to the debug log.
 */
package com.zalvedor.buttocksworkoutforwomen.utils;

import android.content.Context;
import android.util.Log;

import com.facebook.ads.AudienceNetworkAds;

/**
 * Starts the Audience Network SDK unless it is already running, and logs how that went.
 */
public class AudienceNetworkInitializeHelper implements AudienceNetworkAds.InitListener {

    public static void initialize(Context context) {
        // A second call after the SDK reports itself initialized does nothing, so repeated calls
        // never start a second initialization.
        if (!AudienceNetworkAds.isInitialized(context)) {
            AudienceNetworkAds.buildInitSettings(context)
                    .withInitListener(new AudienceNetworkInitializeHelper())
                    .initialize();
        }
    }

    @Override
    public void onInitialized(AudienceNetworkAds.InitResult result) {
        Log.d("AudienceNetwork", "initialized: " + result.isSuccess() + ", " + result.getMessage());
    }
}
