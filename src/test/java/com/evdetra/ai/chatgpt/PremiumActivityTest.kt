/*
 * Tests the premium screen against the billing library's default behaviour and against
 * PaidPurchases, whose customer info has an active "premium" entitlement and whose purchases
 * succeed. The screen uses whatever Purchases.sharedInstance holds, so a test swaps it before
 * building the screen. Failures are expected both as a toast and as an exception logged under the
 * crash-report tag.
 */
package com.evdetra.ai.chatgpt

import com.revenuecat.purchases.CustomerInfo
import com.revenuecat.purchases.EntitlementInfo
import com.revenuecat.purchases.Offerings
import com.revenuecat.purchases.PurchaseParams
import com.revenuecat.purchases.Purchases
import com.revenuecat.purchases.PurchasesError
import com.revenuecat.purchases.interfaces.ReceiveCustomerInfoCallback
import com.revenuecat.purchases.models.StoreTransaction
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowToast

/** Test code alone turns the billing stand-in paid: the "premium" entitlement is active and purchases go through. */
class PaidPurchases : Purchases() {
    /**
     * One CustomerInfo is shared by both overrides, so a purchase returns the same active
     * entitlement that getCustomerInfo reports.
     */
    private val premium = CustomerInfo(mapOf("premium" to EntitlementInfo(isActive = true)))

    override fun getCustomerInfo(callback: ReceiveCustomerInfoCallback) = callback.onReceived(premium)

    override fun purchase(
        params: PurchaseParams,
        onError: (PurchasesError, Boolean) -> Unit,
        onSuccess: (StoreTransaction, CustomerInfo) -> Unit
    ) = onSuccess(StoreTransaction(), premium)
}

@RunWith(RobolectricTestRunner::class)
class PremiumActivityTest {
    private fun premium() = Robolectric.buildActivity(PremiumActivity::class.java).setup().get()

    /**
     * single() also checks that exactly one exception was recorded; the function returns its
     * throwable's message.
     */
    private fun recorded() = ShadowLog.getLogsForTag("FirebaseCrashlytics").single().throwable.message

    @Test
    fun showsPricesChoosesOnePlanAndUnpaidPurchaseFails() {
        val screen = premium()
        val binding = screen.binding
        assertEquals("$2.99/week", binding.weeklyDesc.text.toString())
        assertEquals("$29.99/year", binding.yearlyDesc.text.toString())
        assertFalse(binding.buyBtn.isEnabled)
        binding.weekRadioBtn.performClick()
        assertTrue(binding.buyBtn.isEnabled)
        binding.yearlyRadioBtn.performClick()
        assertFalse(binding.weekRadioBtn.isChecked)
        // The default purchase fails with a message naming the chosen product's price. Finding the
        // yearly price in it shows that the yearly plan was the one sent.
        binding.buyBtn.performClick()
        val error = ShadowToast.getTextOfLatestToast()
        assertTrue(error, error.contains("$29.99"))
        assertEquals(error, recorded())
        assertFalse(screen.isFinishing)
    }

    @Test
    fun paidPurchaseUnlocksPremiumAndCloses() {
        Purchases.sharedInstance = PaidPurchases()
        val screen = premium()
        screen.binding.weekRadioBtn.performClick()
        screen.binding.buyBtn.performClick()
        assertEquals("Premium Unlocked", ShadowToast.getTextOfLatestToast())
        assertTrue(screen.isFinishing)
    }

    @Test
    fun offeringsErrorIsShownAndRecorded() {
        // An anonymous subclass makes only getOfferings fail. The error's message is what must
        // reach the log.
        Purchases.sharedInstance = object : Purchases() {
            override fun getOfferings(onError: (PurchasesError) -> Unit, onSuccess: (Offerings) -> Unit) =
                onError(PurchasesError("offline"))
        }
        premium()
        assertEquals("Something Went wrong", ShadowToast.getTextOfLatestToast())
        assertEquals("offline", recorded())
    }

    @Test
    fun closeIconGoesBack() {
        val screen = premium()
        screen.binding.closeIv.performClick()
        assertTrue(screen.isFinishing)
    }
}
