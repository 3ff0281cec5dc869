/*
 * Gson-mapped error payload pairing an HTTP status code with its message.
 */
package ir.melderel.billingclient.network.models

import com.google.gson.annotations.SerializedName

data class ErrorDto(
    @SerializedName("httpStatusCode")
    val httpStatusCode: Int,
    @SerializedName("message")
    val message: String,
)
