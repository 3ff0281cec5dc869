/*
 * End-to-end tests of MelderelWebPayment's web flow against the test server. init checks Custom
 * Tab support. startWebPayment creates a payment and opens its URL in a Custom Tab through
 * CustomTabLauncherActivity. The callback URI, opened in PaymentCallbackActivity, fetches the
 * invoice and delivers a PurchaseData or an error, while consumeSync and getSkusSync call the
 * server directly. Failures file reports that the tests read back from the server; each test
 * resets the static initialized flag and the report config first and brings the server back up
 * afterwards.
 */
package ir.melderel.billingclient.web

import android.app.Activity
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ResolveInfo
import android.net.Uri
import ir.melderel.billingclient.TestSupport.await
import ir.melderel.billingclient.TestSupport.initReports
import ir.melderel.billingclient.TestSupport.server
import ir.melderel.billingclient.TestSupport.setStatic
import ir.melderel.billingclient.network.models.ErrorDto
import ir.melderel.billingclient.network.models.HttpException
import ir.melderel.billingclient.web.activities.CustomTabLauncherActivity
import ir.melderel.billingclient.web.activities.PaymentCallbackActivity
import ir.melderel.billingclient.web.helpers.IntentHelper
import ir.melderel.billingclient.web.models.PurchaseData
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import standin.MelderelServer

