/*
 * Shows a subscription paywall with a weekly and a yearly option. onCreate fetches the current
 * offering's packages asynchronously, puts the first two prices into the labels, and wires two
 * radio buttons that act as one exclusive choice and enable the buy button. The buy button passes
 * the chosen package's product to makePurchase. makePurchase closes the screen once the premium
 * entitlement is active.
 */
package com.evdetra.ai.chatgpt

import android.content.res.ColorStateList
import android.graphics.Color
import android.os.Bundle
import android.util.Log
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.evdetra.ai.chatgpt.databinding.ActivityPremiumBinding
import com.revenuecat.purchases.Package
import com.revenuecat.purchases.Purchases
import com.revenuecat.purchases.PurchaseParams
import com.revenuecat.purchases.getOfferingsWith
import com.revenuecat.purchases.purchaseWith
import com.revenuecat.purchases.models.StoreProduct

class PremiumActivity : AppCompatActivity() {
    lateinit var binding: ActivityPremiumBinding
    /**
     * Filled in only by the offerings success callback; when there is no current offering it
     * becomes an empty list.
     */
    lateinit var subscriptionPackages: List<Package>
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window.statusBarColor = Color.parseColor("#F8F8F8")
        binding = ActivityPremiumBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // The first lambda handles a failed fetch by showing a toast and recording the error
        // message in Crashlytics; the second receives the offerings.
        Purchases.sharedInstance.getOfferingsWith(
            {
                Toast.makeText(this, "Something Went wrong", Toast.LENGTH_LONG).show()
                FirebaseCrashlytics.getInstance().recordException(Throwable(it.message))
            },
            { offerings ->
                subscriptionPackages = offerings.current?.availablePackages ?: listOf()
                // Index 0 is labelled weekly and index 1 yearly, and the buy handler uses the same
                // indices, so the package order in the offering decides both the prices shown and
                // the product bought.
                binding.weeklyDesc.text =
                    subscriptionPackages[0].product.price.formatted + "/week"
                binding.yearlyDesc.text =
                    subscriptionPackages[1].product.price.formatted + "/year"
            }
        )

        binding.closeIv.setOnClickListener {
            onBackPressed()
        }

        // Checking this button unchecks the yearly one, which fires that button's listener with
        // false and greys its tint; once enabled, the buy button is never disabled again.
        binding.weekRadioBtn.setOnCheckedChangeListener { button, state ->
            if(state){
                binding.yearlyRadioBtn.isChecked = false
                binding.buyBtn.isEnabled = true
                binding.buyBtn.alpha = 1f
                button.buttonTintList = ColorStateList.valueOf(Color.parseColor("#22545A"))
            }else{
                button.buttonTintList = ColorStateList.valueOf(Color.parseColor("#D0D0D0"))
            }
        }
        binding.yearlyRadioBtn.setOnCheckedChangeListener { button, state ->
            if(state){
                binding.weekRadioBtn.isChecked = false
                binding.buyBtn.isEnabled = true
                binding.buyBtn.alpha = 1f
                button.buttonTintList = ColorStateList.valueOf(Color.parseColor("#22545A"))
            }else{
                button.buttonTintList = ColorStateList.valueOf(Color.parseColor("#D0D0D0"))
            }
        }
        // If neither button is checked, a tap does nothing; an empty package list instead shows a
        // toast and records a Crashlytics exception.
        binding.buyBtn.setOnClickListener {
            if (subscriptionPackages.isNotEmpty()) {
                if (binding.weekRadioBtn.isChecked) {
                    makePurchase(subscriptionPackages[0].product)
                } else if (binding.yearlyRadioBtn.isChecked) {
                    makePurchase(subscriptionPackages[1].product)
                }
            } else {
                Toast.makeText(this, "Something Went wrong", Toast.LENGTH_LONG).show()
                FirebaseCrashlytics.getInstance()
                    .recordException(Throwable("Subscription package empty"))
            }
        }
    }

    /**
     * Starts the store purchase flow for one product. Any error, including a user cancel, shows
     * the error message and is recorded in Crashlytics. On success the activity closes only when
     * the premium entitlement exists and is active; otherwise it stays open with no message.
     */
    private fun makePurchase(product: StoreProduct) {
        Purchases.sharedInstance.purchaseWith(
            PurchaseParams.Builder(this, product).build(),
            onError = { error, userCancelled ->
                Toast.makeText(this, error.message, Toast.LENGTH_SHORT).show()
                FirebaseCrashlytics.getInstance().recordException(Throwable(error.message))
            },
            onSuccess = { transaction, customerInfo ->
                customerInfo.entitlements["premium"]?.let {
                    if (it.isActive) {
                        Toast.makeText(this, "Premium Unlocked", Toast.LENGTH_SHORT).show()
                        Log.i("Billing", "Purchased Premium")
                        finish()
                    }
                }
            }
        )
    }
}
