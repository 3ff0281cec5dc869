/*
 * Sends the billing web API calls over HTTP through a single RequestExecutor built from the three
 * constructor strings. Each endpoint method checks its arguments for null, joins a base URL with
 * an endpoint path, and adds headers through allHeaders using its second argument. For POST calls
 * it also serializes a request model to JSON with the executor's gson. consumeSync and getSkusSync
 * block and return the parsed response, letting exceptions reach the caller. getInvoice,
 * getPaymentUrl and initSdk hand the request to enqueue with callbacks, and turn any throwable
 * raised while building or enqueuing into an ErrorDto passed to onFailure; initSdk ignores any
 * base URL and uses INIT_URL.
 */
package ir.melderel.billingclient.web.service;

import ir.melderel.billingclient.network.CommonHeadersKt;
import ir.melderel.billingclient.network.ErrorUtilsKt;
import ir.melderel.billingclient.network.models.ErrorDto;
import ir.melderel.billingclient.utils.Logger;
import ir.melderel.billingclient.web.models.ConsumeRequest;
import ir.melderel.billingclient.web.models.ConsumeResponse;
import ir.melderel.billingclient.web.models.GetSkusRequest;
import ir.melderel.billingclient.web.models.GetSkusResponse;
import ir.melderel.billingclient.web.models.InitSdkResponse;
import ir.melderel.billingclient.web.models.InvoiceResponse;
import ir.melderel.billingclient.web.models.PaymentUrlRequest;
import ir.melderel.billingclient.web.models.PaymentUrlResponse;
import ir.melderel.billingclient.web.network.RequestExecutor;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import okhttp3.Request;
import okhttp3.RequestBody;

import unnamed.ConstructorMarker;
import unnamed.HttpRequestBuilder;

public final class OkHttpServices implements Services {

    /**
     * Read once, when the class loads, from the system property melderel.initUrl, falling back to
     * the built-in default; changing the property afterwards does not affect this class.
     */
    @Deprecated
    public static final String INIT_URL = System.getProperty("melderel.initUrl", "https://iap.melderel.ir/api/v1/init");
    private static final Companion Companion = new Companion(null);
    /**
     * Shared by every call: it supplies the headers, the gson used for bodies, and both sync and
     * async execution.
     */
    private final RequestExecutor requestExecutor;

    /**
     * Each getClass() call throws NullPointerException on a null argument, so a bad argument fails
     * here before the executor is built.
     */
    public OkHttpServices(String str, String str2, String str3) {
        str.getClass();
        str2.getClass();
        str3.getClass();
        this.requestExecutor = new RequestExecutor(str, str2, str3);
    }

    /**
     * Removes every trailing '/' from str and appends str2, so the base URL may end with or
     * without a slash. The loop walks back from the last character while it matches a char in
     * cArr, and i becomes the index just past the first non-slash found. For join("base//",
     * "/api"), indexes 5 and 4 are slashes and index 3 is not, so i is 4 and the result is
     * "base/api". If str is empty or all slashes, length reaches -1, i stays 0 and the result is
     * str2 alone.
     */
    private final String join(String str, String str2) {
        char[] cArr = {'/'};
        str.getClass();
        int length = str.length() - 1;
        int i = 0;
        while (true) {
            if (length < 0) {
                break;
            }
            int i2 = length - 1;
            char charAt = str.charAt(length);
            int length2 = cArr.length;
            int i3 = 0;
            while (true) {
                if (i3 >= length2) {
                    i3 = -1;
                    break;
                }
                if (charAt == cArr[i3]) {
                    break;
                }
                i3++;
            }
            // An i3 of -1 means the character is not a slash, so everything up to and including it
            // is kept.
            if (i3 < 0) {
                i = length + 1;
                break;
            }
            length = i2;
        }
        return str.subSequence(0, i).toString() + str2;
    }

    @Override // ir.melderel.billingclient.web.service.Services
    public ConsumeResponse consumeSync(String str, String str2, String str3, String str4, String str5, String str6, String str7) {
        str.getClass();
        str2.getClass();
        str3.getClass();
        str4.getClass();
        str5.getClass();
        str6.getClass();
        str7.getClass();
        RequestExecutor requestExecutor = this.requestExecutor;
        // str is the base URL, and str4 is placed into the path exactly as given, without
        // encoding.
        String join = join(str, "/api/v1/purchases/" + str4 + "/consume");
        ConsumeRequest consumeRequest = new ConsumeRequest(str5, str6, str7);
        HttpRequestBuilder builder = new HttpRequestBuilder();
        builder.url(join);
        HttpRequestBuilder headers = requestExecutor.allHeaders(builder, str2);
        RequestBody body = RequestBody.create(requestExecutor.gson.toJson(consumeRequest), CommonHeadersKt.getJSON_MEDIA_TYPE());
        headers.method("POST", body);
        Request request = headers.build();
        // The message is built inside a lambda, so the URL and body text are formatted only if
        // Logger runs it.
        Logger.d(() -> "→ POST " + request.url() + " body=" + consumeRequest);
        // Unlike the callback methods, there is no try here: any exception from building or
        // executing the request propagates to the caller.
        return (ConsumeResponse) requestExecutor.executeSync(request, ConsumeResponse.class);
    }

