// Stand-in for Firebase's com.google.firebase.messaging.FirebaseMessagingService: a Service whose
// onMessageReceived the host calls with a RemoteMessage (there is no messaging backend here).
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public abstract class FirebaseMessagingService extends Service {
    public void onMessageReceived(RemoteMessage message) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
