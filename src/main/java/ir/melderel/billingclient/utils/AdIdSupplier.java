package ir.melderel.billingclient.utils;

import unnamed.ValueProvider;

/**
 * Nothing is cached in this class; each invoke delegates to the helper.
 */
public final class AdIdSupplier implements ValueProvider {
	@Override
	public final Object invoke() {
        return GoogleAdIdUtil$initAdId$1.provideValue();
    }
}
