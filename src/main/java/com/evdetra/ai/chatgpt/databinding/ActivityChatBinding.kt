/*
 * Gives typed access to the chat screen's views: the root is inflated with no parent, and the
 * message list, input field and send button are looked up once when the binding is built.
 */
package com.evdetra.ai.chatgpt.databinding

import android.view.LayoutInflater
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.evdetra.ai.chatgpt.R

/** View binding for layout/activity_chat.xml, written by hand the way the Android build generates it. */
class ActivityChatBinding private constructor(val root: LinearLayout) {
    /**
     * The !! makes a layout that lacks any of these ids fail here, at construction, rather than at
     * first use.
     */
    val chatRecyclerView: RecyclerView = root.findViewById(R.id.chatRecyclerView)!!
    val messageInput: EditText = root.findViewById(R.id.messageInput)!!
    val sendButton: TextView = root.findViewById(R.id.sendButton)!!

    companion object {
        fun inflate(inflater: LayoutInflater) =
            ActivityChatBinding(inflater.inflate(R.layout.activity_chat, null, false) as LinearLayout)
    }
}
