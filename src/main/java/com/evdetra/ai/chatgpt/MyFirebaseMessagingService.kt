/*
 * Turns incoming push messages into system notifications. onMessageReceived reads the title and
 * body from the notification part and an optional url from the data payload. It builds a tap
 * action that opens that url, or MainActivity when there is none, ensures a high-importance
 * channel exists on API 26 and above, and posts the notification. onNewToken only calls the
 * superclass.
 */
package com.evdetra.ai.chatgpt

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.media.RingtoneManager
import android.net.Uri
import android.os.Build
import androidx.core.app.NotificationCompat
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage

class MyFirebaseMessagingService : FirebaseMessagingService() {

    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        val data = remoteMessage.data
        // For data-only messages these are null and the notification is posted without a title or
        // text; notification messages reach this method only while the app is in the foreground.
        val title = remoteMessage.notification?.title
        val body = remoteMessage.notification?.body

        // Access custom data payload parameters like "url"
        val url = data["url"]

        // The builder and the channel must use this same id, because on API 26 and above a
        // notification posted to a channel that was never created is not shown.
        val channelId = "default_channel_id"
        val defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)

        val intent: PendingIntent
        if (url != null) {
            val browserIntent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
            // FLAG_ACTIVITY_NEW_TASK is needed because the activity is started from a notification
            // rather than from an existing activity task.
            browserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            // FLAG_IMMUTABLE is required for PendingIntents on API 31 and above; both branches use
            // request code 0.
            intent = PendingIntent.getActivity(this, 0, browserIntent, PendingIntent.FLAG_IMMUTABLE)
        } else {
            val defaultIntent = Intent(this, MainActivity::class.java)
            // CLEAR_TOP brings an existing MainActivity to the front and closes any activities
            // above it instead of stacking another copy.
            defaultIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            intent = PendingIntent.getActivity(this, 0, defaultIntent, PendingIntent.FLAG_IMMUTABLE)
        }

        val builder = NotificationCompat.Builder(this, channelId)
            .setSmallIcon(R.mipmap.ic_launcher_foreground)
            .setContentTitle(title)
            .setContentText(body)
            .setAutoCancel(true)
            .setSound(defaultSoundUri)
            .setContentIntent(intent)

        val notificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

        // Create the NotificationChannel, but only on API 26+ because
        // the NotificationChannel class is new and not supported in previous versions.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val importance = NotificationManager.IMPORTANCE_HIGH
            val channel = NotificationChannel(channelId, "Default Channel", importance)
            // Running this for every message does not create duplicates, since creating a channel
            // whose id already exists leaves that channel in place.
            notificationManager.createNotificationChannel(channel)
        }

        // With a fixed id, each new message replaces the notification left by the previous one
        // instead of adding another.
        val notificationId = 0
        notificationManager.notify(notificationId, builder.build())
    }

    override fun onNewToken(token: String) {
        super.onNewToken(token)

    }
}
