/*
 * Launches the app the way a launcher would and saves a picture of its first screen.
 * launchFromLauncherIntent is shared with AppTest. StartApp first starts a local chat server and
 * points chat.api.url at it, so the launched screens can reach it.
 */
package com.evdetra.ai.chatgpt

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import chatapi.ChatCompletionsServer
import java.io.File
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.GraphicsMode

/** Starts the activity that the manifest's launcher intent names, as a phone's launcher would. */
fun launchFromLauncherIntent(): Activity {
    val app = RuntimeEnvironment.getApplication()
    // The launch intent comes from the manifest's launcher entry, so this follows whatever
    // activity is declared there.
    val intent = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
    @Suppress("UNCHECKED_CAST")
    val activityClass = Class.forName(intent.component!!.className) as Class<Activity>
    return Robolectric.buildActivity(activityClass, intent).setup().get()
}

/** The start, not a test: runs the app under Robolectric against the chat stand-in and writes target/screen.png. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartApp {
    @Test
    fun start() {
        val server = ChatCompletionsServer().start()
        System.setProperty("chat.api.url", server.url)
        val activity = launchFromLauncherIntent()
        val root = activity.window.decorView
        // Native graphics mode makes draw paint real pixels. The fixed 480 by 800 measure and
        // layout give the view tree the size of the bitmap it is drawn into.
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY))
        root.layout(0, 0, 480, 800)
        val bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        File("target/screen.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Started ${activity.javaClass.simpleName}; chat stand-in at ${server.url}; screen in target/screen.png")
        server.stop()
    }
}
