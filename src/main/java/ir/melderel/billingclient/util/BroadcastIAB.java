package ir.melderel.billingclient.util;

/**
 * Billing through broadcasts to and from the market.
 */
public final class BroadcastIAB implements IAB {
}
