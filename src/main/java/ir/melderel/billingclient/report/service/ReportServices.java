/*
 * Declares the two report calls the billing client makes. Both return nothing, and each call
 * finishes through the callbacks passed to it.
 */
package ir.melderel.billingclient.report.service;

import ir.melderel.billingclient.report.models.ReportSdkErrorRequest;

import ir.melderel.billingclient.network.models.ErrorDto;
import ir.melderel.billingclient.report.models.InitReportResponse;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

public interface ReportServices {

    /**
     * The result arrives either through onSuccess as an InitReportResponse or through onError as
     * an ErrorDto.
     */
    void initReport(Function1<? super InitReportResponse, Unit> onSuccess, Function1<? super ErrorDto, Unit> onError);

    /**
     * The success callback takes no value; the caller never receives the report's response.
     */
    void reportSdkError(String url, String installId, String sessionId, ReportSdkErrorRequest request, Function0<Unit> onSuccess, Function1<? super ErrorDto, Unit> onError);
}
