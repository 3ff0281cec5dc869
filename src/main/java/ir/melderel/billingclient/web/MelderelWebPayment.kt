/*
 * Runs a browser-based purchase flow through a network service and a Custom Tab. `init` fetches a
 * base URL once and queues callbacks from callers that arrive while that request is in flight.
 * `startWebPayment` fetches a payment URL and opens it in a tab. `paymentCallback` then saves the
 * returned ids, closes the tab and fetches an invoice, which is parsed into `PurchaseData` for the
 * caller. `consumeSync` and `getSkusSync` are blocking calls that use the same base URL, and every
 * flow except `init` throws until `init` has succeeded.
 */
package ir.melderel.billingclient.web

import android.content.Context
import android.content.pm.PackageManager

import com.google.gson.Gson

import ir.melderel.billingclient.network.ErrorUtilsKt.errorDataFromThrowable
import ir.melderel.billingclient.network.models.ErrorDto
import ir.melderel.billingclient.report.ReportManager
import ir.melderel.billingclient.report.models.LogLevel
import ir.melderel.billingclient.report.models.Method
import ir.melderel.billingclient.report.models.Scenario
import ir.melderel.billingclient.utils.ExtensionsKt.getAppVersionCodeSafe
import ir.melderel.billingclient.utils.IdManager
import ir.melderel.billingclient.utils.Logger
import ir.melderel.billingclient.web.activities.CustomTabLauncherActivity
import ir.melderel.billingclient.web.helpers.IntentHelper
import ir.melderel.billingclient.web.helpers.SharedPreferencesHelper
import ir.melderel.billingclient.web.models.ConsumeResponse
import ir.melderel.billingclient.web.models.GetSkusResponse
import ir.melderel.billingclient.web.models.InitSdkResponse
import ir.melderel.billingclient.web.models.InvoiceResponse
import ir.melderel.billingclient.web.models.PaymentUrlResponse
import ir.melderel.billingclient.web.models.PurchaseData
import ir.melderel.billingclient.web.service.OkHttpServices
import ir.melderel.billingclient.web.service.Services

import java.util.UUID

object MelderelWebPayment {

    private const val MARKET_PACKAGE_NAME = "ir.melderel.market"

    private lateinit var appContext: Context
    /**
     * Stays null until `initSdk` succeeds, and it is set together with `initialized`, so every
     * entry point checks both.
     */
    private var baseUrl: String? = null
    private lateinit var services: Services

    /**
     * Each callback has a single slot for the current payment, so a new `startWebPayment`
     * overwrites the slots of any payment still pending. The slots are cleared once that payment
     * reaches an outcome.
     */
    private var onPurchaseCallback: ((PurchaseData) -> Unit)? = null
    private var onPurchaseLoadingCallback: (() -> Unit)? = null
    private var onPurchaseErrorCallback: ((ErrorDto) -> Unit)? = null
    private var onPaymentDismissCallback: (() -> Unit)? = null
    private var closeCustomTabCallback: (() -> Unit)? = null
    /**
     * Reset by `startWebPayment` and set by `paymentCallback`; while it is true,
     * `paymentDismissCallback` does nothing.
     */
    private var paymentCallbackReceived = false

    private var initialized = false
    private var initInProgress = false
    /**
     * Every `init` call made before success adds exactly one entry to each list, so the two lists
     * stay the same length until both are cleared together.
     */
    private val pendingOnSuccess = mutableListOf<(Boolean) -> Unit>()
    private val pendingOnFailure = mutableListOf<(ErrorDto) -> Unit>()

    private val gson = Gson()
    /**
     * Lazy, so the helper is only built after `init` has assigned `appContext`.
     */
    private val sharedPreferencesHelper by lazy { SharedPreferencesHelper(appContext) }

