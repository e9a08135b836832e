/*
 * Runs a one-screen chat that sends each user prompt to a chat-completions endpoint through
 * Retrofit and shows the reply in a RecyclerView. A send appends the user message and a
 * "Typing..." placeholder to messageList. callApi then checks the daily quota, calls the API on
 * the IO dispatcher and swaps the placeholder for the reply. Free users draw on a count kept in
 * the "Mystic" SharedPreferences, refilled to 3 on each new calendar day, while an active
 * "premium" entitlement lifts the limit.
 */
package com.evdetra.ai.chatgpt

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import com.facebook.stetho.okhttp3.StethoInterceptor
import com.google.android.material.snackbar.Snackbar
import com.evdetra.ai.chatgpt.databinding.ActivityChatBinding
import com.revenuecat.purchases.CustomerInfo
import com.revenuecat.purchases.Purchases
import com.revenuecat.purchases.PurchasesError
import com.revenuecat.purchases.interfaces.ReceiveCustomerInfoCallback
import java.util.Calendar
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

class ChatActivity : AppCompatActivity() {
    lateinit var binding: ActivityChatBinding
    lateinit var adapter: ChatRecyclerAdapter
    lateinit var layoutManager: LinearLayoutManager
    /**
     * The adapter renders this list, and it is changed only inside runOnUiThread blocks, so each
     * edit and its notifyDataSetChanged happen on the main thread.
     */
    var messageList = mutableListOf<ChatModel>()

    // OpenAI API token
    val token = "YOUR_OPENAI_API_KEY"

    // Setting up Retrofit
    val interceptor = Interceptor { chain ->
        val newRequest = chain.request().newBuilder()
            .addHeader("Authorization", "Bearer $token")
            .build()

        // Every request leaves with an Authorization bearer header built from token, so
        // ChatGptApiService needs no per-call header.
        chain.proceed(newRequest)
    }

    /**
     * Property initializers run top to bottom, so interceptor, okHttpClient, retrofit and
     * apiService must keep this order because each reads the one above it.
     */
    val okHttpClient = OkHttpClient.Builder()
        .addInterceptor(interceptor)
        .addNetworkInterceptor(StethoInterceptor())
        .build()

    /**
     * The chat.api.url system property overrides the default, and Retrofit requires the base URL
     * to end in a slash for the relative v1/chat/completions path.
     */
    val retrofit = Retrofit.Builder()
        .baseUrl(System.getProperty("chat.api.url", "https://api.openai.com/"))
        .addConverterFactory(GsonConverterFactory.create())
        .client(okHttpClient)
        .build()

    val apiService = retrofit.create(ChatGptApiService::class.java)

    /**
     * Only the callbacks in checkIfPremiumUser set this, and they arrive asynchronously, so a send
     * before the first callback counts against the free quota.
     */
    private var isUnlimitedChatAllowed = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window.statusBarColor = Color.parseColor("#1E2B20")

        binding = ActivityChatBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // On first launch LastDate defaults to 0, so its year differs from now and the count is
        // filled to 3.
        if (isNewDay()) {
            resetMessageCount()
        }

        checkIfPremiumUser()

        adapter = ChatRecyclerAdapter(messageList)
        binding.chatRecyclerView.adapter = adapter


