/*
 * Binds one chat row, which holds both a human and an assistant container, each with its text
 * view. The chat test expects just one of the two to show in each row.
 */
package com.evdetra.ai.chatgpt.databinding

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import com.evdetra.ai.chatgpt.R

/** View binding for layout/human_chat_layout.xml, written by hand the way the Android build generates it. */
class HumanChatLayoutBinding private constructor(val root: LinearLayout) {
    val humanLayout: FrameLayout = root.findViewById(R.id.humanLayout)!!
    val chatHumanTv: TextView = root.findViewById(R.id.chatHumanTv)!!
    val assistantLayout: FrameLayout = root.findViewById(R.id.assistantLayout)!!
    val chatGptTv: TextView = root.findViewById(R.id.chatGptTv)!!

    companion object {
        /**
         * The parent supplies layout parameters, but inflate never attaches the row; it is added
         * by hand when attachToParent is true, and a null parent then fails the !! check.
         */
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean) =
            HumanChatLayoutBinding(inflater.inflate(R.layout.human_chat_layout, parent, false) as LinearLayout)
                .also { if (attachToParent) parent!!.addView(it.root) }
    }
}