    @JvmStatic
    @JvmOverloads
    @Synchronized
    fun init(
        context: Context,
        sdkVersion: Int,
        onSuccess: (Boolean) -> Unit = {},
        onFailure: (ErrorDto) -> Unit = {},
    ) {
        Logger.i { "MelderelPayment.init() called" }
        // Keeping the application context rather than the caller's context stops this singleton
        // from holding an Activity alive.
        appContext = context.applicationContext
        IdManager.init(appContext)
        ReportManager.init(appContext, MARKET_PACKAGE_NAME)
        Logger.i { "MelderelPayment installId=${IdManager.getInstallId()} sdkVersion=$sdkVersion" }

        // Whether any browser on the device can handle a Custom Tab intent
        @Suppress("DEPRECATION")
        val supported = context.packageManager
            .queryIntentActivities(
                IntentHelper.INSTANCE.customTabIntent("https://melderel.ir"),
                PackageManager.MATCH_DEFAULT_ONLY,
            )
            .isNotEmpty()

        // `IdManager` and `ReportManager` are still re-initialised on every call. After that, an
        // already initialised SDK answers immediately, with no network request.
        if (initialized) {
            onSuccess(supported)
            return
        }

        // Callbacks are queued before the in-flight check, so a second caller during a pending
        // request still gets that request's outcome.
        pendingOnSuccess.add(onSuccess)
        pendingOnFailure.add(onFailure)

        if (initInProgress) {
            Logger.i { "MelderelPayment.init() — request already in-flight, queued callback" }
            return
        }
        initInProgress = true

        // `services` is only rebuilt when no request is in flight and init has not succeeded.
        services =
            OkHttpServices(appContext.packageName, getAppVersionCodeSafe(appContext).toString(), sdkVersion.toString())

        services.initSdk(
            IdManager.getInstallId(),
            { initSdkResponse ->
                Logger.i { "SDK initialized: ${initSdkResponse.baseUrl}" }
                val resolvedBaseUrl = initSdkResponse.baseUrl
                val snapshotOnSuccess: List<(Boolean) -> Unit>
                // The network callback may run on another thread, so state changes and the
                // snapshot happen under the lock. The callbacks are invoked outside it.
                synchronized(this) {
                    baseUrl = resolvedBaseUrl
                    initialized = true
                    initInProgress = false
                    snapshotOnSuccess = pendingOnSuccess.toList()
                    pendingOnSuccess.clear()
                    pendingOnFailure.clear()
                }
                // Every queued caller receives the `supported` value computed by the call that
                // started the request, not the value from its own device query.
                snapshotOnSuccess.forEach { it(supported) }
            },
            { error ->
                Logger.e { "SDK init failed: $error" }
                ReportManager.reportErrorIfNeeded(
                    scenario = Scenario.WEB,
                    method = Method.CONNECT,
                    errorCode = error.httpStatusCode,
                    message = "Web SDK init failed: ${error.message}",
                    baseUrl = this.baseUrl,
                    minimumLogLevel = LogLevel.DEBUG,
                )
                val snapshotOnFailure: List<(ErrorDto) -> Unit>
                synchronized(this) {
                    // `initialized` stays false, so the next `init` call starts a fresh request.
                    initInProgress = false
                    snapshotOnFailure = pendingOnFailure.toList()
                    pendingOnSuccess.clear()
                    pendingOnFailure.clear()
                }
                snapshotOnFailure.forEach { it(error) }
            },
        )
    }

    @JvmStatic
    fun startWebPayment(
        packageName: String,
        skuId: String,
        developerPayload: String?,
        onPurchaseCallback: (PurchaseData) -> Unit,
        onPurchaseLoadingCallback: () -> Unit = {},
        onPurchaseErrorCallback: (ErrorDto) -> Unit = {},
        onPaymentDismissCallback: () -> Unit = {},
    ) {
        Logger.i { "startWebPayment() called with packageName=$packageName, skuId=$skuId, developerPayload=$developerPayload" }

        // The field is copied into a local so the null check smart-casts it. `error` throws
        // `IllegalStateException`.
        val baseUrl = baseUrl
        if (!this::appContext.isInitialized || initialized == false || baseUrl == null) {
            error("Call MelderelPayment.init() first")
        }

        this.onPurchaseCallback = onPurchaseCallback
        this.onPurchaseLoadingCallback = onPurchaseLoadingCallback
        this.onPurchaseErrorCallback = onPurchaseErrorCallback
        this.onPaymentDismissCallback = onPaymentDismissCallback
        this.paymentCallbackReceived = false

        // Clears the saved ids of an earlier payment so they are not left behind for
        // `consumeSync`.
        sharedPreferencesHelper.remove()
        Logger.v { "SharedPreferencesHelper: Saved purchase data cleared" }

        val callbackUri = IntentHelper.INSTANCE.callbackIntentUri(packageName)
        // A new id is made for each attempt; it is sent to the service and tags any error report
        // for this attempt.
        val paymentTraceId = UUID.randomUUID().toString()

        services.getPaymentUrl(
            baseUrl,
            IdManager.getInstallId(),
            paymentTraceId,
            callbackUri,
            packageName,
            skuId,
            developerPayload,
            { iPaymentUrlDto ->
                Logger.i { "Payment URL received: $iPaymentUrlDto" }
                openCustomTab(iPaymentUrlDto)
            },
            { error ->
                Logger.e { "Payment URL fetch failed: $error" }
                ReportManager.reportErrorIfNeeded(
                    scenario = Scenario.WEB,
                    method = Method.PURCHASE,
                    errorCode = error.httpStatusCode,
                    message = "Payment URL fetch failed: ${error.message}",
                    paymentTraceId = paymentTraceId,
                    baseUrl = this.baseUrl,
                    minimumLogLevel = LogLevel.DEBUG,
                )
                this.onPurchaseErrorCallback?.invoke(error)
                // Only the error callback is cleared here; the other slots keep their values until
                // the next payment or dismiss.
                this.onPurchaseErrorCallback = null
            },
        )
    }

