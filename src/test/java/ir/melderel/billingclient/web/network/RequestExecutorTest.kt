/*
 * Runs the request executor against a MockWebServer and the services class against the shared
 * server from TestSupport. Asynchronous GETs must send five SDK headers and hand HTTP, empty-body
 * and JSON failures to the error callback as an ErrorDto. Synchronous POSTs must throw the same
 * failures instead. Slashes where a base URL and a path meet must collapse to one.
 */
package ir.melderel.billingclient.web.network

import ir.melderel.billingclient.TestSupport.await
import ir.melderel.billingclient.TestSupport.server
import ir.melderel.billingclient.network.models.ErrorDto
import ir.melderel.billingclient.network.models.HttpException
import ir.melderel.billingclient.network.models.InvalidJsonResponseException
import ir.melderel.billingclient.web.models.InitSdkResponse
import ir.melderel.billingclient.web.service.OkHttpServices
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Assert.fail
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class RequestExecutorTest {
    private val web = MockWebServer()
    /**
     * The three constructor strings are expected back as X-APP-PACKAGE, X-APP-VERSION and
     * X-SDK-VERSION, in that order.
     */
    private val executor = RequestExecutor("com.mirilix.app", "3", "7")
    private val url get() = "http://127.0.0.1:${web.port}/init"

    @After
    fun stop() = web.shutdown()

    /**
     * Queues one answer and waits through await until the error callback has stored an ErrorDto; a
     * call to the success callback fails the test instead.
     */
    private fun failureOf(response: MockResponse): ErrorDto {
        web.enqueue(response)
        var error: ErrorDto? = null
        executor.get<InitSdkResponse>(url, { fail("parsed $it") }, { error = it }, "install-1", "session-1")
        await { error != null }
        return error!!
    }

    @Test
    fun asyncCallsSendTheSdkHeadersAndReportBadAnswers() {
        // MockWebServer gives a 404 the reason phrase Client Error, and the message is expected to
        // carry it after the code.
        assertEquals(ErrorDto(404, "HTTP 404: Client Error"), failureOf(MockResponse().setResponseCode(404)))
        val sent = web.takeRequest().headers
        assertEquals(listOf("install-1", "com.mirilix.app", "3", "7", "session-1"),
            listOf("X-INSTALL-ID", "X-APP-PACKAGE", "X-APP-VERSION", "X-SDK-VERSION", "X-SDK-SESSION-ID").map { sent[it] })
        // Failures of the body on a 200 answer are expected with status 0, not the HTTP code.
        assertEquals(ErrorDto(0, "Empty response body"), failureOf(MockResponse().setBody("  ")))
        assertEquals(ErrorDto(0, "Invalid JSON response: could not parse body"), failureOf(MockResponse().setBody("not json")))
    }

    @Test
    fun syncCallsThrowHttpAndJsonErrors() {
        web.enqueue(MockResponse().setResponseCode(500))
        assertEquals(500, assertThrows(HttpException::class.java) { executor.postSync<InitSdkResponse, String>(url, "body", "install-1") }.error.httpStatusCode)
        web.enqueue(MockResponse().setBody("null"))
        // The JSON literal null parses but is not an object, so its message differs from the one
        // for unparsable text.
        val invalid = assertThrows(InvalidJsonResponseException::class.java) { executor.postSync<InitSdkResponse, String>(url, "body", "install-1") }
        assertEquals("Invalid JSON response: expected object", invalid.message)
    }

    @Test
    fun servicesJoinPathsOntoTheBaseUrl() {
        // The recorded path below must show a single slash where the doubled one ends the base.
        val base = server.baseUrl() + "//"
        val services = OkHttpServices("com.mirilix.app", "3", "7")
        assertEquals(listOf("gold"), services.getSkusSync(base, "install-1", "com.mirilix.app", listOf("gold"), "inapp", null).skus)
        // last() is this call's request only while nothing else reaches the shared server
        // meanwhile.
        assertEquals("POST /api/v1/applications/com.mirilix.app/purchases/skus", server.requests().last())
        assertThrows(IllegalArgumentException::class.java) { services.getSkusSync("//", "install-1", "com.mirilix.app", listOf("gold"), "inapp", null) }
    }
}
