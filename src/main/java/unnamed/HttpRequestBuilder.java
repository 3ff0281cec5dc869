/*
 * Lets OkHttp parse and store the URL, then returns this subtype rather than the base builder, so
 * chained calls keep it.
 */
package unnamed;

import okhttp3.Request;

/**
 * OkHttp's Request.Builder, whose url(String) keeps this type so that the executor's header
 * extension can follow it in a chain.
 */
public class HttpRequestBuilder extends Request.Builder {
    @Override
    public HttpRequestBuilder url(String url) {
        super.url(url);
        return this;
    }
}
