/*
 * Device details attached to an SDK error report, serialized by Gson under the names given in the
 * SerializedName annotations.
 */
package ir.melderel.billingclient.report.models

import com.google.gson.annotations.SerializedName

internal data class DeviceInfo(
    @SerializedName("advertisingId")
    val advertisingId: String,
    @SerializedName("androidId")
    val androidId: String,
    @SerializedName("manufacturer")
    val manufacturer: String,
    @SerializedName("model")
    val model: String,
    @SerializedName("androidApiVersion")
    val androidApiVersion: Int,
)
