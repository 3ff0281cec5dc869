package ir.melderel.billingclient.network;

import unnamed.HttpClient;
import unnamed.IndexedInitializer;
import unnamed.LazyHolder;
import unnamed.LoggingInterceptor;
import unnamed.LoggingLevel;
import unnamed.SyncLazyHolder;

/**
 * Process-wide holder for the shared HttpClient used by the billing network code.
 */
public final class OkHttpClientProvider {
    public static final OkHttpClientProvider INSTANCE = new OkHttpClientProvider();
    /**
     * The client is built on first access through the lazy holder and then reused.
     */
    private static final LazyHolder okHttpClient$delegate = new SyncLazyHolder(new IndexedInitializer(14));

    private OkHttpClientProvider() {
    }

    /**
     * Unlike get(), this builds a new client on every call instead of returning the shared one.
     */
    public static HttpClient createOkHttpClient() {
        return okHttpClient_delegate$lambda$1();
    }

    private final HttpClient getOkHttpClient() {
        return (HttpClient) ((SyncLazyHolder) okHttpClient$delegate).getValue();
    }

    private static final HttpClient okHttpClient_delegate$lambda$1() {
        return new HttpClient();
    }

    private final LoggingInterceptor provideHttpLoggingInterceptor() {
        LoggingInterceptor interceptor = new LoggingInterceptor();
        interceptor.level = LoggingLevel.BODY;
        return interceptor;
    }

    /**
     * Every call returns the same shared client.
     */
    public final HttpClient get() {
        return getOkHttpClient();
    }
}
