/*
 * On any broadcast it receives, builds an AlarmHelper and logs whether a reminder PendingIntent
 * exists for any minute of the day, without scheduling anything.
 */
package com.zalvedor.buttocksworkoutforwomen.alarm.alarmmanagerdemo;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class PowerConnectedBroadcastReceiver extends BroadcastReceiver {

    private static final String TAG = "PowerConnectedBroRe";

    @Override
    public void onReceive(Context context, Intent intent) {
        AlarmHelper alarmHelper = new AlarmHelper(context);
        // isAlarmSet can make up to 1440 PendingIntent lookups on the receiver's thread.
        Log.d(TAG, "PendingIntent.getBroadcast(...) != null: " + alarmHelper.isAlarmSet());
    }

}
