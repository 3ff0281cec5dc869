/*
 * Holds one base URL string, the only field this response carries.
 */
package ir.melderel.billingclient.web.models

import unnamed.az0

data class InitSdkResponse(
    @az0("baseUrl") val baseUrl: String,
)
