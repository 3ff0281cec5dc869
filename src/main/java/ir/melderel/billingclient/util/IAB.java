package ir.melderel.billingclient.util;

/**
 * A way of reaching the market's billing: a bound service, broadcasts, or web payment.
 */
public interface IAB {
}
