/*
 * Wraps a single list of SKU strings under the skus key.
 */
package ir.melderel.billingclient.web.models

import unnamed.az0

data class GetSkusResponse(
    @az0("skus") val skus: List<String>
)
