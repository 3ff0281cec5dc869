package ir.melderel.billingclient.web.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import ir.melderel.billingclient.web.MelderelWebPayment;
import ir.melderel.billingclient.web.helpers.IntentHelper;

import kotlin.Unit;

import unnamed.ConstructorMarker;

public final class CustomTabLauncherActivity extends Activity {

    /**
     * Shared by startActivityForResult, finishActivity and the onActivityResult check; all three
     * must stay in step.
     */
    private static final int REQUEST_CUSTOM_TAB = 1001;
    private static final String EXTRA_URL = "url";

    public static final Companion Companion = new Companion(null);

    public static final class Companion {

        public Companion(ConstructorMarker marker) {
            this();
        }

        /**
         * Creates an intent that launches [CustomTabLauncherActivity] with the provided [url].
         * This intent can be used to start the activity and open a Custom Tab with the given URL.
         *
         * @param context The context from which the intent is created.
         * @param url The URL to be opened in the Custom Tab.
         * @return The intent configured to start [CustomTabLauncherActivity].
         */
        public static Intent createIntent(Context context, String url) {
            Intent intent = new Intent(context, CustomTabLauncherActivity.class)
              .putExtra(EXTRA_URL, url)
              .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            return intent;
        }

        private Companion() {
        }
    }

    /**
     * Called when the activity is created. It checks if the URL is provided in the intent and
     * then launches the Custom Tab with the provided URL.
     * If no URL is found, it finishes the activity.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        String url = getIntent().getStringExtra(EXTRA_URL);

        // Without a URL there is nothing to open, so the activity closes without reporting a
        // dismissal.
        if (url == null) {
            finish();

            return;
        }

        // Lets the payment flow close the tab from outside; finishing it returns control to
        // onActivityResult, which reports a dismissal.
        MelderelWebPayment.INSTANCE.registerCloseCustomTabCallback(() -> {
            finishActivity(REQUEST_CUSTOM_TAB);

            return Unit.INSTANCE;
        });

        startActivityForResult(IntentHelper.INSTANCE.customTabIntent(url), REQUEST_CUSTOM_TAB);
    }

    /**
     * Handles the result of the custom tab activity. If the request code matches the custom tab
     * request, reports the payment as dismissed and finishes the activity.
     *
     * @param requestCode The request code for the activity.
     * @param resultCode  The result code for the activity.
     * @param data        The intent data returned from the activity.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Any result code, including a cancel, counts as a dismissal.
        if (requestCode == REQUEST_CUSTOM_TAB) {
            MelderelWebPayment.INSTANCE.paymentDismissCallback();

            finish();
        }
    }

    @Override
    public void onDestroy() {
        // Cleared before destruction so the callback cannot call finishActivity on a destroyed
        // activity.
        MelderelWebPayment.INSTANCE.unregisterCloseCustomTabCallback();

        super.onDestroy();
    }

}
