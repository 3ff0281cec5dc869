/*
 * Receives the payment-callback deep link and checks that it has the expected scheme, host and
 * path. It then forwards the link's id, sessionId and skuId query values to
 * MelderelWebPayment.paymentCallback. onCreate ends with finish on every path, so the activity
 * shows nothing.
 */
package ir.melderel.billingclient.web.activities;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import ir.melderel.billingclient.web.MelderelWebPayment;

import unnamed.ConstructorMarker;
import unnamed.RuntimeChecks;
import unnamed.StringChecks;
import unnamed.StringPrefixes;

public final class PaymentCallbackActivity extends Activity {

	public static final Companion Companion = new Companion(null);

	private static final String PAYMENT_CALLBACK_SCHEME = "melderel-sdk";

    private static final String PAYMENT_CALLBACK_PATH = "/payment-callback";

    private static final String QUERY_PAYMENT_ID = "id";

    private static final String QUERY_SESSION_ID = "sessionId";

    private static final String QUERY_SKU_ID = "skuId";

    /**
     * Passes only when the scheme is exactly melderel-sdk, the host is non-blank and the path
     * begins with /payment-callback. Because only the prefix is checked, a path such as
     * /payment-callback/x also passes.
     */
    private final boolean isPaymentCallbackShape(Uri uri) {
        return uri != null &&
          RuntimeChecks.areEqual(uri.getScheme(), PAYMENT_CALLBACK_SCHEME) &&
          uri.getHost() != null && !StringChecks.isBlank(uri.getHost()) &&
          StringPrefixes.startsWith(uri.getPath(), PAYMENT_CALLBACK_PATH, false);
    }

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

        Intent intent = this.getIntent();
        Uri uri = intent != null ? intent.getData() : null;
        // A URI of the wrong shape is handled like a missing one, so none of its query values are
        // read.
        if (!this.isPaymentCallbackShape(uri)) {
            uri = null;
        }

        String paymentId = uri != null ? uri.getQueryParameter(QUERY_PAYMENT_ID) : null;
        String sessionId = uri != null ? uri.getQueryParameter(QUERY_SESSION_ID) : null;
        String skuId = uri != null ? uri.getQueryParameter(QUERY_SKU_ID) : null;

        // All three values must be present and non-blank; if any one fails, no callback is made.
        if (paymentId != null &&
          !StringChecks.isBlank(paymentId) &&
          sessionId != null &&
          !StringChecks.isBlank(sessionId) &&
          skuId != null &&
          !StringChecks.isBlank(skuId)) {
            MelderelWebPayment.INSTANCE.paymentCallback(paymentId, sessionId, skuId);
        }

		finish();
	}

	public static final class Companion {
		public Companion(ConstructorMarker marker) {
			this();
		}

		private Companion() {
		}
	}
}
