package ir.melderel.billingclient.report.network;

import com.google.gson.Gson;

import ir.melderel.billingclient.network.CommonHeadersKt;
import ir.melderel.billingclient.network.ErrorUtilsKt;
import ir.melderel.billingclient.network.OkHttpClientProvider;
import ir.melderel.billingclient.network.models.ErrorDto;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

import kotlin.Result;
import kotlin.Unit;

import unnamed.Action;
import unnamed.Checks;
import unnamed.GsonSettings;
import unnamed.HttpCall;
import unnamed.HttpCallback;
import unnamed.HttpClient;
import unnamed.HttpRequest;
import unnamed.HttpResponse;
import unnamed.PendingCall;
import unnamed.RequestBodies;
import unnamed.RequestBuilder;
import unnamed.ResultHandler;
import unnamed.StringUtils;
import unnamed.Utils;

/**
 * Sends report requests on the shared HTTP client and adds the app and SDK headers. Every failure,
 * including ones raised while building a request, goes to the onFailure callback instead of being
 * thrown.
 */
public final class ReportRequestExecutor {
    private final String appPackage;
    private final String appVersionCode;
    final Gson gson;
    private final HttpClient okHttpClient;
    private final String sdkVersion;

    public ReportRequestExecutor(String appPackage, String appVersionCode, String sdkVersion) {
        appPackage.getClass();
        appVersionCode.getClass();
        sdkVersion.getClass();
        this.appPackage = appPackage;
        this.appVersionCode = appVersionCode;
        this.sdkVersion = sdkVersion;
        // Uses the provider's shared client, so all executors share one connection setup.
        this.okHttpClient = OkHttpClientProvider.INSTANCE.get();
        GsonSettings settings = new GsonSettings();
        // Null fields are written as explicit JSON nulls instead of being left out of request
        // bodies.
        settings.serializeNulls = true;
        ArrayList list = new ArrayList(settings.factories);
        // Factories are reversed, with hierarchy factories placed after them, as
        // GsonBuilder.create() does, so that later registrations take precedence.
        Collections.reverse(list);
        ArrayList arrayList = new ArrayList(settings.hierarchyFactories);
        Collections.reverse(arrayList);
        list.addAll(arrayList);
        this.gson = new Gson(settings.excluder, 1, new HashMap(settings.instanceCreators), settings.serializeNulls, settings.strategy, list, settings.dateStyle, settings.timeStyle, new ArrayList(settings.reflectionFilters));
    }

    /**
     * Success needs only a successful status; the body is never read.
     */
    private final void enqueueIgnoreBody(HttpRequest request, Action onSuccess, ResultHandler onFailure) {
        HttpClient httpClient = this.okHttpClient;
        httpClient.getClass();
        HttpCallback callback = new HttpCallback() {
            @Override
            public void onFailure(HttpCall call, IOException e) {
                call.getClass();
                e.getClass();
                onFailure.accept(ErrorUtilsKt.errorFromThrowable(e));
            }

            @Override
            public void onResponse(HttpCall call, HttpResponse response) {
                call.getClass();
                response.getClass();
                try {
                    if (response.successful) {
                        onSuccess.invoke();
                    } else {
                        onFailure.accept(ErrorUtilsKt.errorFromHttp(response));
                    }
                } catch (Throwable th) {
                    // If a callback throws, the response is handed to Utils.closeFinally and the
                    // exception is rethrown to the HTTP client.
                    try {
                        throw th;
                    } finally {
                        Utils.closeFinally(response, th);
                    }
                }
                response.close();
            }
        };
        new PendingCall(httpClient, request).enqueue(callback);
    }

    /**
     * Adds package, app version and SDK version headers. It returns the same builder so calls can
     * be chained.
     */
    public final RequestBuilder allHeaders(RequestBuilder builder) {
        builder.addHeader("X-APP-PACKAGE", this.appPackage);
        builder.addHeader("X-APP-VERSION", this.appVersionCode);
        builder.addHeader("X-SDK-VERSION", this.sdkVersion);
        return builder;
    }

