/*
 * Holds the single url string that this payment response carries.
 */
package ir.melderel.billingclient.web.models

import unnamed.az0

data class PaymentUrlResponse(@az0("url") val url: String)
