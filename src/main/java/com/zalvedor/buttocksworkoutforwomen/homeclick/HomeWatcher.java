/*
 * Turns the broadcast sent when system dialogs close into listener calls: the reason "homekey"
 * calls onHomePressed, "recentapps" calls onHomeLongPressed, and other reasons are ignored.
 */
package com.zalvedor.buttocksworkoutforwomen.homeclick;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/**
 * Reports the Home key (reason "homekey") and the recent-apps key (reason "recentapps") from the
 * system's close-system-dialogs broadcast.
 */
public class HomeWatcher {

    private final Context mContext;
    private OnHomePressedListener mListener;

    public HomeWatcher(Context context) {
        mContext = context;
    }

    public void setOnHomePressedListener(OnHomePressedListener listener) {
        mListener = listener;
    }

    /**
     * Each call registers another anonymous receiver on mContext, so calling it twice reports each
     * key twice.
     */
    public void startWatch() {
        mContext.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String reason = intent.getStringExtra("reason");
                // The listener is read when a broadcast arrives, so it can be set or replaced
                // after startWatch.
                if (mListener == null) {
                    return;
                }
                if ("homekey".equals(reason)) {
                    mListener.onHomePressed();
                } else if ("recentapps".equals(reason)) {
                    mListener.onHomeLongPressed();
                }
            }
        }, new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
    }
}
