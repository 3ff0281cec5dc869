/*
 * Sends SDK error reports to an endpoint whose settings come from a remote config. init builds the
 * report service, stores the market app's version code and starts an asynchronous config fetch;
 * the fetched config replaces the default only when its success callback runs. reportErrorIfNeeded
 * only works after init. It drops some error codes, checks the current config, then builds device
 * info and a request and posts it with the install id and an optional trace id. Failures of both
 * calls are only logged.
 */
package ir.melderel.billingclient.report

import android.content.Context
import android.os.Build
import ir.melderel.billingclient.report.models.DeviceInfo
import ir.melderel.billingclient.report.models.InitReportResponse
import ir.melderel.billingclient.report.models.LogLevel
import ir.melderel.billingclient.report.models.Method
import ir.melderel.billingclient.report.models.ReportSdkErrorRequest
import ir.melderel.billingclient.report.models.Scenario
import ir.melderel.billingclient.report.service.ReportServices
import ir.melderel.billingclient.report.service.ReportServicesImpl
import ir.melderel.billingclient.utils.GoogleAdIdUtil
import ir.melderel.billingclient.utils.IdManager
import ir.melderel.billingclient.utils.Logger
import ir.melderel.billingclient.utils.ExtensionsKt.getAppVersionCodeSafe
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull
import kotlin.random.Random

internal object ReportManager {
    /**
     * Set by init; reportErrorIfNeeded checks isInitialized first, so a call before init logs and
     * returns instead of throwing.
     */
    private lateinit var reportService: ReportServices

    /**
     * Volatile so a config written by the init callback, possibly on another thread, is seen by
     * later report calls; until then DEFAULT governs reporting.
     */
    @Volatile
    private var reportConfig: InitReportResponse = InitReportResponse.DEFAULT
    /**
     * Stays -1 until init assigns it, and is sent as melderelVersion.
     */
    private var marketVersion = -1

    @JvmStatic
    fun init(context: Context, marketPackageName: String) {
        GoogleAdIdUtil.initAdId(context)
        reportService = ReportServicesImpl(
            context.packageName,
            getAppVersionCodeSafe(context).toString(),
            "202",
        )
        marketVersion = getAppVersionCodeSafe(context, marketPackageName)
        Logger.i { "reportService initialization started" }
        // The success and failure callbacks are given in that order; on failure reportConfig keeps
        // its current value, which is DEFAULT on the first run.
        reportService.initReport(
            { reportConfig ->
                Logger.i { "reportService is initialized" }
                // The lambda parameter shadows the property, so this. is needed to assign the
                // field rather than the parameter.
                this.reportConfig = reportConfig
            },
            {
                Logger.e { "reportService initializing failed: $it" }
            },
        )
    }

    @JvmStatic
    @JvmOverloads
    fun reportErrorIfNeeded(
        scenario: Scenario,
        method: Method,
        errorCode: Int,
        message: String,
        paymentTraceId: String? = null,
        baseUrl: String? = null,
        minimumLogLevel: LogLevel = LogLevel.ERROR,
    ) {
        if (!::reportService.isInitialized) {
            Logger.e { "reportError() called before init()." }
            return
        }

        // Example: errorCode 0 or -1005 only produces a verbose log line and nothing is sent; any
        // other code, such as 3, goes on to the config checks.
        @Suppress("MagicNumber")
        when (errorCode) {
            -1005, 0 -> Logger.v { "reportError() called with errorCode=$errorCode, no need to report" }
            else -> {
                Logger.i { "reporting an error to SPIX..." }
                Logger.v { "reportError() called with scenario=$scenario, method=$method, errorCode=$errorCode, message=$message" }

                // Check whether reporting is allowed
                if (!shouldProceedReport(minimumLogLevel)) {
                    Logger.i { "reportError() skipped" }
                    return
                }

                val deviceInfo = DeviceInfo(
                    advertisingId = GoogleAdIdUtil.adId,
                    androidId = "android_id",
                    manufacturer = Build.MANUFACTURER,
                    model = Build.MODEL,
                    androidApiVersion = Build.VERSION.SDK_INT,
                )

                // Posts to the URL from the current config, passing the install id and trace id
                // with the request body; the outcome only reaches the log.
                reportService.reportSdkError(
                    reportConfig.reportUrl,
                    IdManager.getInstallId(),
                    paymentTraceId,
                    ReportSdkErrorRequest(
                        melderelVersion = marketVersion,
                        scenario = scenario,
                        method = method,
                        errorCode = errorCode,
                        message = message,
                        sdkSessionId = IdManager.getSdkSessionId(),
                        host = baseUrl,
                        device = deviceInfo,
                        stackTrace = if (reportConfig.includeStackTrace) Logger.diagnostics else null,
                    ),
                    {
                        Logger.i { "reportError success" }
                    },
                    {
                        Logger.e { "reportError failed: $it" }
                    },
                )
            }
        }
    }

    /**
     * Proceeds only when reporting is enabled, the URL parses, Random.nextInt(100) is below
     * reportSampleRate, and the level's ordinal is at least the configured level's. The last check
     * depends on the declaration order of LogLevel.
     */
    private fun shouldProceedReport(level: LogLevel): Boolean {
        // Reads the volatile field once, so every check below uses the same config even if init's
        // callback swaps it meanwhile.
        val cfg = reportConfig

        // Any failed check returns false. Example: nextInt(100) yields 0..99, so a sample rate of
        // 25 lets about a quarter of calls through, 100 lets all through and 0 lets none.
        if (!cfg.reportEnabled) return false
        if (cfg.reportUrl.toHttpUrlOrNull() == null) return false

        // Sampling
        if (Random.nextInt(100) >= cfg.reportSampleRate) return false

        // Level gating
        return level.ordinal >= cfg.reportLogLevel.ordinal
    }
}
