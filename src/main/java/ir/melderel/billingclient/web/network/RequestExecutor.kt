package ir.melderel.billingclient.web.network

import android.os.Handler
import android.os.Looper

import androidx.core.os.HandlerCompat

import com.google.gson.Gson
import com.google.gson.GsonBuilder

import ir.melderel.billingclient.network.JSON_MEDIA_TYPE
import ir.melderel.billingclient.network.OkHttpClientProvider
import ir.melderel.billingclient.network.errorFromHttp
import ir.melderel.billingclient.network.errorFromThrowable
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
import unnamed.RealHttpCall
import unnamed.RequestBodies
import unnamed.RuntimePlatform

internal class RequestExecutor(
    private val appPackage: String,
    private val appVersionCode: String,
    private val sdkVersion: String
) {
    private val okHttpClient: HttpClient = OkHttpClientProvider.get()
    @JvmField
    val gson: Gson = GsonBuilder().create()
    /**
     * Async handler: posted callbacks are not held back by sync barriers on the main looper.
     */
    private val mainHandler: Handler = HandlerCompat.createAsync(Looper.getMainLooper())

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
        RealHttpCall(okHttpClient, this).enqueue(
            object : HttpCallback {
                override fun onFailure(call: HttpCall, e: IOException) {
                    postToMain({ onFailure.invoke(e.errorFromThrowable()) })
                }

                // Runs on the HTTP client's thread; every outcome is handed to the main thread
                // through postToMain.
                override fun onResponse(call: HttpCall, response: HttpResponse) {
                    // Closes the response on every path, including the early returns.
                    response.use {
                        if (!response.isSuccessful) {
                            postToMain({ onFailure.invoke(response.errorFromHttp()) })
                            return
                        }
                        val body = response.body.string()
                        // An empty or whitespace-only 2xx body is reported as a failure with code
                        // 0, not parsed.
                        if (body.isBlank()) {
                            postToMain(
                                {
                                    onFailure.invoke(
                                        ErrorDto(
                                            code = 0,
                                            msg = "Empty response body"
                                        )
                                    )
                                }
                            )
                            return
                        }
                        // Only parsing is guarded here; onSuccess runs later on the main thread,
                        // so its exceptions are not turned into onFailure.
                        runCatching {
                            val parsed = parseResponseBody(body, responseClass)
                            postToMain({ onSuccess.invoke(parsed) })
                        }.onFailure { postToMain({ onFailure.invoke(it.errorFromThrowable()) }) }
                    }
                }
            }
        )
    }


    fun <T> HttpRequest.executeSync(c: Class<T>): T {
        val call = RealHttpCall(okHttpClient, this)
        // A call runs once; a second execute on the same call object fails here.
        check(call.executed.compareAndSet(false, true)) { "Already Executed" }
        call.timeout.enter()
        call.callStackTrace = RuntimePlatform.current.closeableStackTrace()
        // The call is tracked by the dispatcher while it runs on the calling thread.
        val response = try {
            synchronized(okHttpClient.dispatcher) {
                okHttpClient.dispatcher.runningSyncCalls.add(call)
            }
            call.getResponseWithInterceptorChain()
        } finally {
            // Runs even when the chain throws, so the call never stays in the dispatcher's running
            // set.
            okHttpClient.dispatcher.finished(call = call)
        }
        return response.use {
            if (!response.isSuccessful) {
                Logger.d { "← HTTP ${response.code} [$method $url]: ${response.message}" }
                throw HttpException(response.errorFromHttp())
            }
            val raw = response.body.string()
            Logger.d { "← HTTP ${response.code} [$method $url]: $raw" }
            parseResponseBody(raw, c)
        }
    }

    @Throws(InvalidJsonResponseException::class)
    internal fun <T> parseResponseBody(raw: String, c: Class<T>): T {
        // Gson returns null rather than throwing for input such as the literal "null", hence the
        // null check below.
        return runCatching { gson.fromJson(raw, c) }
            .onFailure {
                // Thrown inside onFailure, so getOrThrow is reached only with a parsed value.
                throw InvalidJsonResponseException(
                    message = "Invalid JSON response: could not parse body",
                    cause = it
                )
            }
            .getOrThrow() ?: throw InvalidJsonResponseException(
            message = "Invalid JSON response: expected object"
        )
    }

    internal fun postToMain(block: () -> Unit) {
        mainHandler.post { block() }
    }

    inline fun <reified T> get(
        url: String,
        noinline onSuccess: (T) -> Unit,
        noinline onFailure: (ErrorDto) -> Unit,
        installId: String,
        sessionId: String? = null
    ) {
        // Errors while building the request reach onFailure directly on the caller's thread, not
        // through postToMain.
        runCatching {
            val builder = HttpRequestBuilder()
                .url(url)
                .allHeaders(installId)
                .apply { if (sessionId != null) header("X-SDK-SESSION-ID", sessionId) }
                .get()
            if (builder.url == null) throw IllegalStateException("url == null")
            HttpRequest(builder).enqueue(onSuccess, onFailure, T::class.java)
        }.onFailure {
            onFailure.invoke(it.errorFromThrowable())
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
                .method("POST", RequestBodies.create(gson.toJson(body), JSON_MEDIA_TYPE))
            if (builder.url == null) throw IllegalStateException("url == null")
            HttpRequest(builder).enqueue(onSuccess, onFailure, T::class.java)
        }.onFailure {
            onFailure.invoke(it.errorFromThrowable())
        }
    }

    /**
     * Blocks the calling thread, and HTTP, network and parse errors propagate to the caller as
     * exceptions.
     */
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
            .method("POST", RequestBodies.create(gson.toJson(body), JSON_MEDIA_TYPE))
        val request = HttpRequest(builder)
        Logger.d { "→ POST ${request.url} body=$body" }
        return request.executeSync(T::class.java)

    }
}
