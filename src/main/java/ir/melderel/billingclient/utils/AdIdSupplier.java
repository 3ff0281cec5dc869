/*
 * Supplies the advertising ID from GoogleAdIdUtil each time it is invoked.
 */
package ir.melderel.billingclient.utils;

import kotlin.jvm.functions.Function0;

public final class AdIdSupplier implements Function0 {
	@Override
	public final Object invoke() {
        return GoogleAdIdUtil.INSTANCE.getAdId();
    }
}
