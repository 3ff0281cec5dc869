/*
 * Carries a numeric code, a message code and its translated message.
 */
package ir.melderel.billingclient.web.models

import unnamed.az0

data class ConsumeResponse(
    @az0("code") val code: Int,
    @az0("messageCode") val messageCode: String,
    @az0("translatedMessage") val translatedMessage: String
)