    /**
     * Receives the ids for a finished payment, hands off to the invoice request, and resolves the
     * outcome in `onInvoiceReceived` or `onInvoiceFailed`.
     */
    fun paymentCallback(paymentId: String, sessionId: String, skuId: String) {
        Logger.i { "paymentCallback() called with paymentId=$paymentId, sessionId=$sessionId, skuId=$skuId" }

        val baseUrl = baseUrl
        if (!this::appContext.isInitialized || initialized == false || baseUrl == null) {
            error("Call MelderelPayment.init() first")
        }

        // The flag is set before the tab is closed, so a dismiss that follows returns early and
        // the purchase callbacks stay set for the invoice result.
        paymentCallbackReceived = true

        // These ids are what `consumeSync` later loads and checks against.
        sharedPreferencesHelper.save(skuId, sessionId, paymentId)
        Logger.v { "SharedPreferencesHelper: Saved purchase data" }

        // The close callback runs once and is then cleared.
        closeCustomTabCallback?.invoke()
        closeCustomTabCallback = null
        onPurchaseLoadingCallback?.invoke()

        services.getInvoice(
            baseUrl,
            IdManager.getInstallId(),
            sessionId,
            paymentId,
            ::onInvoiceReceived,
            { error -> onInvoiceFailed(sessionId, error) },
        )
    }

    /**
     * Handles the user leaving the tab without a payment result by calling the dismiss callback
     * and clearing every purchase slot.
     */
    fun paymentDismissCallback() {
        if (paymentCallbackReceived) return
        Logger.i { "paymentDismissCallback() called — user dismissed Custom Tab" }

        closeCustomTabCallback = null

        onPaymentDismissCallback?.invoke()
        onPaymentDismissCallback = null
        onPurchaseCallback = null
        onPurchaseLoadingCallback = null
        onPurchaseErrorCallback = null
    }

    fun registerCloseCustomTabCallback(callback: () -> Unit) {
        closeCustomTabCallback = callback
    }

    fun unregisterCloseCustomTabCallback() {
        closeCustomTabCallback = null
    }

    /**
     * Blocks the calling thread. It uses the session and payment ids saved by the most recent
     * `paymentCallback`, and returns whatever `services.consumeSync` returns.
     */
    @JvmStatic
    fun consumeSync(packageName: String, token: String, skuId: String): ConsumeResponse? {
        Logger.i { "consumeSync() called with packageName=$packageName, token=$token, skuId=$skuId" }

        val baseUrl = baseUrl
        if (!this::appContext.isInitialized || !initialized || baseUrl == null) {
            error("Call MelderelPayment.init() first")
        }

        val savedData = sharedPreferencesHelper.load()
        Logger.v { "SharedPreferencesHelper: Loaded purchase data: $savedData" }

        // For example, if the last saved purchase was sku "gold" and the caller consumes "silver",
        // this throws before any network request.
        if (savedData.skuId != skuId) {
            Logger.e { "consumeSync failed: skuId mismatch" }
            error("skuId not equal to last purchase")
        }

        val paymentId = savedData.paymentId
        val sessionId = savedData.sessionId

        // Failures are reported with the session id as the trace id. `getOrThrow` then rethrows
        // the original exception to the caller.
        return runCatching {
            services.consumeSync(
                baseUrl,
                IdManager.getInstallId(),
                sessionId,
                paymentId,
                packageName,
                token,
                skuId,
            ).also { Logger.i { "consumeSync success: $it" } }
        }.onFailure { e ->
            Logger.e { "consumeSync failed: $e" }
            val (errorCode, errorMessage) = errorDataFromThrowable(e)
            ReportManager.reportErrorIfNeeded(
                scenario = Scenario.WEB,
                method = Method.CONSUME,
                errorCode = errorCode,
                message = "consumeSync() failed: $errorMessage",
                paymentTraceId = sessionId,
                baseUrl = this.baseUrl,
                minimumLogLevel = LogLevel.DEBUG,
            )
        }.getOrThrow()
    }

