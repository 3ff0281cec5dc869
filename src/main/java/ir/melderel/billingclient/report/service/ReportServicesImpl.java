package ir.melderel.billingclient.report.service;

import ir.melderel.billingclient.network.ErrorUtilsKt;
import ir.melderel.billingclient.report.models.InitReportResponse;
import ir.melderel.billingclient.report.models.ReportSdkErrorRequest;
import ir.melderel.billingclient.report.network.ReportRequestExecutor;

import unnamed.ConstructorMarker;
import unnamed.RequestBuilder;
import unnamed.RequestWrapper;
import unnamed.ValueProvider;
import unnamed.ResultCallback;

public final class ReportServicesImpl implements ReportServices {
    @Deprecated
    public static final String INIT_REPORT_URL = "https://sdk-report.example/v1/init";
    private static final Companion Companion = new Companion(null);
    private final ReportRequestExecutor requestExecutor;

    public ReportServicesImpl(String userId, String pkg, String scenario) {
        requestExecutor = new ReportRequestExecutor(userId, pkg, scenario);
    }

    @Override
    public void initReport(ResultCallback onSuccess, ResultCallback onError) {
        // Failures while building or enqueueing the request go to onError instead of being thrown
        // to the caller.
        try {
            RequestBuilder builder = new RequestBuilder();
            builder.setUrl(INIT_REPORT_URL);
            RequestBuilder headersBuilder = requestExecutor.allHeaders(builder);
            headersBuilder.get();

            // Wraps the builder returned by allHeaders, so any headers it added travel with the
            // request; responses are parsed as InitReportResponse.
            requestExecutor.enqueue(
                    new RequestWrapper(headersBuilder),
                    onSuccess,
                    onError,
                    InitReportResponse.class
            );
        } catch (Throwable throwable) {
            onError.onResult(ErrorUtilsKt.errorFromThrowable(throwable));
        }
    }

    @Override
    public void reportSdkError(
            String pkg,
            String token,
            String skuId,
            ReportSdkErrorRequest request,
            ValueProvider adIdSupplier,
            ResultCallback onError) {

        // Arguments are passed on in a different order than received: request comes before token
        // and skuId.
        requestExecutor.postIgnoringResponse(pkg, request, token, skuId, adIdSupplier, onError);
    }

    public static final class Companion {
        public Companion(ConstructorMarker marker) {
            this();
        }

        private Companion() {
        }
    }
}
