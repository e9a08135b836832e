/*
 * Checks the app's wiring under Robolectric: the launcher entry, clicks on the home and settings
 * screens, and the push-message service. Every click goes through opens(), which clicks a view and
 * takes the next activity the application recorded as started. Assertions therefore look at the
 * intent rather than at a real screen. The screens are built with setup(), which brings them to
 * the resumed state before any click.
 */
package com.evdetra.ai.chatgpt

import android.app.NotificationManager
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ResolveInfo
import android.net.Uri
import android.view.View
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class AppTest {
    private val app = RuntimeEnvironment.getApplication()

    /**
     * nextStartedActivity removes the intent it returns, so each call sees only what that click
     * started, or null if nothing was started.
     */
    private fun View.opens(): Intent {
        performClick()
        return shadowOf(app).nextStartedActivity
    }

    @Test
    fun startShowsHomeScreen() {
        val home = launchFromLauncherIntent() as MainActivity
        // The launcher entry must lead to MainActivity inside a MysticApplication, with the view
        // that opens chat visible.
        assertTrue(app is MysticApplication)
        assertTrue(home.binding.messageInputLayout.isShown)
    }

    @Test
    fun homeOpensChatAndSettings() {
        val home = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        assertEquals(ChatActivity::class.java.name, home.binding.messageInputLayout.opens().component!!.className)
        assertEquals(SettingsActivity::class.java.name, home.binding.settingsIv.opens().component!!.className)
    }

    @Test
    fun settingsRowsOpenTheirTargets() {
        val binding = Robolectric.buildActivity(SettingsActivity::class.java).setup().get().binding
        assertEquals(PremiumActivity::class.java.name, binding.upgradeTv.opens().component!!.className)
        mapOf(binding.newsletter to "https://newsletter.example", binding.contactUs to "https://t.me/example_contact",
            binding.privacy to "https://docs.example/Privacy-Policy", binding.features to "https://docs.example/Product-Roadmap"
        ).forEach { (row, url) ->
            val intent = row.opens()
            assertEquals(Intent.ACTION_VIEW, intent.action)
            assertEquals(url, intent.dataString)
        }
        // Sharing goes through a chooser; its EXTRA_INTENT holds the SEND intent, which carries
        // the store listing link as text.
        val chooser = binding.share.opens()
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        val shared = chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!
        assertEquals(Intent.ACTION_SEND, shared.action)
        assertTrue(shared.getStringExtra(Intent.EXTRA_TEXT)!!.endsWith("details?id=com.evdetra.ai.chatgpt&hl=en_IN"))

        // checkActivities is still off here, so any intent counts as started and the market link
        // is what rate-us tries first.
        assertEquals("market://details?id=com.evdetra.ai.chatgpt", binding.rateUs.opens().dataString)
        // With no app for market links, the web listing opens instead.
        val web = "https://play.google.com/store/apps/details?id=com.evdetra.ai.chatgpt&hl=en_IN"
        shadowOf(app.packageManager).addResolveInfoForIntent(Intent(Intent.ACTION_VIEW, Uri.parse(web)),
            ResolveInfo().apply { activityInfo = ActivityInfo().apply { packageName = "browser"; name = "Browser" } })
        // From here on, starting an intent that no activity resolves throws. Only the web intent
        // registered just above resolves, so the second click must take the fallback.
        shadowOf(app).checkActivities(true)
        assertEquals(web, binding.rateUs.opens().dataString)
    }

    @Test
    fun pushPostsNotificationThatOpensUrlOrHome() {
        // Finds the service that the manifest declares for the messaging action in this package,
        // and checks that it is the app's own subclass.
        val entry = app.packageManager.resolveService(Intent("com.google.firebase.MESSAGING_EVENT").setPackage(app.packageName), 0)
        val service = Class.forName(entry!!.serviceInfo.name)
        assertEquals(MyFirebaseMessagingService::class.java, service)
        val notifications = shadowOf(app.getSystemService(NotificationManager::class.java))
        // Starts the service with the given extras as a pushed message: title and body become the
        // notification and the other extras its data. single() expects exactly one posted
        // notification, and the test expects that to still hold after the second push. Returns the
        // intent wrapped in the notification's tap action.
        fun push(vararg extras: Pair<String, String>): Intent {
            val intent = Intent("com.google.firebase.MESSAGING_EVENT")
            extras.forEach { (key, value) -> intent.putExtra(key, value) }
            Robolectric.buildService(MyFirebaseMessagingService::class.java, intent).create().startCommand(0, 1)
            val notification = notifications.allNotifications.single()
            assertEquals("default_channel_id", notification.channelId)
            assertEquals("Sale", notification.extras.getString("android.title"))
            assertEquals("Half price today", notification.extras.getString("android.text"))
            return shadowOf(notification.contentIntent).savedIntent
        }
        val withUrl = push("title" to "Sale", "body" to "Half price today", "url" to "https://example.org/sale")
        assertEquals(Intent.ACTION_VIEW, withUrl.action)
        assertEquals("https://example.org/sale", withUrl.dataString)
        // Without a url extra, tapping the notification opens the home screen.
        assertEquals(MainActivity::class.java.name, push("title" to "Sale", "body" to "Half price today").component!!.className)
    }
}
