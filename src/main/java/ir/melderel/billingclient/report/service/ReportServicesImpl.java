/*
 * Implements ReportServices on top of one ReportRequestExecutor, which is built from the app
 * package, app version code and SDK version and shared by both calls. initReport builds a GET
 * request with the executor's headers and hands it to enqueue, naming the response type to parse.
 * reportSdkError passes straight through to postIgnoringResponse.
 */
package ir.melderel.billingclient.report.service;

import ir.melderel.billingclient.network.ErrorUtilsKt;
import ir.melderel.billingclient.network.models.ErrorDto;
import ir.melderel.billingclient.report.models.InitReportResponse;
import ir.melderel.billingclient.report.models.ReportSdkErrorRequest;
import ir.melderel.billingclient.report.network.ReportRequestExecutor;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

import okhttp3.Request;

import unnamed.ConstructorMarker;

public final class ReportServicesImpl implements ReportServices {
    /**
     * Read once when the class loads. The melderel.report.initUrl system property wins, otherwise
     * the built-in default is used, so setting the property later has no effect.
     */
    @Deprecated
    public static final String INIT_REPORT_URL = System.getProperty("melderel.report.initUrl", "https://sdk-report.example/v1/init");
    private static final Companion Companion = new Companion(null);
    private final ReportRequestExecutor requestExecutor;

    public ReportServicesImpl(String appPackage, String appVersionCode, String sdkVersion) {
        requestExecutor = new ReportRequestExecutor(appPackage, appVersionCode, sdkVersion);
    }

    @Override
    public void initReport(Function1<? super InitReportResponse, Unit> onSuccess, Function1<? super ErrorDto, Unit> onError) {
        // Anything thrown while building or enqueuing the request becomes an ErrorDto passed to
        // onError, so the caller sees those failures through the same callback as request errors.
        try {
            Request.Builder builder = new Request.Builder();
            builder.url(INIT_REPORT_URL);
            Request.Builder headersBuilder = requestExecutor.allHeaders(builder);
            headersBuilder.get();

            // Built from the builder returned by allHeaders, so any headers it added travel with the
            // request; responses are parsed as InitReportResponse.
            requestExecutor.enqueue(
                    headersBuilder.build(),
                    onSuccess,
                    onError,
                    InitReportResponse.class
            );
        } catch (Throwable throwable) {
            onError.invoke(ErrorUtilsKt.errorFromThrowable(throwable));
        }
    }

    /**
     * Unlike initReport, there is no catch here, so anything postIgnoringResponse throws
     * synchronously reaches the caller instead of onError.
     */
    @Override
    public void reportSdkError(
            String url,
            String installId,
            String sessionId,
            ReportSdkErrorRequest request,
            Function0<Unit> onSuccess,
            Function1<? super ErrorDto, Unit> onError) {

        // Arguments are passed on in a different order than received: request comes before
        // installId and sessionId.
        requestExecutor.postIgnoringResponse(url, request, installId, sessionId, onSuccess, onError);
    }

    public static final class Companion {
        public Companion(ConstructorMarker marker) {
            this();
        }

        private Companion() {
        }
    }
}
