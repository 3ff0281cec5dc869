/*
 * Supplies OkHttp clients through a singleton. get() returns one client created on first use and
 * reused afterwards, while createOkHttpClient() builds a fresh default client on every call.
 */
package ir.melderel.billingclient.network;

import kotlin.Lazy;
import kotlin.LazyKt;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

public final class OkHttpClientProvider {
    public static final OkHttpClientProvider INSTANCE = new OkHttpClientProvider();
    /**
     * Kotlin's default lazy is synchronized, so concurrent first calls to get() still create a
     * single client.
     */
    private static final Lazy<OkHttpClient> okHttpClient$delegate = LazyKt.lazy(OkHttpClientProvider::okHttpClient_delegate$lambda$1);

    private OkHttpClientProvider() {
    }

    public static OkHttpClient createOkHttpClient() {
        return okHttpClient_delegate$lambda$1();
    }

    private final OkHttpClient getOkHttpClient() {
        return okHttpClient$delegate.getValue();
    }

    private static final OkHttpClient okHttpClient_delegate$lambda$1() {
        return new OkHttpClient();
    }

    private final HttpLoggingInterceptor provideHttpLoggingInterceptor() {
        HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor();
        interceptor.setLevel(HttpLoggingInterceptor.Level.BODY);
        return interceptor;
    }

    public final OkHttpClient get() {
        return getOkHttpClient();
    }
}