    @Override // ir.melderel.billingclient.web.service.Services
    public void getInvoice(String str, String str2, String str3, String str4, Function1<? super InvoiceResponse, Unit> onSuccess, Function1<? super ErrorDto, Unit> onFailure) {
        Object obj;
        str.getClass();
        str2.getClass();
        str3.getClass();
        str4.getClass();
        onSuccess.getClass();
        onFailure.getClass();
        RequestExecutor requestExecutor = this.requestExecutor;
        String join = join(str, "/api/v1/purchases/".concat(str4));
        try {
            HttpRequestBuilder builder = new HttpRequestBuilder();
            builder.url(join);
            HttpRequestBuilder headers = requestExecutor.allHeaders(builder, str2);
            // The session id in str3 is sent as the X-SDK-SESSION-ID header after the allHeaders
            // ones; only getInvoice and getPaymentUrl add it.
            headers.header("X-SDK-SESSION-ID", str3);
            headers.get();
            // The outcome of the call itself goes through the callbacks given to enqueue; this try
            // only covers errors raised while building or enqueuing.
            requestExecutor.enqueue(headers.build(), onSuccess, onFailure, InvoiceResponse.class);
            obj = null;
        } catch (Throwable th) {
            obj = th;
        }
        // obj is null on success and otherwise holds the caught throwable. errorFromThrowable
        // converts it, so a failure that happens before the request is sent still reaches
        // onFailure as an ErrorDto rather than as an exception.
        Throwable error = (Throwable) obj;
        if (error != null) {
            onFailure.invoke(ErrorUtilsKt.errorFromThrowable(error));
        }
    }

    @Override // ir.melderel.billingclient.web.service.Services
    public void getPaymentUrl(String str, String str2, String str3, String str4, String str5, String str6, String str7, Function1<? super PaymentUrlResponse, Unit> onSuccess, Function1<? super ErrorDto, Unit> onFailure) {
        Object obj;
        str.getClass();
        str2.getClass();
        str3.getClass();
        str4.getClass();
        str5.getClass();
        str6.getClass();
        onSuccess.getClass();
        onFailure.getClass();
        RequestExecutor requestExecutor = this.requestExecutor;
        String join = join(str, "/api/v1/payment-configs/purchase-in-app");
        PaymentUrlRequest paymentUrlRequest = new PaymentUrlRequest(str4, str5, str6, str7);
        try {
            HttpRequestBuilder builder = new HttpRequestBuilder();
            builder.url(join);
            HttpRequestBuilder headers = requestExecutor.allHeaders(builder, str2);
            headers.header("X-SDK-SESSION-ID", str3);
            headers.method("POST", RequestBody.create(requestExecutor.gson.toJson(paymentUrlRequest), CommonHeadersKt.getJSON_MEDIA_TYPE()));
            requestExecutor.enqueue(headers.build(), onSuccess, onFailure, PaymentUrlResponse.class);
            obj = null;
        } catch (Throwable th) {
            obj = th;
        }
        Throwable error = (Throwable) obj;
        if (error != null) {
            onFailure.invoke(ErrorUtilsKt.errorFromThrowable(error));
        }
    }

    @Override // ir.melderel.billingclient.web.service.Services
    public GetSkusResponse getSkusSync(String str, String str2, String str3, List<String> list, String str4, Boolean bool) {
        str.getClass();
        str2.getClass();
        str3.getClass();
        list.getClass();
        str4.getClass();
        RequestExecutor requestExecutor = this.requestExecutor;
        // str3 fills the path segment after /applications/, while the SKU list, str4 and the
        // nullable bool go into the JSON body.
        String join = join(str, "/api/v1/applications/" + str3 + "/purchases/skus");
        GetSkusRequest getSkusRequest = new GetSkusRequest(list, str4, bool);
        HttpRequestBuilder builder = new HttpRequestBuilder();
        builder.url(join);
        HttpRequestBuilder headers = requestExecutor.allHeaders(builder, str2);
        RequestBody body = RequestBody.create(requestExecutor.gson.toJson(getSkusRequest), CommonHeadersKt.getJSON_MEDIA_TYPE());
        headers.method("POST", body);
        Request request = headers.build();
        Logger.d(() -> "→ POST " + request.url() + " body=" + getSkusRequest);
        return (GetSkusResponse) requestExecutor.executeSync(request, GetSkusResponse.class);
    }

    @Override // ir.melderel.billingclient.web.service.Services
    public void initSdk(String str, Function1<? super InitSdkResponse, Unit> onSuccess, Function1<? super ErrorDto, Unit> onFailure) {
        Object obj;
        str.getClass();
        onSuccess.getClass();
        onFailure.getClass();
        try {
            HttpRequestBuilder builder = new HttpRequestBuilder();
            // Uses INIT_URL directly, so no base URL or join is involved; str is used only through
            // allHeaders.
            builder.url(INIT_URL);
            HttpRequestBuilder headers = this.requestExecutor.allHeaders(builder, str);
            headers.get();
            this.requestExecutor.enqueue(headers.build(), onSuccess, onFailure, InitSdkResponse.class);
            obj = null;
        } catch (Throwable th) {
            obj = th;
        }
        Throwable error = (Throwable) obj;
        if (error != null) {
            onFailure.invoke(ErrorUtilsKt.errorFromThrowable(error));
        }
    }

    public static final class Companion {
        public Companion(ConstructorMarker marker) {
            this();
        }

        private Companion() {
        }
    }
}
