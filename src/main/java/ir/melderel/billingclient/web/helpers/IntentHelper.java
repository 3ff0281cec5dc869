/*
 * Builds the intents the web payment flow uses to open a URL in an external browser or a Custom
 * Tab, and the callback URI that PaymentCallbackActivity accepts.
 */
package ir.melderel.billingclient.web.helpers;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.browser.customtabs.CustomTabsIntent;

public final class IntentHelper {

	public final static IntentHelper INSTANCE = new IntentHelper();

	private IntentHelper() {
	}

	public final Intent externalBrowserIntent(Context context, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url))
          .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        return intent;
	}

	/**
	 * This intent has no NEW_TASK flag, as it is started for a result from an activity. setPackage
	 * limits it to one browser package.
	 */
	public final Intent customTabIntent(String url) {
        Intent intent = new CustomTabsIntent.Builder()
          .build()
          .intent;

        intent.setData(Uri.parse(url));
        intent.setPackage("com.android.chrome");

        return intent;
	}

	/**
	 * With pkg as host, the result passes PaymentCallbackActivity's scheme, host and path check; a
	 * blank pkg fails the host check.
	 */
	public final String callbackIntentUri(String pkg) {
        return "melderel-sdk://" + pkg + "/payment-callback";
	}

	public final void openExternalBrowser(Context context, String url) {
		context.startActivity(INSTANCE.externalBrowserIntent(context, url));
	}

	public final void openCustomTab(Context context, String url) {
		CustomTabsIntent customTabsIntent = new CustomTabsIntent.Builder()
		  .build();
		Intent intent = (Intent) customTabsIntent.intent;
		// NEW_TASK lets a non-activity context start this intent, and the builder's
		// start-animation bundle goes along as launch options.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setData(Uri.parse(url));
		context.startActivity(intent, (Bundle) customTabsIntent.startAnimationBundle);
	}
}
