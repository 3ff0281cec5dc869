/*
 * Pairs an invoice string with its signature, and both are non-null.
 */
package ir.melderel.billingclient.web.models

import unnamed.az0

data class InvoiceResponse(
    @az0("invoice") val invoice: String,
    @az0("signature") val signature: String
)
