/*
 * Sends report requests over HTTP. Each request gets the app package, app version and SDK version
 * headers, bodies are written as JSON with Gson, and calls run asynchronously on the client shared
 * through OkHttpClientProvider. Results come back only through callbacks: on OkHttp's callback
 * threads for network outcomes, and on the caller's thread when building a request fails. Every
 * failure reaches onFailure as an ErrorDto; HTTP errors keep their status code, while thrown
 * errors get code 0.
 */
package ir.melderel.billingclient.report.network;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import ir.melderel.billingclient.network.CommonHeadersKt;
import ir.melderel.billingclient.network.ErrorUtilsKt;
import ir.melderel.billingclient.network.OkHttpClientProvider;
import ir.melderel.billingclient.network.models.ErrorDto;

import java.io.IOException;

import kotlin.io.CloseableKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public final class ReportRequestExecutor {
    private final String appPackage;
    private final String appVersionCode;
    final Gson gson;
    private final OkHttpClient okHttpClient;
    private final String sdkVersion;

    public ReportRequestExecutor(String appPackage, String appVersionCode, String sdkVersion) {
        appPackage.getClass();
        appVersionCode.getClass();
        sdkVersion.getClass();
        this.appPackage = appPackage;
        this.appVersionCode = appVersionCode;
        this.sdkVersion = sdkVersion;
        // Every executor uses the provider's lazily created client, so they share its connection
        // pool and dispatcher.
        this.okHttpClient = OkHttpClientProvider.INSTANCE.get();
        // serializeNulls makes null fields appear as JSON null in request bodies instead of being
        // dropped.
        this.gson = new GsonBuilder().serializeNulls().create();
    }

    /**
     * Only the status decides the outcome; the body is never read. A network IOException becomes a
     * code-0 ErrorDto, and a status outside 200 to 299 becomes an ErrorDto with that status.
     */
    private final void enqueueIgnoreBody(Request request, Function0 onSuccess, Function1 onFailure) {
        OkHttpClient httpClient = this.okHttpClient;
        httpClient.getClass();
        Callback callback = new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                call.getClass();
                e.getClass();
                onFailure.invoke(ErrorUtilsKt.errorFromThrowable(e));
            }

            @Override
            public void onResponse(Call call, Response response) {
                call.getClass();
                response.getClass();
                try {
                    if (response.isSuccessful()) {
                        onSuccess.invoke();
                    } else {
                        onFailure.invoke(ErrorUtilsKt.errorFromHttp(response));
                    }
                } catch (Throwable th) {
                    // If a callback throws, the response is handed to closeFinally and the
                    // exception is rethrown to the HTTP client.
                    try {
                        throw th;
                    } finally {
                        CloseableKt.closeFinally(response, th);
                    }
                }
                // The response is closed after the callback runs. On the exception path,
                // closeFinally closes it before the rethrow, so it is closed in both cases.
                response.close();
            }
        };
        httpClient.newCall(request).enqueue(callback);
    }

    /**
     * Adds the three headers sent with every request. addHeader appends, so calling this twice on
     * one builder sends each header twice.
     */
    public final Request.Builder allHeaders(Request.Builder builder) {
        builder.addHeader("X-APP-PACKAGE", this.appPackage);
        builder.addHeader("X-APP-VERSION", this.appVersionCode);
        builder.addHeader("X-SDK-VERSION", this.sdkVersion);
        return builder;
    }

    /**
     * Reads the whole body as a string, parses it into responseClass with Gson and hands the
     * object to onSuccess. A blank body fails with code 0 and "Empty response body".
     */
    public final <T> void enqueue(Request request, Function1 onSuccess, Function1 onFailure, Class<T> responseClass) {
        OkHttpClient httpClient = this.okHttpClient;
        httpClient.getClass();
        httpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                call.getClass();
                e.getClass();
                onFailure.invoke(ErrorUtilsKt.errorFromThrowable(e));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                call.getClass();
                response.getClass();
                try {
                    if (!response.isSuccessful()) {
                        onFailure.invoke(ErrorUtilsKt.errorFromHttp(response));
                    } else {
                        String bodyText = response.body().string();
                        if (StringsKt.isBlank(bodyText)) {
                            onFailure.invoke(new ErrorDto(0, "Empty response body"));
                        } else {
                            ReportRequestExecutor this$0 = ReportRequestExecutor.this;
                            Object obj;
                            try {
                                // A parse error and an exception thrown by onSuccess itself both
                                // land in onFailure, so onFailure can run after onSuccess. A body
                                // of "null" parses to null, and the getClass() check turns that
                                // into a failure too.
                                Object parsed = this$0.gson.fromJson(bodyText, responseClass);
                                parsed.getClass();
                                onSuccess.invoke(parsed);
                                obj = null;
                            } catch (Throwable th) {
                                obj = th;
                            }
                            Throwable thExceptionOrNull = (Throwable) obj;
                            if (thExceptionOrNull != null) {
                                onFailure.invoke(ErrorUtilsKt.errorFromThrowable(thExceptionOrNull));
                            }
                        }
                    }
                } catch (Throwable th) {
                    try {
                        throw th;
                    } finally {
                        CloseableKt.closeFinally(response, th);
                    }
                }
                response.close();
            }
        });
    }

    public final <T> void get(String url, Function1 onSuccess, Function1 onFailure) {
        Object obj;
        url.getClass();
        onSuccess.getClass();
        onFailure.getClass();
        try {
            Request.Builder request = new Request.Builder();
            request.url(url);
            Request.Builder request2 = allHeaders(request);
            request2.get();
            request2.build();
            // never returns normally
            Intrinsics.throwUndefinedForReified();
            throw null;
        } catch (Throwable th) {
            obj = th;
        }
        // Any throwable raised while building the request is turned into a code-0 ErrorDto and
        // reported through onFailure instead of propagating.
        Throwable thExceptionOrNull = (Throwable) obj;
        if (thExceptionOrNull != null) {
            onFailure.invoke(ErrorUtilsKt.errorFromThrowable(thExceptionOrNull));
        }
    }

    /**
     * Posts body as JSON and ignores the response body. installId is required, while sessionId is
     * optional and its header is left out when null. Failures while serializing or building the
     * request are reported through onFailure on the caller's thread; network results arrive later
     * through enqueueIgnoreBody.
     */
    public final <R> void postIgnoringResponse(String url, R body, String installId, String sessionId, Function0 onSuccess, Function1 onFailure) {
        Object result;
        url.getClass();
        body.getClass();
        installId.getClass();
        onSuccess.getClass();
        onFailure.getClass();
        try {
            Request.Builder builder = new Request.Builder();
            builder.url(url);
            Request.Builder requestBuilder = allHeaders(builder);
            requestBuilder.addHeader("X-INSTALL-ID", installId);
            if (sessionId != null) {
                requestBuilder.addHeader("X-SDK-SESSION-ID", sessionId);
            }
            String jsonBody = this.gson.toJson(body);
            requestBuilder.method("POST", RequestBody.create(jsonBody, CommonHeadersKt.getJSON_MEDIA_TYPE()));
            enqueueIgnoreBody(requestBuilder.build(), onSuccess, onFailure);
            result = null;
        } catch (Throwable th) {
            result = th;
        }
        Throwable thExceptionOrNull = (Throwable) result;
        if (thExceptionOrNull != null) {
            onFailure.invoke(ErrorUtilsKt.errorFromThrowable(thExceptionOrNull));
        }
    }
}
