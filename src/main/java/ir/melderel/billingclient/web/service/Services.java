/*
 * Declares the billing web calls. consumeSync and getSkusSync return a parsed response directly,
 * while getInvoice, getPaymentUrl and initSdk report through an onSuccess callback or an onFailure
 * callback that receives an ErrorDto.
 */
package ir.melderel.billingclient.web.service;

import ir.melderel.billingclient.web.models.ConsumeResponse;
import ir.melderel.billingclient.web.models.GetSkusResponse;

import java.util.List;

import ir.melderel.billingclient.network.models.ErrorDto;
import ir.melderel.billingclient.web.models.InitSdkResponse;
import ir.melderel.billingclient.web.models.InvoiceResponse;
import ir.melderel.billingclient.web.models.PaymentUrlResponse;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public interface Services {

    /**
     * In OkHttpServices, str is the base URL that the endpoint path is joined to and str2 is
     * handed to allHeaders. The same holds for every method here except initSdk, whose single
     * string goes to allHeaders.
     */
    public abstract ConsumeResponse consumeSync(String str, String str2, String str3, String str4, String str5, String str6, String str7);

    public abstract void getInvoice(String str, String str2, String str3, String str4, Function1<? super InvoiceResponse, Unit> onSuccess, Function1<? super ErrorDto, Unit> onFailure);

    public abstract void getPaymentUrl(String str, String str2, String str3, String str4, String str5, String str6, String str7, Function1<? super PaymentUrlResponse, Unit> onSuccess, Function1<? super ErrorDto, Unit> onFailure);

    public abstract GetSkusResponse getSkusSync(String str, String str2, String str3, List<String> list, String str4, Boolean bool);

    public abstract void initSdk(String str, Function1<? super InitSdkResponse, Unit> onSuccess, Function1<? super ErrorDto, Unit> onFailure);
}
