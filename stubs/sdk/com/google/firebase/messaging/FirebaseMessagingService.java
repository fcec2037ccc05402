// Stand-in for Firebase Cloud Messaging's service base class. deliver() hands a message to the
// app's service the way the push SDK would when a push arrives.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {
    public void onMessageReceived(RemoteMessage remoteMessage) { }

    public final void deliver(RemoteMessage remoteMessage) { onMessageReceived(remoteMessage); }

    @Override
    public IBinder onBind(Intent intent) { return null; }
}
