package ir.melderel.billingclient.report.service;

import ir.melderel.billingclient.report.models.ReportSdkErrorRequest;

import unnamed.ResultCallback;
import unnamed.ValueProvider;

public interface ReportServices {

    void initReport(ResultCallback onSuccess, ResultCallback onError);

    /**
     * Only an error callback is offered; the caller never receives the report's response.
     */
    void reportSdkError(String skuId, String token, String scenario, ReportSdkErrorRequest request, ValueProvider adIdSupplier, ResultCallback onError);
}
