/*
 * Exception carrying an ErrorDto; its message is the ErrorDto's message, so getMessage() and
 * getError().getMessage() agree.
 */
package ir.melderel.billingclient.network.models;

public final class HttpException extends Exception {
    private final ErrorDto error;

    public HttpException(ErrorDto error) {
        super(error.getMessage());
        this.error = error;
    }

    public final ErrorDto getError() {
        return this.error;
    }
}
