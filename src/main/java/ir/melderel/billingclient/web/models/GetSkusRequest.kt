/*
 * Lists the requested SKUs and a type; only the allSkus flag is nullable.
 */
package ir.melderel.billingclient.web.models

import unnamed.az0

data class GetSkusRequest(
    @az0("skus") val skus: List<String>,
    @az0("type") val type: String,
    @az0("allSkus") val allSkus: Boolean?
)
