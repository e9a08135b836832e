/*
 * Drives the chat screen against a local ChatCompletionsServer, which echoes each message back as
 * "You said: ...". JUnit makes a new instance for every test, so each test starts its own server
 * on a free port. It then points the chat.api.url property at that server before any activity is
 * built. awaitReply idles the main looper with short sleeps in between, since queued main-looper
 * work runs only when the test idles it.
 */
package com.evdetra.ai.chatgpt

import android.content.Context
import android.os.Looper
import android.view.View
import android.widget.TextView
import chatapi.ChatCompletionsServer
import com.google.android.material.R.id.snackbar_action
import com.google.android.material.R.id.snackbar_text
import com.revenuecat.purchases.Purchases
import java.util.Calendar
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ChatActivityTest {
    private val server = ChatCompletionsServer().start().also { System.setProperty("chat.api.url", it.url) }
    private val app = RuntimeEnvironment.getApplication()
    private val prefs = app.getSharedPreferences("Mystic", Context.MODE_PRIVATE)

    @After
    fun stopServer() = server.stop()

    private fun chat() = Robolectric.buildActivity(ChatActivity::class.java).setup().get()

    private fun ChatActivity.send(text: String) {
        binding.messageInput.setText(text)
        binding.sendButton.performClick()
    }

    /** Runs the main looper until the replies replace each "Typing..." or the snackbar shows. */
    private fun ChatActivity.awaitReply() {
        // Gives up after five seconds without failing; the assertions after it then report the
        // reply that never came.
        val end = System.currentTimeMillis() + 5000
        do {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        } while (ChatModel(false, "Typing...") in messageList && snackbar() == null && System.currentTimeMillis() < end)
    }

    private fun ChatActivity.snackbar() = window.decorView.findViewById<TextView>(snackbar_text)

    @Test
    fun sentMessagesShowTheirRepliesAndBlankSendsNothing() {
        val chat = chat()
        listOf("Hello there", "Tell me a joke").forEachIndexed { i, text ->
            chat.send(text)
            assertEquals(listOf(ChatModel(true, text), ChatModel(false, "Typing...")), chat.messageList.takeLast(2))
            assertEquals("", chat.binding.messageInput.text.toString())
            chat.awaitReply()
            // Each round adds two entries: the list holds 2 after the first send and 4 after the
            // second.
            assertEquals(2 * i + 2, chat.messageList.size)
            assertEquals(ChatModel(false, "You said: $text"), chat.messageList.last())
            // Each request carries only the message just sent, with no earlier turns. The body is
            // compared as compact JSON text, so field order matters too.
            val (authorization, request) = server.requests[i]
            assertEquals("Bearer YOUR_OPENAI_API_KEY", authorization)
            assertEquals("""{"model":"gpt-3.5-turbo","max_tokens":100,"temperature":0,""" +
                """"messages":[{"role":"user","content":"$text"}]}""", request.toString())
        }
        // Whitespace alone is not sent: the list stays at 4 entries and the server still has 2
        // requests.
        chat.send("   ")
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(4, chat.messageList.size)
        assertEquals(2, server.requests.size)

        val list = chat.binding.chatRecyclerView
        // Measuring and laying out the list at a fixed size makes the RecyclerView create rows to
        // inspect. Child 0 is the first user message and child 1 is its reply.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 1920)
        fun shown(i: Int, id: Int) = list.getChildAt(i).findViewById<View>(id)!!.isShown
        assertEquals(listOf(true, false), listOf(shown(0, R.id.humanLayout), shown(0, R.id.assistantLayout)))
        assertEquals(listOf(false, true), listOf(shown(1, R.id.humanLayout), shown(1, R.id.assistantLayout)))
        assertEquals("You said: Hello there", list.getChildAt(1).findViewById<TextView>(R.id.chatGptTv)!!.text.toString())
    }

    @Test
    fun eachReplyReplacesItsOwnTypingAndAFailureSaysSo() {
        val chat = chat()
        chat.send("First")
        // Both sends go out before any reply arrives. Each reply must therefore replace its own
        // placeholder, keeping the order message, reply, message, reply.
        chat.send("Second")
        chat.awaitReply()
        assertEquals(listOf("First", "You said: First", "Second", "You said: Second"), chat.messageList.map { it.message })
        // The new address puts an extra path segment in front of the API path, which no context on
        // the server matches. The activity built next therefore gets an error response.
        System.setProperty("chat.api.url", server.url + "missing/")
        val failing = chat()
        failing.send("Hello")
        failing.awaitReply()
        assertEquals(ChatModel(false, "Something went wrong. Please try again."), failing.messageList.last())
    }

    @Test
    fun fourthFreeMessageShowsUpgradeSnackbar() {
        val chat = chat()
        // Three sends with replies use up the free allowance. The fourth shows the upgrade
        // snackbar instead of posting, so the server still counts 3 requests.
        repeat(3) {
            chat.send("Question $it")
            chat.awaitReply()
        }
        assertNull(chat.snackbar())
        chat.send("One more")
        chat.awaitReply()
        assertEquals(3, server.requests.size)
        assertTrue(chat.snackbar()!!.text.startsWith("You have reached the 3 free message per day limit"))
        chat.window.decorView.findViewById<View>(snackbar_action)!!.performClick()
        assertEquals(PremiumActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
    }

    @Test
    fun earlierDayResetsTheCount() {
        // One year earlier: outside leap years the same day of the year.
        val lastDate = Calendar.getInstance().apply { add(Calendar.YEAR, -1) }.timeInMillis
        // A stored date from an earlier day with a count of 0 must not trigger the limit; the test
        // expects the stored count to read 2 after one send.
        prefs.edit().putLong("LastDate", lastDate).putInt("MessageCount", 0).commit()
        val chat = chat()
        chat.send("Good morning")
        chat.awaitReply()
        assertNull(chat.snackbar())
        assertEquals(2, prefs.getInt("MessageCount", -1))
    }

    @Test
    fun premiumSendsPastTheLimit() {
        // The stored date is today, and PaidPurchases is set before the activity is built, so the
        // premium entitlement is active from the start.
        prefs.edit().putLong("LastDate", System.currentTimeMillis()).putInt("MessageCount", 0).commit()
        Purchases.sharedInstance = PaidPurchases()
        val chat = chat()
        chat.send("Still there?")
        chat.awaitReply()
        assertNull(chat.snackbar())
        assertEquals(1, server.requests.size)
    }
}
