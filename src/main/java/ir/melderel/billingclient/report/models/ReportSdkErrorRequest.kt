/*
 * Body of one SDK error report, serialized by Gson: the market app's version code, scenario,
 * method, error code and message, session id, an optional host, device details and an optional
 * stack trace.
 */
package ir.melderel.billingclient.report.models

import com.google.gson.annotations.SerializedName

internal data class ReportSdkErrorRequest(
    @SerializedName("melderelVersion")
    val melderelVersion: Int,
    @SerializedName("scenario")
    val scenario: Scenario,
    @SerializedName("method")
    val method: Method,
    @SerializedName("errorCode")
    val errorCode: Int,
    @SerializedName("message")
    val message: String,
    @SerializedName("sdkSessionId")
    val sdkSessionId: String,
    @SerializedName("host")
    val host: String?,
    @SerializedName("device")
    val device: DeviceInfo,
    @SerializedName("stackTrace")
    val stackTrace: String?,
)
