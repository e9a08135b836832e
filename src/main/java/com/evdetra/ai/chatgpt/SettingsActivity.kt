/*
 * Settings screen that turns each tapped row into an outgoing intent. Some rows open a fixed web
 * address through loadUrl, and one starts PremiumActivity. One opens a share chooser with a
 * prefilled store link, and one tries the Play Store app before falling back to the store web
 * page. The view binding is inflated in onCreate and must exist before any listener is attached.
 */
package com.evdetra.ai.chatgpt

import android.content.ActivityNotFoundException
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.evdetra.ai.chatgpt.databinding.ActivitySettingsBinding

class SettingsActivity : AppCompatActivity() {
    /**
     * Assigned in onCreate; reading it before that throws UninitializedPropertyAccessException.
     */
    lateinit var binding:ActivitySettingsBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        window.statusBarColor = Color.parseColor("#1E1E1E")
        binding = ActivitySettingsBinding.inflate(layoutInflater)
        setContentView(binding.root)
        binding.upgradeTv.setOnClickListener {
            startActivity(Intent(this, PremiumActivity::class.java))
        }

        binding.newsletter.setOnClickListener{
            loadUrl("https://newsletter.example")
        }
        binding.contactUs.setOnClickListener {
            loadUrl("https://t.me/example_contact")
        }
        binding.privacy.setOnClickListener {
            loadUrl("https://docs.example/Privacy-Policy")
        }
        binding.features.setOnClickListener {
            loadUrl("https://docs.example/Product-Roadmap")
        }

        binding.share.setOnClickListener {
            val sendIntent = Intent()
            sendIntent.setAction(Intent.ACTION_SEND)
            sendIntent.setType("text/plain")
            // The store link embeds this app's own packageName, so the shared text follows
            // whatever id the build is installed under.
            val shareBody = "Check out EvdeTra, the ultimate AI-based chatbot! Experience the power of ChatGPT with EvdeTra, your virtual assistant. It's your go-to chatbot for all your queries and conversations. Download now and unlock the future of AI chatbots!\n\nhttps://play.google.com/store/apps/details?id=$packageName&hl=en_IN"

            sendIntent.putExtra(Intent.EXTRA_SUBJECT, "Download Flow launcher")
            sendIntent.putExtra(Intent.EXTRA_TEXT, shareBody)
            startActivity(Intent.createChooser(sendIntent, "Share via"))
        }

        binding.rateUs.setOnClickListener {
            val uri: Uri = Uri.parse("market://details?id=$packageName")
            val intent = Intent(Intent.ACTION_VIEW, uri)
            //To count with Play market backstack, After pressing back button,
            //to taken back to our application, we need to add following flags to intent.
            intent.addFlags(
                Intent.FLAG_ACTIVITY_NO_HISTORY or Intent.FLAG_ACTIVITY_NEW_DOCUMENT or Intent.FLAG_ACTIVITY_MULTIPLE_TASK
            )
            // If no app handles the market scheme, startActivity throws ActivityNotFoundException
            // and the same listing opens as an https page instead.
            try {
                startActivity(intent)
            } catch (e: ActivityNotFoundException) {
                startActivity(
                    Intent(
                        Intent.ACTION_VIEW,
                        Uri.parse("https://play.google.com/store/apps/details?id=$packageName&hl=en_IN")
                    )
                )
            }
        }
    }

    /**
     * Opens the address in whatever app handles ACTION_VIEW for it; unlike the rate-us path, no
     * fallback is tried.
     */
    private fun loadUrl(url: String){
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
        startActivity(intent)
    }
}
