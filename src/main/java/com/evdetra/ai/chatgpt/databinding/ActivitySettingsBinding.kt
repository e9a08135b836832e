/*
 * Gives typed access to the settings screen's seven clickable rows. They are inflated without a
 * parent and looked up once at construction, so a missing id or a root that is not a LinearLayout
 * fails right away.
 */
package com.evdetra.ai.chatgpt.databinding

import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.TextView
import com.evdetra.ai.chatgpt.R

/** View binding for layout/activity_settings.xml, written by hand the way the Android build generates it. */
class ActivitySettingsBinding private constructor(val root: LinearLayout) {
    /**
     * AppTest clicks each of these rows and checks the intent it starts.
     */
    val upgradeTv: TextView = root.findViewById(R.id.upgradeTv)!!
    val newsletter: TextView = root.findViewById(R.id.newsletter)!!
    val contactUs: TextView = root.findViewById(R.id.contactUs)!!
    val privacy: TextView = root.findViewById(R.id.privacy)!!
    val features: TextView = root.findViewById(R.id.features)!!
    val share: TextView = root.findViewById(R.id.share)!!
    val rateUs: TextView = root.findViewById(R.id.rateUs)!!

    companion object {
        fun inflate(inflater: LayoutInflater) =
            ActivitySettingsBinding(inflater.inflate(R.layout.activity_settings, null, false) as LinearLayout)
    }
}
