/*
 * Builds HTTP requests to the billing backend, stamps identifying headers on them and turns each
 * JSON reply into a caller-chosen class with Gson. The asynchronous path runs get or post, then
 * enqueue, then the client callback: transport errors, non-success codes, blank bodies and parse
 * failures become ErrorDto, and each callback result is posted to the main looper. The synchronous
 * path runs postSync, then executeSync on the calling thread, and throws HttpException or
 * InvalidJsonResponseException instead. One Gson instance both serializes request bodies and
 * parses responses.
 */
package ir.melderel.billingclient.web.network

import android.os.Handler
import android.os.Looper

import androidx.core.os.HandlerCompat

import com.google.gson.Gson
import com.google.gson.GsonBuilder

import ir.melderel.billingclient.network.CommonHeadersKt.JSON_MEDIA_TYPE
import ir.melderel.billingclient.network.OkHttpClientProvider
import ir.melderel.billingclient.network.ErrorUtilsKt.errorFromHttp
import ir.melderel.billingclient.network.ErrorUtilsKt.errorFromThrowable
import ir.melderel.billingclient.network.models.ErrorDto
import ir.melderel.billingclient.network.models.HttpException
import ir.melderel.billingclient.network.models.InvalidJsonResponseException
import ir.melderel.billingclient.utils.Logger

import java.io.IOException

import unnamed.HttpCall
import unnamed.HttpCallback
import unnamed.HttpClient
import unnamed.HttpRequest
import unnamed.HttpRequestBuilder
import unnamed.HttpResponse

import okhttp3.RequestBody.Companion.toRequestBody

