/*
 * Shared fixtures for the SDK's Robolectric tests. The server is built with the SKUs gold and
 * silver. await polls a condition while running main-thread tasks, setStatic and getStatic reach
 * private static fields by reflection, and initReports installs a report config and blocks until
 * ReportManager holds it.
 */
package ir.melderel.billingclient

import android.os.Looper
import ir.melderel.billingclient.report.ReportManager
import ir.melderel.billingclient.report.models.InitReportResponse
import ir.melderel.billingclient.report.models.LogLevel
import org.junit.Assert.assertTrue
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import standin.MelderelServer

/** The stand-in server, started once and pointed at before the SDK's classes read their addresses. */
object TestSupport {
    /**
     * Kotlin initialises this the first time TestSupport is touched, so any test that reads
     * server, await or initReports makes pointSdkHere run first.
     */
    @JvmField
    val server = MelderelServer("gold", "silver").also { it.pointSdkHere() }

    /** Polls, idling the main looper between tries, until [done] or 10 s have passed. */
    @JvmStatic
    fun await(done: () -> Boolean) {
        // Wall-clock deadline; the assert fails the test once it has passed while done is still
        // false.
        val deadline = System.currentTimeMillis() + 10_000
        while (!done()) {
            assertTrue("timed out", System.currentTimeMillis() < deadline)
            // Runs tasks posted to the main looper, so results that arrive through it can make
            // done true; the sleep gives other threads time.
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
    }

    /**
     * getDeclaredField finds private fields but only ones the given class itself declares, and
     * throws NoSuchFieldException otherwise.
     */
    fun setStatic(type: Class<*>, name: String, value: Any?) =
        type.getDeclaredField(name).apply { isAccessible = true }.set(null, value)

    fun getStatic(type: Class<*>, name: String): Any? =
        type.getDeclaredField(name).apply { isAccessible = true }.get(null)

    /**
     * Throws if the field is null or holds another type.
     */
    internal fun reportConfig() = getStatic(ReportManager::class.java, "reportConfig") as InitReportResponse

    /**
     * Has the stand-in serve this report config, inits ReportManager and waits until it uses the config. The config
     * is reset first, so that the wait ends with this init's fetch, not with an earlier one of the same config.
     */
    fun initReports(
        market: String = "ir.melderel.market",
        enabled: Boolean = true,
        url: String = server.reportUrl(),
        rate: Int = 100,
        level: LogLevel = LogLevel.DEBUG,
        trace: Boolean = true,
    ) {
        server.setReportConfig(enabled, url, rate, level.name, trace)
        setStatic(ReportManager::class.java, "reportConfig", InitReportResponse.DEFAULT)
        ReportManager.init(RuntimeEnvironment.getApplication(), market)
        // InitReportResponse is compared by value, so the wait ends once an equal config, built
        // from these same arguments, is in place.
        await { reportConfig() == InitReportResponse(enabled, url, rate, level, trace) }
    }
}
