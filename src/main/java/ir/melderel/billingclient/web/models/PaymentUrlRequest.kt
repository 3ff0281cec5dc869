/*
 * Gathers the callback intent, package name and SKU id for a payment URL; only developerPayload
 * may be null.
 */
package ir.melderel.billingclient.web.models

import unnamed.az0

data class PaymentUrlRequest(
    @az0("callbackIntent") val callbackIntent: String,
    @az0("packageName") val packageName: String,
    @az0("skuId") val skuId: String,
    @az0("developerPayload") val developerPayload: String?,
)
