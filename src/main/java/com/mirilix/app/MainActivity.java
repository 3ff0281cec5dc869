/*
 * Wires an SMS retrieval handler to a Dart-side channel named "sms_retriever" and forwards the
 * text of a received SMS to it. onCreate builds the handler. onActivityResult checks the returned
 * request against the handler's pending id and counter before sending. onDestroy bumps the counter
 * and releases the handler.
 */
package com.mirilix.app;

import android.content.Intent;
import android.os.Bundle;

import unnamed.BaseActivity;
import unnamed.ResultChannel;
import unnamed.SmsRetrieverHandler;

public final class MainActivity extends BaseActivity {
    public static final int DEFAULT_STATE = 0;
    public SmsRetrieverHandler smsRetriever;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        smsRetriever = new SmsRetrieverHandler(new ResultChannel(dartExecutor, "sms_retriever"));
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        SmsRetrieverHandler handler = this.smsRetriever;
        // Only request code 6347 is handled. The pending id is cleared before the match check, so
        // each pending request is consumed at most once, even when the result is cancelled or
        // carries no data.
        if (handler != null && requestCode == 6347) {
            Integer pending = (Integer) handler.pendingRequestId;
            handler.pendingRequestId = null;
            int currentId = handler.requestCounter;
            // -1 is Activity.RESULT_OK
            if (pending != null && pending.intValue() == currentId && resultCode == -1 && data != null) {
                // The SMS text is sent to the channel as method "message"; a missing extra sends
                // nothing.
                String stringExtra = data.getStringExtra("com.google.android.gms.auth.api.phone.EXTRA_SMS_MESSAGE");
                if (stringExtra != null) {
                    ((ResultChannel) handler.channel).send("message", stringExtra, null);
                }
            }
        }
    }

    @Override
    public final void onDestroy() {
        SmsRetrieverHandler handler = this.smsRetriever;
        if (handler != null) {
            // Bumping the counter first means a pending id recorded before this point no longer
            // equals requestCounter.
            handler.requestCounter++;
            handler.release();
        }
        super.onDestroy();
    }
}
