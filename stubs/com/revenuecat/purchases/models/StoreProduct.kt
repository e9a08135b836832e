// Part of the RevenueCat billing stand-in (see com.revenuecat.purchases.Purchases).
package com.revenuecat.purchases.models

class Price(val formatted: String)

class StoreProduct(val price: Price)

class StoreTransaction
