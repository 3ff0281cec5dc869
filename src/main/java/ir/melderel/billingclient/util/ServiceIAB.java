package ir.melderel.billingclient.util;

/**
 * Billing through the market's bound billing service.
 */
public final class ServiceIAB implements IAB {
}
