/*
 * Turns failures from the billing network layer into error data, either a (code, message) pair or
 * an ErrorDto. Each path prefers the failure's own message after StringUtils.trim. It falls back
 * to a fixed text or the throwable's toString() when that message is null or empty. The getClass()
 * calls at the start of each function act as null checks and throw NullPointerException on a null
 * receiver.
 */
package ir.melderel.billingclient.network;

import ir.melderel.billingclient.network.models.ErrorDto;
import ir.melderel.billingclient.network.models.HttpException;
import ir.melderel.billingclient.network.models.InvalidJsonResponseException;

import kotlin.Pair;

import okhttp3.Response;

import unnamed.StringUtils;

public final class ErrorUtilsKt {
    /**
     * These codes are used by the pair form only: -1300 marks invalid JSON, and -1301 marks any
     * throwable that is neither InvalidJsonResponseException nor HttpException.
     */
    private static final int INVALID_JSON_RESPONSE_CODE = -1300;
    private static final int UNKNOWN_EXCEPTION_CODE = -1301;

    /**
     * Example: an HttpException whose ErrorDto has status 404 and message "  " yields (404,
     * exception.toString()). An IOException with message "timeout" yields (-1301, "timeout").
     */
    public static final Pair<Integer, String> errorDataFromThrowable(Throwable $this$errorDataFromThrowable) {
        $this$errorDataFromThrowable.getClass();
        if ($this$errorDataFromThrowable instanceof InvalidJsonResponseException) {
            Integer num = Integer.valueOf(INVALID_JSON_RESPONSE_CODE);
            String message = $this$errorDataFromThrowable.getMessage();
            if (message != null) {
                String obj = StringUtils.trim(message).toString();
                if (obj != null) {
                    message = obj.length() > 0 ? obj : null;
                    if (message == null) {
                        message = "Invalid JSON response";
                    }
                } else {
                    message = "Invalid JSON response";
                }
            } else {
                message = "Invalid JSON response";
            }
            return new Pair<>(num, message);
        }
        if (!($this$errorDataFromThrowable instanceof HttpException)) {
            Integer num2 = Integer.valueOf(UNKNOWN_EXCEPTION_CODE);
            String message2 = $this$errorDataFromThrowable.getMessage();
            if (message2 != null) {
                String obj2 = StringUtils.trim(message2).toString();
                if (obj2 != null) {
                    message2 = obj2.length() > 0 ? obj2 : null;
                    if (message2 == null) {
                        message2 = $this$errorDataFromThrowable.toString();
                    }
                } else {
                    message2 = $this$errorDataFromThrowable.toString();
                }
            } else {
                message2 = $this$errorDataFromThrowable.toString();
            }
            return new Pair<>(num2, message2);
        }
        // HTTP failures reuse the status code and message stored in their ErrorDto rather than a
        // fixed code.
        ErrorDto error = ((HttpException) $this$errorDataFromThrowable).getError();
        Integer httpStatusCode = error.getHttpStatusCode();
        String message3 = ((HttpException) $this$errorDataFromThrowable).getError().getMessage();
        String obj3 = StringUtils.trim(message3).toString();
        message3 = obj3.length() > 0 ? obj3 : null;
        if (message3 == null) {
            message3 = $this$errorDataFromThrowable.toString();
        }
        return new Pair<>(httpStatusCode, message3);
    }

    public static final ErrorDto errorFromHttp(Response $this$errorFromHttp) {
        $this$errorFromHttp.getClass();
        int code = $this$errorFromHttp.code();
        String obj = StringUtils.trim($this$errorFromHttp.message()).toString();
        // Example: status 503 with message "Service Unavailable" gives "HTTP 503: Service
        // Unavailable"; an empty status message gives just "HTTP 503".
        String str = obj.length() > 0 ? "HTTP " + code + ": " + obj : "HTTP " + code;
        return new ErrorDto(code, str);
    }

    /**
     * Unlike errorDataFromThrowable, every ErrorDto built here has code 0, and HttpException gets
     * no special case. Its message, which HttpException takes from its ErrorDto, is used like any
     * other throwable's.
     */
    public static final ErrorDto errorFromThrowable(Throwable $this$errorFromThrowable) {
        $this$errorFromThrowable.getClass();
        if ($this$errorFromThrowable instanceof InvalidJsonResponseException) {
            String message = $this$errorFromThrowable.getMessage();
            if (message != null) {
                String obj = StringUtils.trim(message).toString();
                if (obj != null) {
                    String msg = obj.length() > 0 ? obj : null;
                    if (msg == null) {
                        return new ErrorDto(0, "Invalid JSON response");
                    }
                    return new ErrorDto(0, msg);
                }
                return new ErrorDto(0, "Invalid JSON response");
            }
            return new ErrorDto(0, "Invalid JSON response");
        }
        String message2 = $this$errorFromThrowable.getMessage();
        if (message2 != null) {
            String obj2 = StringUtils.trim(message2).toString();
            if (obj2 != null) {
                String msg2 = obj2.length() > 0 ? obj2 : null;
                if (msg2 == null) {
                    return new ErrorDto(0, $this$errorFromThrowable.toString());
                }
                return new ErrorDto(0, msg2);
            }
            return new ErrorDto(0, $this$errorFromThrowable.toString());
        }
        return new ErrorDto(0, $this$errorFromThrowable.toString());
    }
}
