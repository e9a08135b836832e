// Stand-in for Firebase Cloud Messaging, a push service that can't be had here. The service takes a
// pushed message as the Intent that starts it: the extras "title" and "body" make its notification,
// every other extra is its data.
package com.google.firebase.messaging

import android.app.Service
import android.content.Intent

class RemoteMessage(val data: Map<String, String>, val notification: Notification?) {
    class Notification(val title: String?, val body: String?)
}

abstract class FirebaseMessagingService : Service() {
    open fun onMessageReceived(remoteMessage: RemoteMessage) {}

    open fun onNewToken(token: String) {}

    override fun onBind(intent: Intent?) = null

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        val extras = intent?.extras
        if (extras != null) {
            val title = extras.getString("title")
            val body = extras.getString("body")
            val data = extras.keySet().filter { it != "title" && it != "body" }.associateWith { extras.get(it).toString() }
            val notification = if (title != null || body != null) RemoteMessage.Notification(title, body) else null
            onMessageReceived(RemoteMessage(data, notification))
        }
        stopSelf(startId)
        return START_NOT_STICKY
    }
}