internal class RequestExecutor(
    private val appPackage: String,
    private val appVersionCode: String,
    private val sdkVersion: String
) {
    /**
     * One client from the provider's singleton carries every call made by this executor.
     */
    private val okHttpClient: HttpClient = OkHttpClientProvider.INSTANCE.get()
    /**
     * The public inline functions below use this field, and Kotlin lets public inline code reach
     * only public members.
     */
    @JvmField
    val gson: Gson = GsonBuilder().create()
    /**
     * The handler is asynchronous, so its posted callbacks are not held back by the main looper's
     * sync barriers.
     */
    private val mainHandler: Handler = HandlerCompat.createAsync(Looper.getMainLooper())

    /**
     * Returns the same builder, so it chains between url() and the HTTP method call.
     */
    fun HttpRequestBuilder.allHeaders(installId: String): HttpRequestBuilder {
        header("X-INSTALL-ID", installId)
        header("X-APP-PACKAGE", appPackage)
        header("X-APP-VERSION", appVersionCode)
        header("X-SDK-VERSION", sdkVersion)
        return this
    }

    fun <T> HttpRequest.enqueue(
        onSuccess: (T) -> Unit,
        onFailure: (ErrorDto) -> Unit,
        responseClass: Class<T>
    ) {
        // Both callbacks run on the client's worker thread, so every result is handed to
        // postToMain before reaching the caller.
        okHttpClient.newCall(this).enqueue(
            object : HttpCallback {
                override fun onFailure(call: HttpCall, e: IOException) {
                    postToMain({ onFailure.invoke(errorFromThrowable(e)) })
                }

                override fun onResponse(call: HttpCall, response: HttpResponse) {
                    // use closes the response on each return path, including the early returns
                    // below.
                    response.use {
                        if (!response.isSuccessful) {
                            postToMain({ onFailure.invoke(errorFromHttp(response)) })
                            return
                        }
                        // Reads the whole body into memory; the !! assumes the client always
                        // supplies a body.
                        val body = response.body!!.string()
                        // A body such as "" or "  " gives status 0, because the HTTP exchange
                        // itself succeeded.
                        if (body.isBlank()) {
                            postToMain(
                                {
                                    onFailure.invoke(
                                        ErrorDto(
                                            httpStatusCode = 0,
                                            message = "Empty response body"
                                        )
                                    )
                                }
                            )
                            return
                        }
                        // Parse exceptions are caught here and reported as failures rather than
                        // escaping the worker thread.
                        runCatching {
                            val parsed = parseResponseBody(body, responseClass)
                            postToMain({ onSuccess.invoke(parsed) })
                        }.onFailure { postToMain({ onFailure.invoke(errorFromThrowable(it)) }) }
                    }
                }
            }
        )
    }


    /**
     * Blocks the calling thread until the reply arrives and reports errors by throwing, not
     * through callbacks.
     */
    fun <T> HttpRequest.executeSync(c: Class<T>): T {
        val response = okHttpClient.newCall(this).execute()
        return response.use {
            if (!response.isSuccessful) {
                // Failure logs show the status message, not the body.
                Logger.d { "← HTTP ${response.code} [$method $url]: ${response.message}" }
                throw HttpException(errorFromHttp(response))
            }
            val raw = response.body!!.string()
            Logger.d { "← HTTP ${response.code} [$method $url]: $raw" }
            parseResponseBody(raw, c)
        }
    }

    @Throws(InvalidJsonResponseException::class)
    internal fun <T> parseResponseBody(raw: String, c: Class<T>): T {
        // Malformed text is wrapped with its cause, while text Gson maps to null, such as the
        // literal "null", hits the elvis branch with no cause.
        return runCatching { gson.fromJson(raw, c) }
            .onFailure {
                throw InvalidJsonResponseException(
                    "Invalid JSON response: could not parse body",
                    it
                )
            }
            .getOrThrow() ?: throw InvalidJsonResponseException(
            "Invalid JSON response: expected object", null
        )
    }

    internal fun postToMain(block: () -> Unit) {
        mainHandler.post { block() }
    }

    /**
     * Reified T supplies the response class at each call site, so callers pass no Class object.
     */
    inline fun <reified T> get(
        url: String,
        noinline onSuccess: (T) -> Unit,
        noinline onFailure: (ErrorDto) -> Unit,
        installId: String,
        sessionId: String? = null
    ) {
        runCatching {
            val builder = HttpRequestBuilder()
                .url(url)
                .allHeaders(installId)
                .apply { if (sessionId != null) header("X-SDK-SESSION-ID", sessionId) }
                .get()
            builder.build().enqueue(onSuccess, onFailure, T::class.java)
        }.onFailure {
            // Errors while building the request, such as an unparsable url, reach onFailure
            // directly on the caller's thread, not via the main looper.
            onFailure.invoke(errorFromThrowable(it))
        }
    }

    inline fun <reified T, R> post(
        url: String,
        body: R,
        noinline onSuccess: (T) -> Unit,
        noinline onFailure: (ErrorDto) -> Unit,
        installId: String,
        sessionId: String? = null
    ) {
        runCatching {
            val builder = HttpRequestBuilder()
                .url(url)
                .allHeaders(installId)
                .apply { if (sessionId != null) header("X-SDK-SESSION-ID", sessionId) }
                .method("POST", gson.toJson(body).toRequestBody(JSON_MEDIA_TYPE))
            builder.build().enqueue(onSuccess, onFailure, T::class.java)
        }.onFailure {
            onFailure.invoke(errorFromThrowable(it))
        }
    }

    inline fun <reified T, R> postSync(
        url: String,
        body: R,
        installId: String,
        sessionId: String? = null
    ): T {
        val builder = HttpRequestBuilder()
            .url(url)
            .allHeaders(installId)
            .apply { if (sessionId != null) header("X-SDK-SESSION-ID", sessionId) }
            .method("POST", gson.toJson(body).toRequestBody(JSON_MEDIA_TYPE))
        val request = builder.build()
        // The log shows the body through its toString, not its JSON form.
        Logger.d { "→ POST ${request.url} body=$body" }
        return request.executeSync(T::class.java)

    }
}
