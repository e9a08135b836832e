/*
 * Gives typed access to the premium screen's views. The root is inflated without a parent and
 * every view is looked up once at construction. The private constructor leaves inflate as the only
 * way to build one.
 */
package com.evdetra.ai.chatgpt.databinding

import android.view.LayoutInflater
import android.widget.Button
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.TextView
import com.evdetra.ai.chatgpt.R

/** View binding for layout/activity_premium.xml, written by hand the way the Android build generates it. */
class ActivityPremiumBinding private constructor(val root: LinearLayout) {
    val closeIv: TextView = root.findViewById(R.id.closeIv)!!
    /**
     * Each plan has a radio button and a description line; the premium tests read the prices from
     * the description views.
     */
    val weekRadioBtn: RadioButton = root.findViewById(R.id.weekRadioBtn)!!
    val weeklyDesc: TextView = root.findViewById(R.id.weeklyDesc)!!
    val yearlyRadioBtn: RadioButton = root.findViewById(R.id.yearlyRadioBtn)!!
    val yearlyDesc: TextView = root.findViewById(R.id.yearlyDesc)!!
    val buyBtn: Button = root.findViewById(R.id.buyBtn)!!

    companion object {
        fun inflate(inflater: LayoutInflater) =
            ActivityPremiumBinding(inflater.inflate(R.layout.activity_premium, null, false) as LinearLayout)
    }
}
