/*
 * Shows the home screen and routes taps to other screens. The message input area opens
 * ChatActivity, and the settings icon opens SettingsActivity, each through a new explicit Intent.
 * binding is assigned in onCreate before setContentView, so nothing may read it earlier.
 */
package com.evdetra.ai.chatgpt

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.evdetra.ai.chatgpt.databinding.ActivityMainBinding

class MainActivity : AppCompatActivity() {
    lateinit var binding: ActivityMainBinding
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window.statusBarColor = Color.parseColor("#1E2B20")
        binding = ActivityMainBinding.inflate(layoutInflater)
        setContentView(binding.root)


        binding.messageInputLayout.setOnClickListener {
            Intent(this, ChatActivity::class.java).also { startActivity(it) }
        }

        binding.settingsIv.setOnClickListener {
            Intent(this, SettingsActivity::class.java).also { startActivity(it) }
        }

    }
}
