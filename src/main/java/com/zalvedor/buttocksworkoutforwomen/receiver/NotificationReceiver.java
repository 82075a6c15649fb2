/*
 * Handles the reminder alarm broadcast by posting a notification that shows a randomly chosen
 * message and a banner image. Tapping it opens CrossPromoMainActivity. onReceive stores the
 * context and builds five candidate texts from string resources. It then makes sure the
 * notification channel exists before building and posting the notification.
 */
package com.zalvedor.buttocksworkoutforwomen.receiver;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.zalvedor.buttocksworkoutforwomen.R;
import com.zalvedor.buttocksworkoutforwomen.activities.CrossPromoMainActivity;

import java.util.Random;

public class NotificationReceiver extends BroadcastReceiver {
    /**
     * The channel created below and the builder share this id; on Android 8.0 and later they must
     * match for the notification to appear.
     */
    private final String CHANNEL_ID = "reminder_notification";
    public Context context;
    public String title = "Buttocks Workout";
    public String contentText;
    public SharedPreferences preferences;

    private void createNotificationChannel(Context context) {
        // Channels exist only from API 26; creating one whose id already exists adds no duplicate,
        // so this can run on every broadcast.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID, "Reminder Notification", NotificationManager.IMPORTANCE_DEFAULT);
            channel.setDescription("Include all the notifications");
            NotificationManager notificationManager =
                    (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.createNotificationChannel(channel);
        }
    }

    private void setLocalNotification(String[] texts) {
        // nextInt(texts.length) yields 0 to length minus one, so with five texts each index 0–4 is
        // picked uniformly.
        contentText = texts[new Random().nextInt(texts.length)];
        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.noti_banner);
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        Intent intent = new Intent(context, CrossPromoMainActivity.class);

        // A mutability flag is required for PendingIntents on Android 12 and later;
        // FLAG_UPDATE_CURRENT refreshes any existing one with the same request code.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 100, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        NotificationCompat.BigPictureStyle style = new NotificationCompat.BigPictureStyle()
                .bigPicture(bitmap)
                .setBigContentTitle(title)
                .setSummaryText(contentText);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setContentIntent(pendingIntent)
                .setSmallIcon(R.drawable.noti_icon)
                .setContentTitle(title)
                .setContentText(contentText)
                .setStyle(style)
                .setAutoCancel(true);
        // The fixed id 100 means each new reminder replaces the previous one rather than stacking.
        notificationManager.notify(100, builder.build());

    }

    @Override
    public void onReceive(Context context, Intent intent) {
        this.context = context;
        preferences = context.getSharedPreferences("radio_button", Context.MODE_PRIVATE);

        String[] texts = {
                context.getString(R.string.textfornoti1),
                context.getString(R.string.textfornoti2),
                context.getString(R.string.textfornoti3),
                context.getString(R.string.textfornoti4),
                context.getString(R.string.textfornoti5)
        };

        // The channel is created before posting, because on API 26 and later a notification sent
        // to a missing channel is not shown.
        createNotificationChannel(context);
        setLocalNotification(texts);
    }
}
