package ir.melderel.billingclient

import android.os.Looper
import ir.melderel.billingclient.report.ReportManager
import ir.melderel.billingclient.report.models.InitReportResponse
import org.junit.Assert.assertTrue
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import standin.MelderelServer

/** The stand-in server, started once and pointed at before the SDK's classes read their addresses. */
object TestSupport {
    @JvmField
    val server = MelderelServer("gold", "silver").also { it.pointSdkHere() }

    /** Polls, idling the main looper between tries, until [done] or 10 s have passed. */
    @JvmStatic
    fun await(done: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 10_000
        while (!done()) {
            assertTrue("timed out", System.currentTimeMillis() < deadline)
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
    }

    fun setStatic(type: Class<*>, name: String, value: Any?) =
        type.getDeclaredField(name).apply { isAccessible = true }.set(null, value)

    fun getStatic(type: Class<*>, name: String): Any? =
        type.getDeclaredField(name).apply { isAccessible = true }.get(null)

    /** Inits ReportManager and waits until it uses the stand-in's report config. */
    fun initReports(market: String = "ir.melderel.market") {
        ReportManager.init(RuntimeEnvironment.getApplication(), market)
        await { (getStatic(ReportManager::class.java, "reportConfig") as InitReportResponse).reportUrl == server.reportUrl() }
    }
}
