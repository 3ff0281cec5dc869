/*
 * Shared HTTP constants for the billing client: the JSON media type for request bodies and the
 * header names. ReportRequestExecutor writes the same header names as string literals, so changing
 * a name here does not change those requests.
 */
package ir.melderel.billingclient.network;

import okhttp3.MediaType;

public final class CommonHeadersKt {
    public static final MediaType JSON_MEDIA_TYPE = MediaType.get("application/json");

    public static final String HEADER_APP_PACKAGE = "X-APP-PACKAGE";

    public static final String HEADER_APP_VERSION = "X-APP-VERSION";

    public static final String HEADER_INSTALL_ID = "X-INSTALL-ID";

    public static final String HEADER_SDK_VERSION = "X-SDK-VERSION";

    public static final String HEADER_SESSION_ID = "X-SDK-SESSION-ID";

    public static final MediaType getJSON_MEDIA_TYPE() {
        return JSON_MEDIA_TYPE;
    }
}
