package ir.melderel.billingclient.network;

import unnamed.ContentType;
import unnamed.Utils;

/**
 * Header names and the JSON content type shared by the billing client's requests.
 */
public final class CommonHeadersKt {
    private static final ContentType JSON_MEDIA_TYPE = Utils.parseContentType("application/json");

    public static final String HEADER_APP_PACKAGE = "X-APP-PACKAGE";

    public static final String HEADER_APP_VERSION = "X-APP-VERSION";

    public static final String HEADER_INSTALL_ID = "X-INSTALL-ID";

    public static final String HEADER_SDK_VERSION = "X-SDK-VERSION";

    /**
     * Sent only when a session id is present.
     */
    public static final String HEADER_SESSION_ID = "X-SDK-SESSION-ID";

    public static final ContentType getJSON_MEDIA_TYPE() {
        return JSON_MEDIA_TYPE;
    }
}
