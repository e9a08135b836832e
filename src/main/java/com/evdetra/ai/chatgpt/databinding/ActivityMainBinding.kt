package com.evdetra.ai.chatgpt.databinding

import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.TextView
import com.evdetra.ai.chatgpt.R

/** View binding for layout/activity_main.xml, written by hand the way the Android build generates it. */
class ActivityMainBinding private constructor(val root: LinearLayout) {
    val messageInputLayout: TextView = root.findViewById(R.id.messageInputLayout)!!
    val settingsIv: TextView = root.findViewById(R.id.settingsIv)!!

    companion object {
        fun inflate(inflater: LayoutInflater) =
            ActivityMainBinding(inflater.inflate(R.layout.activity_main, null, false) as LinearLayout)
    }
}
