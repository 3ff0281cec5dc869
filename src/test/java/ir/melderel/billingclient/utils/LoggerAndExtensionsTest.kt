/*
 * Tests Logger's two outputs and two ExtensionsKt helpers. Logger writes to logcat under one tag,
 * dropping verbose and debug lines unless configured for debug, and keeps its own rolling
 * diagnostics text. getAppVersionCodeSafe reads an installed package's version code, and
 * getScenario maps each IAB class to a Scenario.
 */
package ir.melderel.billingclient.utils

import android.content.pm.PackageInfo
import ir.melderel.billingclient.report.models.Scenario
import ir.melderel.billingclient.util.BroadcastIAB
import ir.melderel.billingclient.util.ServiceIAB
import ir.melderel.billingclient.util.WebIAB
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class LoggerAndExtensionsTest {
    @After
    fun quiet() = Logger.configure(false)

    @Test
    fun verboseAndDebugReachLogcatOnlyInDebugMode() {
        fun logcat() = ShadowLog.getLogsForTag("MelderelBillingSDK").map { it.msg }
        Logger.configure(false)
        Logger.v { "v1" }
        Logger.d { "d1" }
        Logger.i { "i1" }
        Logger.e { "e1" }
        // Info and error lines always reach logcat; verbose and debug were dropped.
        assertEquals(listOf("i1", "e1"), logcat())
        Logger.configure(true)
        Logger.v { "v2" }
        Logger.d { "d2" }
        // After configure(true), v and d follow the earlier lines in call order.
        assertEquals(listOf("i1", "e1", "v2", "d2"), logcat())
    }

    @Test
    fun diagnosticsKeepTheNewest200LinesOldestFirst() {
        // Diagnostics are static and shared, so they are cleared first.
        Logger.clearDiagnostics()
        Logger.v { "not kept" }
        repeat(205) { Logger.d { "line $it" } }
        val lines = Logger.diagnostics.lines()
        assertEquals(200, lines.size)
        // Each kept line ends with a colon, a space and the message, after a prefix this test does
        // not check.
        assertTrue(lines.first().endsWith(": line 5"))
        assertTrue(lines.last().endsWith(": line 204"))
    }

    @Test
    fun extensionsReadVersionCodesAndScenarios() {
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app.packageManager).installPackage(PackageInfo().apply { packageName = "ir.melderel.market"; longVersionCode = 42 })
        assertEquals(42, ExtensionsKt.getAppVersionCodeSafe(app, "ir.melderel.market"))
        // An unknown package yields -1 instead of throwing.
        assertEquals(-1, ExtensionsKt.getAppVersionCodeSafe(app, "no.such.package"))
        // ServiceIAB, BroadcastIAB and WebIAB map to IPC, RECEIVER and WEB, and null maps to
        // UNKNOWN.
        assertEquals(listOf(Scenario.IPC, Scenario.RECEIVER, Scenario.WEB, Scenario.UNKNOWN),
            listOf(ServiceIAB(), BroadcastIAB(), WebIAB(), null).map { ExtensionsKt.getScenario(it) })
    }
}
