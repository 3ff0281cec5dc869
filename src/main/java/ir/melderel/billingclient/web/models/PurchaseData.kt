/*
 * Describes one purchase: its order, product, token, purchase time, state, renewal flag and signed
 * invoice.
 */
package ir.melderel.billingclient.web.models

import unnamed.az0

/**
 * invoiceResponse is declared var, unlike every other field in these models, so it can be
 * reassigned after the object is built while the rest stay fixed.
 */
data class PurchaseData(
    @az0("invoiceResponse") var invoiceResponse: InvoiceResponse,
    @az0("orderId") val orderId: String,
    @az0("packageName") val packageName: String,
    @az0("productId") val productId: String,
    @az0("purchaseTime") val purchaseTime: Long,
    @az0("developerPayload") val developerPayload: String?,
    @az0("purchaseToken") val purchaseToken: String,
    @az0("purchaseState") val purchaseState: Int,
    @az0("autoRenew") val autoRenew: Boolean,
)
