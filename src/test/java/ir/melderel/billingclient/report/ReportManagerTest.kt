/*
 * Tests ReportManager against the test server. Init looks up the advertising id and the market's
 * version code, and keeps the default config when the config fetch fails. Sent reports carry the
 * SDK headers and wire field names, and a report goes out only when it passes every gate.
 * ReportManager's state is static, so each test starts with IdManager initialised and ends with
 * the server up and the default config restored for later tests.
 */
package ir.melderel.billingclient.report

import android.content.pm.PackageInfo
import ir.melderel.billingclient.TestSupport.await
import ir.melderel.billingclient.TestSupport.initReports
import ir.melderel.billingclient.TestSupport.reportConfig
import ir.melderel.billingclient.TestSupport.server
import ir.melderel.billingclient.TestSupport.setStatic
import ir.melderel.billingclient.report.models.InitReportResponse
import ir.melderel.billingclient.report.models.LogLevel
import ir.melderel.billingclient.report.models.Method
import ir.melderel.billingclient.report.models.Scenario
import ir.melderel.billingclient.utils.ExtensionsKt.getAppVersionCodeSafe
import ir.melderel.billingclient.utils.GoogleAdIdUtil
import ir.melderel.billingclient.utils.IdManager
import ir.melderel.billingclient.utils.Logger
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import unnamed.h2

@RunWith(RobolectricTestRunner::class)
class ReportManagerTest {
    private val app = RuntimeEnvironment.getApplication()
    private val market = "ir.melderel.market"

    @Before
    fun initIds() {
        // Reports carry IdManager's install and session ids, so it is initialised before every
        // test.
        IdManager.init(app)
    }

    @After
    fun defaultConfig() {
        server.down = false
        initReports()
    }

    /**
     * Every report here goes out as scenario WEB and method GET_INVOICE; only code, message, trace
     * and level vary.
     */
    private fun report(code: Int, message: String, trace: String? = null, level: LogLevel = LogLevel.ERROR) =
        ReportManager.reportErrorIfNeeded(Scenario.WEB, Method.GET_INVOICE, code, message, trace, null, level)

    /**
     * Waits until the server holds a report with this message, then returns the newest report,
     * which is that one as long as nothing was sent after it.
     */
    private fun awaitReport(message: String) = server.let { await { it.reports().any { r -> r.body["message"].asString == message } }; it.reports().last() }

    @Test
    fun initLooksUpTheAdIdAndVersionsAndKeepsTheDefaultOnFailure() {
        // Installs the market package with version code 55, which init reads and reports send as
        // melderelVersion; an unknown package sends -1 instead.
        shadowOf(app.packageManager).installPackage(PackageInfo().apply { packageName = market; longVersionCode = 55 })
        initReports(market)
        // The advertising id is set asynchronously, so the test waits for it before reporting.
        await { GoogleAdIdUtil.adId == h2.DEVICE_AD_ID }
        report(500, "with market")
        assertEquals(55, awaitReport("with market").body["melderelVersion"].asInt)
        initReports("no.such.market")
        report(500, "without market")
        assertEquals(-1, awaitReport("without market").body["melderelVersion"].asInt)

        // Resetting the config first shows that a failed fetch leaves the default in place, not
        // some earlier config.
        setStatic(ReportManager::class.java, "reportConfig", InitReportResponse.DEFAULT)
        server.down = true
        ReportManager.init(app, market)
        // The failure line in Logger.diagnostics shows that the fetch was tried and failed before
        // the config is checked.
        await { Logger.diagnostics.contains("reportService initializing failed") }
        assertEquals(InitReportResponse.DEFAULT, reportConfig())
    }

    @Test
    fun reportCarriesTheSdkHeadersAndWireNames() {
        initReports()
        report(402, "unpaid", "trace-1")
        val sent = awaitReport("unpaid")
        // The trace argument goes into the X-SDK-SESSION-ID header, while the body's sdkSessionId
        // comes from IdManager.
        assertEquals(listOf("com.mirilix.app", getAppVersionCodeSafe(app).toString(), "202", IdManager.getInstallId(), "trace-1"),
            listOf("X-APP-PACKAGE", "X-APP-VERSION", "X-SDK-VERSION", "X-INSTALL-ID", "X-SDK-SESSION-ID").map { sent.header(it) })
        // Enums go out under their wire names, e.g. Scenario.WEB as Web and Method.GET_INVOICE as
        // GetInvoice, and the error code as a string.
        assertEquals(listOf("Web", "GetInvoice", "402", IdManager.getSdkSessionId()),
            listOf("scenario", "method", "errorCode", "sdkSessionId").map { sent.body[it].asString })
        assertTrue(sent.body["host"].isJsonNull)
        assertEquals(GoogleAdIdUtil.adId, sent.body["device"].asJsonObject["advertisingId"].asString)
        // With trace on, stackTrace holds text that contains reporting an error.
        assertTrue(sent.body["stackTrace"].asString.contains("reporting an error"))

        // With trace off, the same call sends stackTrace as JSON null.
        initReports(trace = false)
        report(402, "no trace")
        assertTrue(awaitReport("no trace").body["stackTrace"].isJsonNull)
    }

    @Test
    fun onlyReportsThatPassEveryGateAreSent() {
        // Counts the reports already there, so reports left by earlier tests are ignored.
        val before = server.reports().size
        // Clearing reportService makes ReportManager act as if init never ran, so this report is
        // dropped.
        setStatic(ReportManager::class.java, "reportService", null)
        report(500, "before init")
        initReports()
        // Codes 0 and -1005 are skipped even with the default config.
        report(0, "code 0")
        report(-1005, "code -1005")
        initReports(level = LogLevel.ERROR)
        // A WARN report is dropped when the config's level is ERROR.
        report(500, "below level", level = LogLevel.WARN)
        initReports(enabled = false)
        report(500, "disabled")
        initReports(url = "not a url")
        report(500, "bad url")
        // Rate 0 samples every report out, while the default rate of 100 lets this one through.
        initReports(rate = 0)
        report(500, "sampled out")
        initReports()
        report(500, "passes")
        awaitReport("passes")
        // Of the eight reports, only the one made under the default config reached the server.
        assertEquals(listOf("passes"), server.reports().drop(before).map { it.body["message"].asString })
    }
}
