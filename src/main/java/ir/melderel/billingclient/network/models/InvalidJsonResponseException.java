/*
 * Signals a response body that could not be used as JSON. The message must be non-null, and the
 * mask constructor replaces the cause with null when bit value 2 is set.
 */
package ir.melderel.billingclient.network.models;

import unnamed.ConstructorMarker;

public final class InvalidJsonResponseException extends Exception {
    public InvalidJsonResponseException(String message, Throwable cause, int mask, ConstructorMarker marker) {
        this(message, (mask & 2) != 0 ? null : cause);
    }

    public InvalidJsonResponseException(String message, Throwable cause) {
        super(java.util.Objects.requireNonNull(message), cause);
    }
}