        // Setup Sent Button
        binding.sendButton.setOnClickListener {
            val message = binding.messageInput.text.trim().toString()
            // Blank input adds nothing, and callApi, though still called below, returns at once
            // for a blank prompt.
            if (!message.isBlank()) {
                // Display message in recycler view
                addToChat(ChatModel(isUser = true, message))

                // Display Typing... while waiting for response
                addToChat(ChatModel(isUser = false, "Typing..."))

                // Make the Input blank
                binding.messageInput.setText("")
            }
            // Get response from the API
            callApi(message)

        }
    }

    // Add Message to the Recycler View
    fun addToChat(chatModel: ChatModel) {
        // This is called from the click handler on the main thread, where runOnUiThread runs the
        // block immediately, so the new item is already in messageList when callApi reads
        // lastIndex.
        runOnUiThread {
            messageList.add(chatModel)
            adapter.notifyDataSetChanged()
            binding.chatRecyclerView.smoothScrollToPosition(adapter.itemCount)
        }
    }

    // Replace the Typing... at index in recycler view with response of AI
    fun addResponse(chatModel: ChatModel, index: Int) {
        // The IO coroutine in callApi calls this, so the edit is posted to the main thread, and
        // index must still point at the placeholder.
        runOnUiThread {
            messageList[index] = chatModel
            adapter.notifyDataSetChanged()
        }
    }

    private fun showPremiumSnackbar() {
        val snackbar = Snackbar.make(
            binding.root,
            "You have reached the 3 free message per day limit. Upgrade to premium to continue.",
            Snackbar.LENGTH_INDEFINITE
        )
        snackbar.setAction("Upgrade") {
            val intent = Intent(this@ChatActivity, PremiumActivity::class.java)
            startActivity(intent)
        }
        snackbar.allowInfiniteLines().show()
    }

    /**
     * Lets the snackbar text wrap onto several lines, and if the text view is missing or not a
     * TextView the snackbar is returned unchanged.
     */
    fun Snackbar.allowInfiniteLines(): Snackbar {
        val view = this.view
        val snackbarTextView = view.findViewById<View>(com.google.android.material.R.id.snackbar_text)
        if (snackbarTextView is TextView) {
            snackbarTextView.isSingleLine = false
        }
        return this
    }

    private fun callApi(prompt: String) {
        if (prompt.isBlank()) {
            return
        }

        // With MessageCount 1 a send goes through and leaves 0, so the next send shows the upgrade
        // snackbar and returns before any request.
        if (!isUnlimitedChatAllowed) {
            val messageCount = getMessageCount()
            if (messageCount <= 0) {
                showPremiumSnackbar()
                return
            } else {
                decreaseMessageCount()
            }
        }

        // Read before the coroutine starts, this is the Typing... placeholder the click handler
        // just added, which the reply later overwrites.
        val index = messageList.lastIndex
        lifecycleScope.launch {
            withContext(Dispatchers.IO) {
                try {
                    val request = ChatGptRequest(
                        model = "gpt-3.5-turbo",
                        max_tokens = 100,
                        temperature = 0,
                        messages = listOf(GptRequestMessage(content = prompt))
                    )

                    val response = apiService.getCompletion(request)
                    Log.i("Response", response.toString())
                    // An empty choices list throws here, and the catch then puts the generic error
                    // text in place of the placeholder.
                    val assistantReply = response.choices[0].message.content
                    val chatModel = ChatModel(isUser = false, assistantReply)
                    addResponse(chatModel, index)
                } catch (e: Exception) {
                    Log.i("Response", e.localizedMessage)
                    addResponse(ChatModel(isUser = false, "Something went wrong. Please try again."), index)
                }
            }
        }
    }

    /**
     * Unlimited chat is allowed only when a "premium" entitlement exists and is active, and an
     * error turns it off.
     */
    private fun checkIfPremiumUser() {
        Purchases.sharedInstance.getCustomerInfo(object : ReceiveCustomerInfoCallback {
            override fun onError(error: PurchasesError) {
                isUnlimitedChatAllowed = false
            }

            override fun onReceived(customerInfo: CustomerInfo) {
                val entitlement = customerInfo.entitlements["premium"]
                isUnlimitedChatAllowed = entitlement?.isActive == true
            }
        })
    }

    override fun onResume() {
        super.onResume()
        // Checked again on each resume, so a purchase made in PremiumActivity takes effect on
        // return.
        checkIfPremiumUser()
    }

    private fun isNewDay(): Boolean {
        val sharedPreferences = getSharedPreferences("Mystic", MODE_PRIVATE)
        val lastDate = sharedPreferences.getLong("LastDate", 0)
        val currentDate = System.currentTimeMillis()

        val lastDateCalendar = Calendar.getInstance()
        lastDateCalendar.timeInMillis = lastDate

        val currentDateCalendar = Calendar.getInstance()
        currentDateCalendar.timeInMillis = currentDate

        // Day-of-year alone repeats across years (day 5 this year and day 5 next year), so the
        // year is compared too.
        return lastDateCalendar.get(Calendar.DAY_OF_YEAR) != currentDateCalendar.get(Calendar.DAY_OF_YEAR) ||
            lastDateCalendar.get(Calendar.YEAR) != currentDateCalendar.get(Calendar.YEAR)
    }

    private fun resetMessageCount() {
        val sharedPreferences = getSharedPreferences("Mystic", MODE_PRIVATE)
        val editor = sharedPreferences.edit()
        // Storing now as LastDate makes isNewDay false for the rest of the day, so relaunching
        // does not refill the quota.
        editor.putLong("LastDate", System.currentTimeMillis())
        editor.putInt("MessageCount", 3)
        editor.apply()
    }

    private fun getMessageCount(): Int {
        val sharedPreferences = getSharedPreferences("Mystic", MODE_PRIVATE)
        // No stored count reads as 0, which callApi treats as an exhausted quota.
        return sharedPreferences.getInt("MessageCount", 0)
    }

    private fun decreaseMessageCount() {
        val sharedPreferences = getSharedPreferences("Mystic", MODE_PRIVATE)
        val messageCount = sharedPreferences.getInt("MessageCount", 0)
        // At 0 nothing is written, so the stored count never goes negative.
        if (messageCount > 0) {
            val editor = sharedPreferences.edit()
            editor.putInt("MessageCount", messageCount - 1)
            editor.apply()
        }
    }

}
