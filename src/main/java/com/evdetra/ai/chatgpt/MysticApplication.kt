/*
 * Sets up process-wide libraries once at startup: Stetho debugging, Firebase, and RevenueCat
 * purchases with debug logging. Purchases must be configured here before PremiumActivity reads
 * Purchases.sharedInstance, which fails when it is not configured.
 */
package com.evdetra.ai.chatgpt

import android.app.Application
import com.facebook.stetho.Stetho
import com.google.firebase.FirebaseApp
import com.revenuecat.purchases.LogLevel
import com.revenuecat.purchases.Purchases
import com.revenuecat.purchases.PurchasesConfiguration

class MysticApplication : Application() {
    override fun onCreate() {
        super.onCreate()
        Stetho.initializeWithDefaults(this)
        FirebaseApp.initializeApp(this)

            Purchases.logLevel = LogLevel.DEBUG
            Purchases.configure(
                PurchasesConfiguration.Builder(this, "REVENUECAT_API_KEY")
                    .build()
            )
    }

}
