/*
 * Checks how ErrorUtilsKt turns throwables and OkHttp responses into error data.
 * errorDataFromThrowable yields a code and a trimmed message, with the throwable's toString used
 * when the message is blank. errorFromThrowable yields an ErrorDto with code zero, and
 * errorFromHttp one named after the HTTP status line.
 */
package ir.melderel.billingclient.network

import ir.melderel.billingclient.network.ErrorUtilsKt.errorDataFromThrowable
import ir.melderel.billingclient.network.ErrorUtilsKt.errorFromHttp
import ir.melderel.billingclient.network.ErrorUtilsKt.errorFromThrowable
import ir.melderel.billingclient.network.models.ErrorDto
import ir.melderel.billingclient.network.models.HttpException
import ir.melderel.billingclient.network.models.InvalidJsonResponseException
import okhttp3.Protocol
import okhttp3.Request
import okhttp3.Response
import org.junit.Assert.assertEquals
import org.junit.Test
import java.io.IOException

class ErrorUtilsTest {
    @Test
    fun errorDataKeepsHttpCodesAndFallsBackForBlankMessages() {
        // Invalid JSON maps to -1300 with the trimmed message; a blank message gives the fixed
        // text Invalid JSON response instead.
        assertEquals(-1300 to "bad body", errorDataFromThrowable(InvalidJsonResponseException(" bad body ", null)))
        assertEquals(-1300 to "Invalid JSON response", errorDataFromThrowable(InvalidJsonResponseException(" ", null)))
        // An HttpException keeps its ErrorDto's status code and trimmed message; with an empty
        // message the exception's toString is used.
        assertEquals(404 to "gone", errorDataFromThrowable(HttpException(ErrorDto(404, " gone "))))
        val blank = HttpException(ErrorDto(500, ""))
        assertEquals(500 to blank.toString(), errorDataFromThrowable(blank))
        // Any other throwable maps to -1301, e.g. IOException(" reset") gives (-1301, "reset"),
        // and one with no message gives its toString.
        assertEquals(-1301 to "reset", errorDataFromThrowable(IOException(" reset")))
        val bare = IllegalStateException()
        assertEquals(-1301 to bare.toString(), errorDataFromThrowable(bare))
    }

    @Test
    fun errorFromThrowableAlwaysHasCodeZero() {
        // Same message rules as errorDataFromThrowable, but the code is 0 even when an
        // HttpException carries 404.
        assertEquals(ErrorDto(0, "Invalid JSON response"), errorFromThrowable(InvalidJsonResponseException("", null)))
        assertEquals(ErrorDto(0, "gone"), errorFromThrowable(HttpException(ErrorDto(404, "gone"))))
        val bare = RuntimeException()
        assertEquals(ErrorDto(0, bare.toString()), errorFromThrowable(bare))
    }

    @Test
    fun errorFromHttpNamesTheStatus() {
        // OkHttp's Response.Builder needs a request, protocol, code and message before build
        // succeeds.
        fun response(code: Int, message: String) = Response.Builder().request(Request.Builder().url("http://127.0.0.1/").build())
            .protocol(Protocol.HTTP_1_1).code(code).message(message).build()
        // The status message is trimmed and added after a colon; a blank one leaves just HTTP 500.
        assertEquals(ErrorDto(404, "HTTP 404: Not Found"), errorFromHttp(response(404, " Not Found ")))
        assertEquals(ErrorDto(500, "HTTP 500"), errorFromHttp(response(500, " ")))
    }
}
