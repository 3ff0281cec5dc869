/*
 * Hands a message to Logger.e as an error line, wrapped in the lambda form that Logger's methods
 * take.
 */
package unnamed;

import ir.melderel.billingclient.utils.Logger;

/**
 * Reports a misuse of the SDK, such as reading an id before its init, to the SDK's log.
 */
public final class ErrorReporter {
    private ErrorReporter() {
    }

    public static void reportError(String message) {
        Logger.e(() -> message);
    }
}
