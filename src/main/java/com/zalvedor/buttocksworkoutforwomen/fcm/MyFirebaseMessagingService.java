package com.zalvedor.buttocksworkoutforwomen.fcm;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.zalvedor.buttocksworkoutforwomen.R;
import com.zalvedor.buttocksworkoutforwomen.activities.CrossPromoMainActivity;
import com.zalvedor.buttocksworkoutforwomen.utils.AppUtils;

import java.util.Map;

/**
 * Shows a system notification for each incoming message that carries a notification payload,
 * opening the cross-promo screen with the app package and banner URL taken from the data payload.
 */
public class MyFirebaseMessagingService extends FirebaseMessagingService {
    private static final String TAG = "AbsWorkoutFCM";

    /**
     * Create and show a simple notification containing the received FCM message.
     *
     * @param messageBody FCM message body received.
     */
    private void sendNotification(String appPackageName, String bannerUrl, String messageBody, String notificationTitle) {
        // Both extras are null when the data payload lacks the package-name key.
        Intent intent = new Intent(this, CrossPromoMainActivity.class);
        intent.putExtra(AppUtils.APP_PACKAGE_NAME, appPackageName);
        intent.putExtra(AppUtils.APP_BANNER_URL, bannerUrl);
        // If the target activity is already in the task, the activities above it are closed
        // instead of a second copy being stacked.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // FLAG_IMMUTABLE is required on Android 12 and later, FLAG_ONE_SHOT lets the intent
        // fire only once, and FLAG_UPDATE_CURRENT gives it this push's extras.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent,
                PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);

        String channelId = getString(R.string.default_notification_channel_id);
        Uri defaultSoundUri= RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder notificationBuilder =
                new NotificationCompat.Builder(this, channelId)
                        .setSmallIcon(R.drawable.noti_icon)
                        .setContentTitle(notificationTitle)
                        .setContentText(messageBody)
                        .setAutoCancel(true)
                        .setSound(defaultSoundUri)
                        .setContentIntent(pendingIntent);

        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // Since android Oreo notification channel is needed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Creating a channel that already exists keeps the user's settings for it, so
            // repeating this on every message leaves them unchanged.
            NotificationChannel channel = new NotificationChannel(channelId,
                    "Channel human readable title",
                    NotificationManager.IMPORTANCE_DEFAULT);
            notificationManager.createNotificationChannel(channel);
        }

        // With a fixed ID, each new message replaces the notification already shown instead of
        // adding another.
        notificationManager.notify(0 /* ID of notification */, notificationBuilder.build());
    }

    /**
     * Called when message is received.
     *
     * @param remoteMessage Object representing the message received from Firebase Cloud Messaging.
     */
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Log.d(TAG, "From: " + remoteMessage.getFrom());


        String bannerUrl = null;
        String appPackageName = null;
        if (remoteMessage.getData().size() > 0) {
            Log.d(TAG, "Message data payload: " + remoteMessage.getData());

            Map<String, String> data = remoteMessage.getData();
            // The banner URL is read only when the package name is present, and it may still be
            // null on its own.
            if (data.containsKey(AppUtils.APP_PACKAGE_NAME)) {
                appPackageName = data.get(AppUtils.APP_PACKAGE_NAME);
                bannerUrl = data.get(AppUtils.APP_BANNER_URL);
            }

        }

        // Check if message contains a notification payload.
        if (remoteMessage.getNotification() != null) {
            Log.d(TAG, "Message Notification Body: " + remoteMessage.getNotification().getBody());
        }

        // Data-only messages carry no notification to show.
        if (remoteMessage.getNotification() != null) {
            sendNotification(appPackageName, bannerUrl, remoteMessage.getNotification().getBody(),
                    remoteMessage.getNotification().getTitle());
        }
    }


}
