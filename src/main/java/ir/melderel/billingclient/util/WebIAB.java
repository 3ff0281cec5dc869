package ir.melderel.billingclient.util;

/**
 * Billing through web payment in a Custom Tab.
 */
public final class WebIAB implements IAB {
}
