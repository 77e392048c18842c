/*
 * Stand-in for Firebase's messaging service (Google's repository only). A plain service: the
 * platform (or a test) delivers a message by calling onMessageReceived, a new token by onNewToken.
 */
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {

    public void onMessageReceived(RemoteMessage message) {
    }

    public void onNewToken(String token) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