    /**
     * Blocks the calling thread and passes `type` and `allSkus` through unchanged, including the
     * defaults "" and null. Like `consumeSync`, it reports a failure and then rethrows it.
     */
    @JvmStatic
    fun getSkusSync(
        packageName: String,
        skus: List<String>,
        type: String = "",
        allSkus: Boolean? = null,
    ): GetSkusResponse? {
        Logger.v { "getSkusSync() called with packageName=$packageName, skus=$skus, type=$type, allSkus=$allSkus" }

        val baseUrl = baseUrl
        if (!this::appContext.isInitialized || !initialized || baseUrl == null) {
            error("Call MelderelPayment.init() first")
        }

        return runCatching {
            services.getSkusSync(baseUrl, IdManager.getInstallId(), packageName, skus, type, allSkus)
                .also { Logger.i { "getSkusSync success: $it" } }
        }.onFailure { e ->
            Logger.e { "getSkusSync failed: $e" }
            val (errorCode, errorMessage) = errorDataFromThrowable(e)
            ReportManager.reportErrorIfNeeded(
                scenario = Scenario.WEB,
                method = Method.GET_SKUS,
                errorCode = errorCode,
                message = "getSkusSync() failed: $errorMessage",
                baseUrl = this.baseUrl,
                minimumLogLevel = LogLevel.DEBUG,
            )
        }.getOrThrow()
    }

    /**
     * Starts the launcher activity from the application context and gives it the payment URL to
     * show.
     */
    private fun openCustomTab(paymentUrl: PaymentUrlResponse) {
        appContext.startActivity(
            CustomTabLauncherActivity.Companion.createIntent(
                appContext,
                paymentUrl.url,
            ),
        )
    }

    /**
     * The invoice arrives as a JSON string. It is parsed into `PurchaseData`, and the raw invoice
     * and its signature are attached to the result.
     */
    private fun onInvoiceReceived(invoiceResponse: InvoiceResponse) {
        Logger.i { "Invoice received: $invoiceResponse" }

        val purchaseData = gson.fromJson(invoiceResponse.invoice, PurchaseData::class.java)
        purchaseData.invoiceResponse = InvoiceResponse(invoiceResponse.invoice, invoiceResponse.signature)

        onPurchaseCallback?.invoke(purchaseData)

        // All four slots are cleared after delivery, so a later invoice or dismiss event reaches
        // no stale callback.
        onPurchaseCallback = null
        onPurchaseLoadingCallback = null
        onPurchaseErrorCallback = null
        onPaymentDismissCallback = null
    }

    /**
     * The failure is reported with the session id as the trace id. The caller's error callback
     * then gets the `ErrorDto` unchanged, and every slot is cleared, as on success.
     */
    private fun onInvoiceFailed(sessionId: String, error: ErrorDto) {
        Logger.e { "Invoice fetch failed: $error" }
        ReportManager.reportErrorIfNeeded(
            scenario = Scenario.WEB,
            method = Method.GET_INVOICE,
            errorCode = error.httpStatusCode,
            message = "Invoice fetch failed: ${error.message}",
            paymentTraceId = sessionId,
            baseUrl = baseUrl,
            minimumLogLevel = LogLevel.DEBUG,
        )
        onPurchaseErrorCallback?.invoke(error)

        onPurchaseErrorCallback = null
        onPurchaseLoadingCallback = null
        onPurchaseCallback = null
        onPaymentDismissCallback = null
    }
}
