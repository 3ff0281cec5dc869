/*
 * Remote reporting config decoded by Gson. It decides whether error reports are sent, to which
 * URL, what percentage is sampled, the minimum level and whether stack traces are included.
 */
package ir.melderel.billingclient.report.models

import com.google.gson.annotations.SerializedName

internal data class InitReportResponse(
    @SerializedName("reportEnabled")
    val reportEnabled: Boolean,
    @SerializedName("reportUrl")
    val reportUrl: String,
    @SerializedName("reportSampleRate")
    val reportSampleRate: Int,
    @SerializedName("reportLogLevel")
    val reportLogLevel: LogLevel,
    @SerializedName("includeStackTrace")
    val includeStackTrace: Boolean,
) {
    /**
     * With a sample rate of 100, every report passes the sampling check.
     */
    companion object {
        /**
         * Configuration used until the report service has been initialized.
         */
        val DEFAULT = InitReportResponse(
            reportEnabled = true,
            reportUrl = "https://reports.example/sdk/",
            reportSampleRate = 100,
            reportLogLevel = LogLevel.DEBUG,
            includeStackTrace = true,
        )
    }
}