@RunWith(RobolectricTestRunner::class)
class MelderelWebPaymentTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * Every startWebPayment callback lands here in arrival order: error DTOs, the string loading,
     * purchases and the string dismissed.
     */
    private val events = mutableListOf<Any>()

    @Before
    fun freshStart() {
        // Resetting the static flag makes each test start uninitialised, which the
        // IllegalStateException checks before init rely on.
        setStatic(MelderelWebPayment::class.java, "initialized", false)
        initReports()
    }

    @After
    fun serverUp() {
        server.down = false
    }

    private fun init(): Boolean {
        var supported: Boolean? = null
        // The third argument receives whether Custom Tabs are supported; the wait ends once it has
        // been called.
        MelderelWebPayment.init(app, 7, { supported = it })
        await { supported != null }
        return supported!!
    }

    private fun startPayment(payload: String? = "payload"): MelderelServer.Payment {
        // Remembers the last payment, so the identity check ends the wait only once
        // startWebPayment has created a new one on the server.
        val before = server.lastPayment()
        // The first and third callbacks add their argument, an ErrorDto or a PurchaseData; the
        // second and fourth add loading and dismissed.
        MelderelWebPayment.startWebPayment(
            app.packageName, "gold", payload,
            { events += it }, { events += "loading" }, { events += it }, { events += "dismissed" },
        )
        await { server.lastPayment() !== before }
        return server.lastPayment()
    }

    private fun launchTab(): CustomTabLauncherActivity {
        var intent: Intent? = null
        // The launcher is started asynchronously, so the started activities are drained until its
        // intent shows up; generateSequence stops at the first null.
        await {
            intent = generateSequence { shadowOf(app).nextStartedActivity }.firstOrNull { it.component?.className == CustomTabLauncherActivity::class.java.name }
            intent != null
        }
        // setup takes the launcher through create, start and resume, where it starts the Custom
        // Tab for a result.
        return Robolectric.buildActivity(CustomTabLauncherActivity::class.java, intent).setup().get()
    }

    /** What the launcher started for its result: the Custom Tab. */
    private fun customTab(tab: Activity) = generateSequence { shadowOf(tab).nextStartedActivityForResult }.first { it.requestCode >= 0 }

    private fun callback(uri: String) {
        // Opens PaymentCallbackActivity with a VIEW intent on the URI, the same kind of intent
        // IntentHelperTest shows resolving to it.
        Robolectric.buildActivity(PaymentCallbackActivity::class.java, Intent(Intent.ACTION_VIEW, Uri.parse(uri))).setup()
    }

    /**
     * Body of the newest report on the server.
     */
    private fun lastReport() = server.reports().last().body

    @Test
    fun initAnswersEveryCallerOfOneRequestWithCustomTabSupport() {
        // Registers a browser that resolves the Custom Tab intent, so init answers true.
        val browser = ResolveInfo().apply { activityInfo = ActivityInfo().apply { packageName = "com.android.chrome"; name = "Tab" } }
        shadowOf(app.packageManager).addResolveInfoForIntent(IntentHelper.INSTANCE.customTabIntent("https://melderel.ir"), browser)
        val requests = server.requests().size
        val answers = mutableListOf<Boolean>()
        // Two inits made before either completes share one request, and both callers get its
        // answer.
        MelderelWebPayment.init(app, 7, { answers += it })
        MelderelWebPayment.init(app, 7, { answers += it })
        await { answers.size == 2 }
        assertEquals(listOf(true, true), answers)
        // Exactly one GET /api/v1/init reached the server for both calls.
        assertEquals(1, server.requests().drop(requests).count { it == "GET /api/v1/init" })
    }

    @Test
    fun initFailureAnswersTheErrorAndFilesAReport() {
        server.down = true
        var error: ErrorDto? = null
        MelderelWebPayment.init(app, 7, {}, { error = it })
        // Waits for both the error callback and a report whose method is Connect.
        await { error != null && server.reports().isNotEmpty() && lastReport()["method"].asString == "Connect" }
        assertEquals(503, error!!.httpStatusCode)
        assertEquals(503, lastReport()["errorCode"].asInt)
        // A failed init leaves the SDK uninitialised, so getSkusSync throws IllegalStateException.
        assertThrows(IllegalStateException::class.java) { MelderelWebPayment.getSkusSync(app.packageName, listOf("gold")) }
    }

    @Test
    fun startWebPaymentOpensThePaymentUrlInACustomTab() {
        // Before init, startWebPayment throws IllegalStateException.
        assertThrows(IllegalStateException::class.java) { startPayment() }
        init()
        val payment = startPayment()
        // The server received the package, SKU, payload and a callback URI built from the package
        // name.
        assertEquals(listOf("com.mirilix.app", "gold", "payload", "melderel-sdk://com.mirilix.app/payment-callback"),
            listOf(payment.packageName, payment.skuId, payment.developerPayload, payment.callbackIntent))
        val tab = customTab(launchTab())
        // The tab opens the server's /pay/ path for the new payment id and is pinned to the
        // browser package.
        assertEquals(server.baseUrl() + "/pay/" + payment.id, tab.intent.dataString)
        assertEquals("com.android.chrome", tab.intent.`package`)

        // With the server down, starting a payment yields a 503 ErrorDto in events and files a
        // Purchase report whose session id header is not blank.
        server.down = true
        MelderelWebPayment.startWebPayment(app.packageName, "gold", null, { events += it }, {}, { events += it })
        await { events.isNotEmpty() }
        assertEquals(503, (events.single() as ErrorDto).httpStatusCode)
        await { lastReport()["method"].asString == "Purchase" }
        assertTrue(server.reports().last().header("X-SDK-SESSION-ID").isNotBlank())
    }

    @Test
    fun paymentCallbackDeliversThePaidPurchase() {
        init()
        val payment = startPayment()
        // Registered before the callbacks, so a valid callback closes the tab first.
        MelderelWebPayment.registerCloseCustomTabCallback { events += "closed" }
        // A blank skuId and a path other than payment-callback are both ignored: no close, no
        // loading, no result.
        callback(server.callbackUri(payment.id).replace("skuId=gold", "skuId=%20"))
        callback("melderel-sdk://com.mirilix.app/other?id=1&sessionId=2&skuId=3")
        // Running main-thread tasks first means anything those callbacks posted has run before
        // events is checked.
        shadowOf(app.mainLooper).idle()
        assertTrue(events.isEmpty())

        // An unpaid payment: the tab closes, loading follows, then a 402 error arrives and a
        // GetInvoice report is filed.
        callback(server.callbackUri(payment.id))
        await { events.size == 3 }
        assertEquals(listOf("closed", "loading"), events.take(2))
        assertEquals(402, (events[2] as ErrorDto).httpStatusCode)
        await { lastReport()["method"].asString == "GetInvoice" }

        // A paid payment with a null payload yields a PurchaseData with the SKU, the payment's
        // token, a null payload and the server's signature over the invoice.
        val paid = startPayment(null)
        server.markPaid(paid.id)
        events.clear()
        callback(server.callbackUri(paid.id))
        await { events.size == 2 }
        val purchase = events[1] as PurchaseData
        assertEquals(listOf("gold", paid.token, null), listOf(purchase.productId, purchase.purchaseToken, purchase.developerPayload))
        assertEquals(server.sign(purchase.invoiceResponse.invoice), purchase.invoiceResponse.signature)
    }

    @Test
    fun dismissingTheTabIsReportedUnlessThePaymentCameBack() {
        init()
        startPayment()
        val first = launchTab()
        // Cancelling the tab with no payment callback reports the dismissal.
        shadowOf(first).receiveResult(customTab(first).intent, Activity.RESULT_CANCELED, null)
        assertEquals(listOf("dismissed"), events)

        val paid = startPayment()
        server.markPaid(paid.id)
        val tab = launchTab()
        val started = customTab(tab).intent
        // The payment callback arrives before the tab returns, so the later cancel adds no second
        // dismissal: events end with loading and the purchase.
        callback(server.callbackUri(paid.id))
        await { events.size == 3 }
        shadowOf(tab).receiveResult(started, Activity.RESULT_CANCELED, null)
        assertEquals(listOf("dismissed", "loading"), events.take(2))
        assertTrue(events.last() is PurchaseData)
    }

    @Test
    fun consumeSyncSpendsTheLastSavedPayment() {
        init()
        val payment = startPayment()
        // Paying and completing a payment makes the SDK save it as the last payment, which
        // consumeSync then reads.
        server.markPaid(payment.id)
        callback(server.callbackUri(payment.id))
        await { events.size == 2 }

        // Consuming with a SKU other than the saved one throws IllegalStateException.
        assertThrows(IllegalStateException::class.java) { MelderelWebPayment.consumeSync(app.packageName, payment.token, "silver") }
        // A successful consume answers code 0 and marks the payment consumed on the server.
        val consumed = MelderelWebPayment.consumeSync(app.packageName, payment.token, "gold")!!
        assertEquals(0, consumed.code)
        assertTrue(server.payment(payment.id).consumed)
        // A second consume is refused with 409, thrown as HttpException and reported as Consume
        // under the saved payment's session id.
        val refused = assertThrows(HttpException::class.java) { MelderelWebPayment.consumeSync(app.packageName, payment.token, "gold") }
        assertEquals(409, refused.error.httpStatusCode)
        await { lastReport()["method"].asString == "Consume" && lastReport()["errorCode"].asInt == 409 }
        assertEquals(payment.sessionId, server.reports().last().header("X-SDK-SESSION-ID"))
    }

    @Test
    fun getSkusSyncAnswersTheCatalogsSkus() {
        init()
        // Only catalog SKUs come back, so bronze is dropped; with the last argument true, an empty
        // list returns gold and silver.
        assertEquals(listOf("gold"), MelderelWebPayment.getSkusSync(app.packageName, listOf("gold", "bronze"), "inapp")!!.skus)
        assertEquals(listOf("gold", "silver"), MelderelWebPayment.getSkusSync(app.packageName, listOf(), "inapp", true)!!.skus)
        server.down = true
        // A server failure is thrown as HttpException and reported as GetSkus with no session id
        // header.
        assertThrows(HttpException::class.java) { MelderelWebPayment.getSkusSync(app.packageName, listOf("gold")) }
        await { lastReport()["method"].asString == "GetSkus" }
        assertNull(server.reports().last().header("X-SDK-SESSION-ID"))
    }
}