    /**
     * Parses a successful body into responseClass. A non-success status, a blank body or a parse
     * error is reported through onFailure. An exception thrown by onSuccess is caught as well and
     * reported through onFailure, so both callbacks can run for one response.
     */
    public final <T> void enqueue(HttpRequest request, ResultHandler onSuccess, ResultHandler onFailure, Class<T> responseClass) {
        HttpClient httpClient = this.okHttpClient;
        httpClient.getClass();
        new PendingCall(httpClient, request).enqueue(new HttpCallback() {
            @Override
            public void onFailure(HttpCall call, IOException e) {
                call.getClass();
                e.getClass();
                onFailure.accept(ErrorUtilsKt.errorFromThrowable(e));
            }

            @Override
            public void onResponse(HttpCall call, HttpResponse response) {
                call.getClass();
                response.getClass();
                try {
                    if (!response.successful) {
                        onFailure.accept(ErrorUtilsKt.errorFromHttp(response));
                    } else {
                        String bodyText = response.body.readString();
                        if (StringUtils.isBlank(bodyText)) {
                            // Blank bodies fail with code 0 before Gson is called.
                            onFailure.accept(new ErrorDto(0, "Empty response body"));
                        } else {
                            ReportRequestExecutor this$0 = ReportRequestExecutor.this;
                            ResultHandler successHandler = onSuccess;
                            ResultHandler failureHandler = onFailure;
                            Object obj;
                            try {
                                Object parsed = this$0.gson.fromJson(bodyText, responseClass);
                                // A body of JSON null parses to null, and this check turns it into
                                // a failure.
                                parsed.getClass();
                                successHandler.accept(parsed);
                                obj = Result.constructor_impl(Unit.INSTANCE);
                            } catch (Throwable th) {
                                obj = Result.constructor_impl(new Result.Failure(th));
                            }
                            Throwable thExceptionOrNull = Result.exceptionOrNull_impl(obj);
                            if (thExceptionOrNull != null) {
                                failureHandler.accept(ErrorUtilsKt.errorFromThrowable(thExceptionOrNull));
                            }
                        }
                    }
                } catch (Throwable th) {
                    try {
                        throw th;
                    } finally {
                        Utils.closeFinally(response, th);
                    }
                }
                response.close();
            }
        });
    }

    public final <T> void get(String url, ResultHandler onSuccess, ResultHandler onFailure) {
        Object obj;
        url.getClass();
        onSuccess.getClass();
        onFailure.getClass();
        try {
            RequestBuilder request = new RequestBuilder();
            request.setUrl(url);
            RequestBuilder request2 = allHeaders(request);
            request2.useGet();
            if (request2.url == null) {
                throw new IllegalStateException("url == null");
            }
            Utils.buildHeaders(request2.headers);
            // never returns normally
            Checks.fail();
            throw null;
        } catch (Throwable th) {
            obj = Result.constructor_impl(new Result.Failure(th));
        }
        Throwable thExceptionOrNull = Result.exceptionOrNull_impl(obj);
        if (thExceptionOrNull != null) {
            onFailure.accept(ErrorUtilsKt.errorFromThrowable(thExceptionOrNull));
        }
    }

    /**
     * installId is required. sessionId may be null, and then the session header is omitted. Errors
     * while building the request or serializing the body are reported through onFailure, not
     * thrown.
     */
    public final <R> void postIgnoringResponse(String url, R body, String installId, String sessionId, Action onSuccess, ResultHandler onFailure) {
        Object result;
        url.getClass();
        body.getClass();
        installId.getClass();
        onSuccess.getClass();
        onFailure.getClass();
        try {
            RequestBuilder builder = new RequestBuilder();
            builder.setUrl(url);
            RequestBuilder requestBuilder = allHeaders(builder);
            requestBuilder.addHeader("X-INSTALL-ID", installId);
            if (sessionId != null) {
                requestBuilder.addHeader("X-SDK-SESSION-ID", sessionId);
            }
            // Uses the executor's Gson, so null fields in the body are sent as JSON nulls.
            String jsonBody = this.gson.toJson(body);
            requestBuilder.setMethod("POST", RequestBodies.fromString(jsonBody, CommonHeadersKt.getJSON_MEDIA_TYPE()));
            // Only the status decides the outcome; the response body is discarded.
            enqueueIgnoreBody(new HttpRequest(requestBuilder), onSuccess, onFailure);
            result = Result.constructor_impl(Unit.INSTANCE);
        } catch (Throwable th) {
            result = Result.constructor_impl(new Result.Failure(th));
        }
        Throwable thExceptionOrNull = Result.exceptionOrNull_impl(result);
        if (thExceptionOrNull != null) {
            onFailure.accept(ErrorUtilsKt.errorFromThrowable(thExceptionOrNull));
        }
    }
}
