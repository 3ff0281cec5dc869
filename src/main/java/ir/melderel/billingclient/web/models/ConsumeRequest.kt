/*
 * Holds the package name, token and SKU id used to consume a purchase.
 */
package ir.melderel.billingclient.web.models

import unnamed.az0

data class ConsumeRequest(
    @az0("packageName") val packageName: String,
    @az0("token") val token: String,
    @az0("skuId") val skuId: String,
)
