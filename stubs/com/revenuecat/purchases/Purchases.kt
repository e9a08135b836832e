// Stand-in for the RevenueCat billing SDK, a billing service that can't be had here: only the members
// that the app calls. It takes no payment: customer info has no active entitlement and every purchase
// fails. Its one offering holds a weekly and a yearly package from the catalog below.
package com.revenuecat.purchases

import android.app.Activity
import android.content.Context
import com.revenuecat.purchases.interfaces.ReceiveCustomerInfoCallback
import com.revenuecat.purchases.models.Price
import com.revenuecat.purchases.models.StoreProduct
import com.revenuecat.purchases.models.StoreTransaction

enum class LogLevel { INFO, DEBUG }

class PurchasesConfiguration private constructor() {
    class Builder(context: Context, apiKey: String) {
        fun build() = PurchasesConfiguration()
    }
}

class PurchasesError(val message: String)

class EntitlementInfo(val isActive: Boolean)

class CustomerInfo(val entitlements: Map<String, EntitlementInfo>)

class Package(val product: StoreProduct)

class Offering(val availablePackages: List<Package>)

class Offerings(val current: Offering?)

class PurchaseParams private constructor(val product: StoreProduct) {
    class Builder(activity: Activity, private val product: StoreProduct) {
        fun build() = PurchaseParams(product)
    }
}

private val catalog = Offering(listOf(Package(StoreProduct(Price("$2.99"))), Package(StoreProduct(Price("$29.99")))))

open class Purchases {
    open fun getCustomerInfo(callback: ReceiveCustomerInfoCallback) = callback.onReceived(CustomerInfo(emptyMap()))

    open fun getOfferings(onError: (PurchasesError) -> Unit, onSuccess: (Offerings) -> Unit) = onSuccess(Offerings(catalog))

    open fun purchase(
        params: PurchaseParams,
        onError: (PurchasesError, Boolean) -> Unit,
        onSuccess: (StoreTransaction, CustomerInfo) -> Unit
    ) = onError(PurchasesError("Purchase of ${params.product.price.formatted} failed: no store here takes payment"), false)

    companion object {
        var logLevel = LogLevel.INFO
        lateinit var sharedInstance: Purchases

        fun configure(configuration: PurchasesConfiguration) = Purchases().also { sharedInstance = it }
    }
}

fun Purchases.getOfferingsWith(onError: (PurchasesError) -> Unit, onSuccess: (Offerings) -> Unit) =
    getOfferings(onError, onSuccess)

fun Purchases.purchaseWith(
    purchaseParams: PurchaseParams,
    onError: (PurchasesError, Boolean) -> Unit,
    onSuccess: (StoreTransaction, CustomerInfo) -> Unit
) = purchase(purchaseParams, onError, onSuccess)
